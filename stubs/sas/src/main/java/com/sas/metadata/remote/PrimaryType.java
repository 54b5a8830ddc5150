// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A metadata object of its own, fetched into an object store. */
public interface PrimaryType extends CMetadata {
    MdObjectStore getObjectStore();

    String getPublicType() throws RemoteException;

    /** Dates in the form {@code 05MAR2021:14:30:00}. */
    String getMetadataCreated() throws RemoteException;

    String getMetadataUpdated() throws RemoteException;

    AssociationList getResponsibleParties() throws RemoteException, MdException;
}
