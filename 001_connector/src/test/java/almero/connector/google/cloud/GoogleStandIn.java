/*
 * Starts a GoogleStub server on the first call to port(), loading the example data and writing a
 * trust store, then makes that trust store the JVM's default so TLS connections to the stub are
 * accepted. connection() builds the connector properties that reach the stub: the example
 * service-account key as a file URI and an HTTP proxy on the stub's port. Because connection()
 * calls port(), building a connection is enough to start the stub.
 */
package almero.connector.google.cloud;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import almero.connector.google.cloud.common.CommonConfiguration;
import almero.connector.jdk.PropertyValueMap;
import almero.stubs.google.GoogleStub;

import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_HOSTNAME;
import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_PORT;
import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_SCHEME;

/**
 * The Google Cloud stand-in with the example data, started once for all tests, and a connection
 * that reaches it through its proxy settings and the trust store it writes.
 */
public final class GoogleStandIn {
    public static final Path EXAMPLES = Path.of("../stubs/examples/google");
    public static final Path JSON_KEY = EXAMPLES.resolve("service-account.json");
    private static GoogleStub stub;

    /**
     * Synchronized so that tests calling this at the same time start a single stub; every later
     * call returns the port of that same stub.
     */
    public static synchronized int port() {
        if (stub == null) {
            Path trustStore = Path.of("target/google-stub-truststore.jks");
            try {
                // The trust store path is handed to the stub, which writes it; the property below
                // can only point at it once this call has returned.
                stub = GoogleStub.start(EXAMPLES.resolve("google.json"), 0, trustStore);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The JVM's default SSL context reads this property when it is first created, so it
            // has to be set before any TLS connection in the JVM is opened.
            System.setProperty("javax.net.ssl.trustStore", trustStore.toAbsolutePath().toString());
        }
        return stub.port();
    }

    /**
     * The proxy port comes from port(), so this starts the stub when no test has done so yet.
     */
    public static PropertyValueMap connection() {
        return PropertyValueMap.create()
                .put(CommonConfiguration.JSON_KEY, JSON_KEY.toUri().toString())
                .put(PROXY_SCHEME, "http")
                .put(PROXY_HOSTNAME, "127.0.0.1")
                .put(PROXY_PORT, port());
    }
}
