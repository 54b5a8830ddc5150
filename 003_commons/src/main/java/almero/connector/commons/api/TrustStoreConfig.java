/*
 * Reads the TLS part of a connection configuration and turns it into JSSE objects. of() returns an
 * instance only when a trust store path or the bypass is set, and returns null otherwise. From an
 * instance, createSSLContext builds a TLS context on the trust managers from createTrustManagers,
 * and createHostnameVerifier supplies a matching host check. Any failure to read the store or
 * build the context becomes a ConnectorConfigurationException tied to the path property.
 */
package almero.connector.commons.api;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * TLS settings of a connection: a trust store holding the certificates to trust instead of the
 * JVM's, or no validation of certificates and host names at all.
 */
public final class TrustStoreConfig {
    private static final SimpleLogger log = SimpleLogger.of(TrustStoreConfig.class);

    /**
     * Blank values count as unset.
     */
    public static final StringSourceConnectionConfigurationProperty TRUSTSTORE_PATH =
            ConnectorBuilders.stringConfig(UUID.fromString("71824575-cdd3-4278-b3e4-71bec8443d81"),
                    ConfigPropertyKey.of("tls.truststore.path"), "Trust Store Path");

    /** A KeyStore type such as PKCS12 or JKS; the JVM's default type when not set. */
    public static final StringSourceConnectionConfigurationProperty TRUSTSTORE_TYPE =
            ConnectorBuilders.stringConfig(UUID.fromString("8e58df74-850c-4d33-88ed-3e00569d0758"),
                    ConfigPropertyKey.of("tls.truststore.type"), "Trust Store Type");

    /**
     * Optional; without it, the store is loaded with a null password.
     */
    public static final PasswordSourceConnectionConfigurationProperty TRUSTSTORE_PASSWORD =
            ConnectorBuilders.passwordConfig(UUID.fromString("f80b18a6-e38a-4785-be19-d0d35a69901f"),
                    ConfigPropertyKey.of("tls.truststore.password"), "Trust Store Password");

    /** "true" trusts every certificate and host name. */
    public static final StringSourceConnectionConfigurationProperty BYPASS_VALIDATION =
            ConnectorBuilders.stringConfig(UUID.fromString("c7672dee-349f-48bb-8dee-61ab1aa4d856"),
                    ConfigPropertyKey.of("tls.bypass.validation"), "Bypass TLS Validation");

    /**
     * Set by of() only. storePath is null only when bypassValidation is true, and storeType is
     * never null.
     */
    private final boolean bypassValidation;
    private final String storePath;
    private final String storeType;
    private final String storePassword;

    private TrustStoreConfig(boolean bypassValidation, String storePath, String storeType, String storePassword) {
        this.bypassValidation = bypassValidation;
        this.storePath = storePath;
        this.storeType = storeType;
        this.storePassword = storePassword;
    }

    /**
     * Groups the four TLS properties under one section, in the order users see them.
     */
    public static SourceSection section() {
        return ConnectorBuilders.sourceSection("TLS")
                .property(TRUSTSTORE_PATH)
                .property(TRUSTSTORE_TYPE)
                .property(TRUSTSTORE_PASSWORD)
                .property(BYPASS_VALIDATION)
                .build();
    }

    /** @return null when neither a trust store nor the bypass is set */
    public static TrustStoreConfig of(PropertyValueMap configuration) {
        // Boolean.parseBoolean is true only for "true", in any case. Any other value, such as
        // "yes" or "1", leaves the bypass off.
        final boolean bypass = configuration.get(BYPASS_VALIDATION).map(Boolean::parseBoolean).orElse(false);
        final String path = configuration.get(TRUSTSTORE_PATH).filter(s -> !s.isBlank()).orElse(null);
        // Callers must handle null, which means the default JVM TLS settings apply.
        if (!bypass && path == null) {
            return null;
        }
        // A blank or missing type falls back to KeyStore.getDefaultType().
        return new TrustStoreConfig(bypass, path,
                configuration.get(TRUSTSTORE_TYPE).filter(s -> !s.isBlank()).orElse(KeyStore.getDefaultType()),
                configuration.get(TRUSTSTORE_PASSWORD).orElse(null));
    }

    public boolean isBypassValidation() {
        return bypassValidation;
    }

    public String getStorePath() {
        return storePath;
    }

    public String getStoreType() {
        return storeType;
    }

    /**
     * Trust managers that trust every certificate (bypass), or the certificates of the trust store.
     *
     * @throws ConnectorConfigurationException when the trust store cannot be read
     */
    public TrustManager[] createTrustManagers(TracingContext ctx) {
        // With the bypass on, no store is read, so its path may be null here.
        if (bypassValidation) {
            return new TrustManager[]{new TrustAll()};
        }
        // Reached only with a non-null path, as of() guarantees. The try-with-resources block
        // closes the file whether loading works or fails.
        try (InputStream in = Files.newInputStream(Path.of(storePath))) {
            final KeyStore store = KeyStore.getInstance(storeType);
            // A null password loads the store without checking its integrity.
            store.load(in, storePassword != null ? storePassword.toCharArray() : null);
            // Uses the JVM's default trust algorithm on this store alone, so the JVM's own trusted
            // certificates are not added.
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw log.entry("truststore_load_failed").context(ctx).with("path", storePath).with("type", storeType)
                    .exception(e, (msg, cause) -> new ConnectorConfigurationException(TRUSTSTORE_PATH, msg, cause));
        }
    }

    /**
     * Calls createTrustManagers, which throws its own unchecked exception. Only
     * GeneralSecurityException from building the context is caught here.
     */
    public SSLContext createSSLContext(TracingContext ctx) {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean the context presents no client certificate.
            context.init(null, createTrustManagers(ctx), new SecureRandom());
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw log.entry("ssl_context_failed").context(ctx)
                    .exception(e, (msg, cause) -> new ConnectorConfigurationException(TRUSTSTORE_PATH, msg, cause));
        }
    }

    /** Accepts every host name when validation is bypassed, else checks it against the certificate. */
    public HostnameVerifier createHostnameVerifier() {
        return bypassValidation ? (hostname, session) -> true : new DefaultHostnameVerifier();
    }

    private static final class TrustAll implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
