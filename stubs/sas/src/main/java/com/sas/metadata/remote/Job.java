// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A data-integration job. */
public interface Job extends PrimaryType {
    AssociationList getJobActivities() throws RemoteException, MdException;
}
