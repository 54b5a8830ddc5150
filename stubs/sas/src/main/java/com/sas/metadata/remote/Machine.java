// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** A host machine. */
public interface Machine extends PrimaryType {
}
