/*
 * Turns a connection's proxy properties into an immutable proxy description through a builder;
 * build gives null when no host is set, so a null result means no proxy.
 */
package almero.connector.commons.proxy;

import java.math.BigDecimal;

import almero.connector.jdk.PropertyValueMap;

/**
 * An HTTP proxy read from the {@link ProxyCommonConfiguration} properties.
 */
public final class Proxy {
    private final String scheme;
    private final String hostname;
    private final int port;
    private final String username;
    private final String password;

    private Proxy(Builder builder) {
        // A missing scheme falls back to http, and this also covers a blank one, since the builder
        // skips blank values.
        this.scheme = builder.scheme != null ? builder.scheme : "http";
        this.hostname = builder.hostname;
        this.port = builder.port;
        this.username = builder.username;
        this.password = builder.password;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getScheme() {
        return scheme;
    }

    public String getHostname() {
        return hostname;
    }

    /** -1 when not set, i.e. the scheme's default port. */
    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public static final class Builder {
        private String scheme;
        private String hostname;
        private int port = -1;
        private String username;
        private String password;

        private Builder() {
        }

        /**
         * Each present value that is not skipped overwrites the builder's field, so calling this
         * twice keeps the later values. Scheme and host skip blank text, the user name skips only
         * empty text, and the password is taken even when it is empty.
         */
        public Builder configuration(PropertyValueMap configuration) {
            configuration.get(ProxyCommonConfiguration.PROXY_SCHEME).filter(s -> !s.isBlank()).ifPresent(s -> scheme = s);
            configuration.get(ProxyCommonConfiguration.PROXY_HOSTNAME).filter(s -> !s.isBlank()).ifPresent(h -> hostname = h);
            // The number property arrives as a BigDecimal; intValue drops any fraction, so 8080.9
            // gives 8080.
            configuration.get(ProxyCommonConfiguration.PROXY_PORT).map(BigDecimal::intValue).ifPresent(p -> port = p);
            configuration.get(ProxyCommonConfiguration.PROXY_USERNAME).filter(s -> !s.isEmpty()).ifPresent(u -> username = u);
            configuration.get(ProxyCommonConfiguration.PROXY_PASSWORD).ifPresent(p -> password = p);
            return this;
        }

        /** @return null when no proxy host is configured */
        public Proxy build() {
            return hostname != null ? new Proxy(this) : null;
        }
    }
}
