// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.rmi.RemoteException;

/**
 * The connection to a metadata server. The server is the data file named by the JVM system
 * property {@value #DATA_PROPERTY}; it accepts only the host, port and users the file declares.
 */
public class MdOMRConnection {
    public static final String DATA_PROPERTY = "sas.metadata.data";

    private MetadataServer server;

    public void makeOMRConnection(String host, String port, String user, String password)
            throws RemoteException, MdException {
        server = MetadataServer.connect(System.getProperty(DATA_PROPERTY), host, port, user, password);
    }

    void close() {
        server = null;
    }

    MetadataServer server() throws MdException {
        if (server == null) {
            throw new MdException("not connected to a metadata server");
        }
        return server;
    }
}
