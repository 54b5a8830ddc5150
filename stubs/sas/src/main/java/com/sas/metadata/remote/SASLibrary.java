// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** A SAS library. */
public interface SASLibrary extends RelationalSchema {
}
