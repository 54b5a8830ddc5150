// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** A package of tables: a SAS library or a database schema. */
public interface RelationalSchema extends PrimaryType {
}
