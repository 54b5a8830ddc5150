// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A schema of a database reached through a deployed component. */
public interface DatabaseSchema extends RelationalSchema {
    String getSchemaName() throws RemoteException;

    AssociationList getDeployedComponents() throws RemoteException, MdException;
}
