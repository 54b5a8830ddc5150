// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A step of an activity. */
public interface TransformationStep extends PrimaryType {
    AssociationList getTransformations() throws RemoteException, MdException;
}
