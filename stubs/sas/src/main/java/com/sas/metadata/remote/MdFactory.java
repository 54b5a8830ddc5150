// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** Entry point: one connection to a metadata server, its object stores and its queries. */
public interface MdFactory {
    void setLoggingEnabled(boolean enabled);

    MdOMRConnection getConnection();

    MdObjectStore createObjectStore();

    MdOMIUtil getOMIUtil();

    void closeOMRConnection();
}
