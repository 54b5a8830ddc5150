// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A transformation from source tables to target tables. */
public interface ClassifierMap extends PrimaryType {
    AssociationList getClassifierSources() throws RemoteException, MdException;

    AssociationList getClassifierTargets() throws RemoteException, MdException;
}
