// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A column of a table. */
public interface Column extends CMetadata {
    String getSASColumnName() throws RemoteException;

    /** "C" (character) or "N" (numeric). */
    String getSASColumnType() throws RemoteException;

    int getSASColumnLength() throws RemoteException;

    String getSASFormat() throws RemoteException;

    /** 1 when the column may be null, else 0. */
    int getIsNullable() throws RemoteException;

    AssociationList getKeys() throws RemoteException, MdException;
}
