// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A table, in a library or a database schema (its table package). */
public interface PhysicalTable extends PrimaryType {
    String getTableName() throws RemoteException;

    RelationalSchema getTablePackage() throws RemoteException, MdException;

    AssociationList getColumns() throws RemoteException, MdException;
}
