// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A deployed server component, e.g. a database server. */
public interface DeployedComponent extends PrimaryType {
    String getProductName() throws RemoteException;

    Machine getAssociatedMachine() throws RemoteException, MdException;
}
