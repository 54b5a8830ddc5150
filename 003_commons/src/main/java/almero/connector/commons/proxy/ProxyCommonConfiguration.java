/*
 * Declares the five proxy connection properties, each made from a fixed UUID, a configuration key
 * and a display label, and groups them into one section titled Proxy; Proxy.Builder reads values
 * through these same constants.
 */
package almero.connector.commons.proxy;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * Connection properties of an HTTP proxy, shared by connectors; read by {@link Proxy}.
 */
public class ProxyCommonConfiguration {
    /** "http" or "https"; http when not set. */
    public static final StringSourceConnectionConfigurationProperty PROXY_SCHEME =
            ConnectorBuilders.stringConfig(UUID.fromString("1716d836-9ad0-4b4c-9af0-ac6334556be6"),
                    ConfigPropertyKey.of("proxy.scheme"), "Proxy Scheme");

    /** No proxy is used unless the host is set. */
    public static final StringSourceConnectionConfigurationProperty PROXY_HOSTNAME =
            ConnectorBuilders.stringConfig(UUID.fromString("307c1879-02fe-4a9f-aba1-8fdf03139255"),
                    ConfigPropertyKey.of("proxy.hostname"), "Proxy Host");

    /**
     * A number property, so its value reaches Proxy.Builder as a BigDecimal and is cut to an int
     * there; when it is absent, the proxy port stays -1.
     */
    public static final NumberSourceConnectionConfigurationProperty PROXY_PORT =
            ConnectorBuilders.numberConfig(UUID.fromString("b5874797-3c43-4d7b-8a14-483d3f2dcc13"),
                    ConfigPropertyKey.of("proxy.port"), "Proxy Port");

    /**
     * Proxy.Builder ignores an empty user name, so the username stays null.
     */
    public static final StringSourceConnectionConfigurationProperty PROXY_USERNAME =
            ConnectorBuilders.stringConfig(UUID.fromString("7e627f94-9cbe-4756-a72c-a62b58def265"),
                    ConfigPropertyKey.of("proxy.username"), "Proxy User Name");

    /**
     * Uses a password property type rather than a plain string; Proxy.Builder keeps its value as
     * given, including an empty one.
     */
    public static final PasswordSourceConnectionConfigurationProperty PROXY_PASSWORD =
            ConnectorBuilders.passwordConfig(UUID.fromString("991e467d-ec57-4b95-8bac-55a00ddf48ff"),
                    ConfigPropertyKey.of("proxy.password"), "Proxy Password");

    /**
     * Builds a new section on each call, adding the properties in the order scheme, host, port,
     * user name, password.
     */
    public static SourceSection section() {
        return ConnectorBuilders.sourceSection("Proxy")
                .property(PROXY_SCHEME)
                .property(PROXY_HOSTNAME)
                .property(PROXY_PORT)
                .property(PROXY_USERNAME)
                .property(PROXY_PASSWORD)
                .build();
    }
}
