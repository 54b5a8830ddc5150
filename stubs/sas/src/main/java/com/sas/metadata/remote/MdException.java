// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** A metadata error reported by the server: unknown repository or object, bad search, refused login. */
public class MdException extends Exception {
    public MdException(String message) {
        super(message);
    }
}
