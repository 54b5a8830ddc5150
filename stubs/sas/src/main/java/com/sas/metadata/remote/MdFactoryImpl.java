// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

/** The factory; {@code remote} is accepted as given, the server always being the data file's. */
public class MdFactoryImpl implements MdFactory {
    private final MdOMRConnection connection = new MdOMRConnection();
    private final MdOMIUtil omiUtil = new MdOMIUtil(connection);

    public MdFactoryImpl(boolean remote) {
    }

    /** When enabled, each query is written to the standard error stream. */
    @Override
    public void setLoggingEnabled(boolean enabled) {
        omiUtil.logging = enabled;
    }

    @Override
    public MdOMRConnection getConnection() {
        return connection;
    }

    @Override
    public MdObjectStore createObjectStore() {
        return new MdObjectStoreImpl();
    }

    @Override
    public MdOMIUtil getOMIUtil() {
        return omiUtil;
    }

    @Override
    public void closeOMRConnection() {
        connection.close();
    }
}
