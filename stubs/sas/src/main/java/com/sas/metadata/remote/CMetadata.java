// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/**
 * A metadata object. Attributes are read from the data file's object of the same name; an
 * attribute the object lacks reads as "" (0 for numbers). The fully qualified id is the object's
 * {@code Id}, unique in the data file.
 */
public interface CMetadata {
    String getId() throws RemoteException;

    String getFQID() throws RemoteException;

    String getName() throws RemoteException;

    String getDesc() throws RemoteException;
}
