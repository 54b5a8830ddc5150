// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/** A person in a role (e.g. "Created By") on an object. */
public interface ResponsibleParty extends CMetadata {
    String getRole() throws RemoteException;
}
