// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** An activity of a job. */
public interface TransformationActivity extends PrimaryType {
    AssociationList getSteps() throws RemoteException, MdException;
}
