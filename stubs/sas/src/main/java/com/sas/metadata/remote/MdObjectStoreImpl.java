// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** The object store; its objects can no longer be read once it is disposed. */
public class MdObjectStoreImpl implements MdObjectStore {
    private boolean disposed;

    @Override
    public void dispose() {
        disposed = true;
    }

    boolean isDisposed() {
        return disposed;
    }
}
