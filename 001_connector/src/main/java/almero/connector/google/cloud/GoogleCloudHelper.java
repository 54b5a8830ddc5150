/*
 * Builds the Google Cloud client plumbing from a connection's property map: service-account
 * credentials, an Apache-based HTTP transport, and a gRPC channel provider. The HTTP and gRPC
 * paths both read the same proxy scheme, host, port, username and password. A proxy is used only
 * when both scheme and host are set, and proxy authentication only when both username and password
 * are set. A caller would normally create the transport factory first and pass it to
 * credentialFromConnectionInfo, because the credentials send their HTTP requests through that
 * factory. The caller keeps the factory and closes it when done.
 */
package almero.connector.google.cloud;

import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_HOSTNAME;
import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_PASSWORD;
import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_PORT;
import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_SCHEME;
import static almero.connector.commons.proxy.ProxyCommonConfiguration.PROXY_USERNAME;
import static almero.connector.google.cloud.common.CommonConfiguration.JSON_KEY;

import com.google.api.client.http.apache.v2.ApacheHttpTransport;
import com.google.api.gax.grpc.InstantiatingGrpcChannelProvider;
import com.google.api.gax.rpc.TransportChannelProvider;
import com.google.auth.Credentials;
import com.google.auth.http.HttpTransportFactory;
import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.datacatalog.v1.stub.DataCatalogStubSettings;

import io.grpc.HttpConnectProxiedSocketAddress;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.UnsupportedSchemeException;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.ConnectorConfigurationException;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;

public class GoogleCloudHelper {

    /**
     * A value starting with "file:" is opened as a URL, so a value like file:/path/key.json reads
     * that file. Any other value is taken as the key JSON itself and encoded as UTF-8 bytes.
     */
    private static InputStream jsonKeyInputStream(
            PropertyValueMap gcpConnectionInfo,
            PasswordSourceConnectionConfigurationProperty keyConfig) {
        String jsonKey = gcpConnectionInfo.getRequired(keyConfig);
        if (jsonKey.startsWith("file:")) {
            try {
                return new URL(jsonKey).openStream();
            } catch (IOException e) {
                // A malformed URL or an unreadable file is reported against the property that held
                // it.
                throw new ConnectorConfigurationException(keyConfig, "Invalid file: URL", e);
            }
        }
        return new ByteArrayInputStream(jsonKey.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The stream is closed by try-with-resources once parsing ends. The returned credentials keep
     * the given factory and send their HTTP requests through its shared transport, so the factory
     * must stay open while they are in use.
     */
    public static Credentials credentialFromConnectionInfo(
            @NotNull PasswordSourceConnectionConfigurationProperty jsonKey,
            @NotNull PropertyValueMap gcpConnectionInfo,
            @NotNull HttpTransportFactory transportFactory) {
        try (InputStream stream = jsonKeyInputStream(gcpConnectionInfo, jsonKey)) {
            return ServiceAccountCredentials.fromStream(stream, transportFactory);
        } catch (IOException e) {
            // A read failure or a JSON parse failure both become a configuration error here, so
            // callers see a single exception type.
            throw new ConnectorConfigurationException(JSON_KEY, "Error loading JsonKey", e);
        }
    }

    /**
     * The caller owns the returned factory; closing it shuts down the Apache-backed transport and
     * its client.
     */
    public static FixedHttpTransportFactory createTransportFactory(PropertyValueMap gcpConnectionInfo) {
        return new FixedHttpTransportFactory(new ApacheHttpTransport(createHttpClient(gcpConnectionInfo)));
    }


    /**
     * When no proxy is configured, proxy and credentialProvider are both null, and the builder is
     * then left with no explicit proxy and no default credentials.
     */
    private static CloseableHttpClient createHttpClient(PropertyValueMap gcpConnectionInfo){
        HttpHost proxy = proxy(gcpConnectionInfo);
        CredentialsProvider credentialProvider = proxyCredentials(gcpConnectionInfo, proxy);
        return HttpClientBuilder.create()
                .setProxy(proxy)
                .setDefaultCredentialsProvider(credentialProvider)
                .build();
    }

    /**
     * Returns null unless both scheme and host are present. A missing port becomes -1, which
     * HttpHost keeps as "no explicit port".
     */
    @Nullable
    private static HttpHost proxy(PropertyValueMap gcpConnectionInfo){
        Optional<String> scheme = gcpConnectionInfo.get(PROXY_SCHEME);
        Optional<String> hostName = gcpConnectionInfo.get(PROXY_HOSTNAME);
        if (scheme.isPresent() && hostName.isPresent()) {
            // BigDecimal.intValue drops any fraction, so a configured 8080.7 gives 8080.
            int port = gcpConnectionInfo.get(PROXY_PORT)
                    .map(BigDecimal::intValue)
                    .orElse(-1);
            return new HttpHost(hostName.get(), port, scheme.get());
        }
        return null;
    }

    /**
     * Starts from the default Data Catalog gRPC transport builder and changes it only when a proxy
     * scheme and host are both set. Otherwise the provider uses the library defaults.
     */
    public static TransportChannelProvider getChannelProvider(@NotNull PropertyValueMap gcpConnectionInfo) {

        final InstantiatingGrpcChannelProvider.Builder builder = DataCatalogStubSettings.defaultGrpcTransportProviderBuilder();
        final Optional<String> scheme = gcpConnectionInfo.get(PROXY_SCHEME);
        final Optional<String> hostName = gcpConnectionInfo.get(PROXY_HOSTNAME);
        // A missing port falls back to the scheme's default port, as it does for the HTTP client.
        final int port = gcpConnectionInfo.get(PROXY_PORT)
                .map(BigDecimal::intValue)
                .orElseGet(() -> defaultProxyPort(scheme, hostName));

        if (scheme.isPresent() && hostName.isPresent()) {
            // The detector returns a proxied address for every target the channel resolves, so all
            // gRPC traffic tunnels through the proxy with HTTP CONNECT.
            builder.setChannelConfigurator(channelBuilder ->
                    channelBuilder.proxyDetector(socketAddress -> {
                        final HttpConnectProxiedSocketAddress.Builder proxyBuilder = HttpConnectProxiedSocketAddress
                                .newBuilder()
                                .setProxyAddress(new InetSocketAddress(hostName.get(), port))
                                .setTargetAddress((InetSocketAddress) socketAddress);
                        // The username and password are read from the map on each detection, not
                        // captured once when the provider is built.
                        final Optional<String> userName = gcpConnectionInfo.get(PROXY_USERNAME);
                        final Optional<String> password = gcpConnectionInfo.get(PROXY_PASSWORD);
                        if (userName.isPresent() && password.isPresent()) {
                            proxyBuilder.setUsername(userName.get())
                                    .setPassword(password.get());
                        }
                        return proxyBuilder.build();
                    })
            );
        }
        return builder.build();
    }

    /**
     * Resolves the port through Apache's default scheme resolver, so "http" gives 80 and "https"
     * gives 443. An unsupported scheme, a missing scheme or a missing host gives -1.
     */
    private static int defaultProxyPort(Optional<String> scheme, Optional<String> hostName) {
        if (!scheme.isPresent() || !hostName.isPresent()) return -1;
        try {
            return DefaultSchemePortResolver.INSTANCE.resolve(new HttpHost(hostName.get(), -1, scheme.get()));
        } catch (UnsupportedSchemeException e) {
            return -1;
        }
    }

    /**
     * The credentials are scoped to the proxy's host and port. With port -1 the AuthScope matches
     * any port on that host, because -1 is AuthScope.ANY_PORT.
     */
    @Nullable
    private static CredentialsProvider proxyCredentials(@NotNull PropertyValueMap gcpConnectionInfo, @Nullable HttpHost proxy){
        if (proxy == null) return null;
        Optional<String> userName = gcpConnectionInfo.get(PROXY_USERNAME);
        Optional<String> password = gcpConnectionInfo.get(PROXY_PASSWORD);
        // If either the username or the password is absent, no credentials provider is set and the
        // proxy is contacted unauthenticated.
        if (userName.isPresent() && password.isPresent()){
            CredentialsProvider cp = new BasicCredentialsProvider();
            cp.setCredentials(
                    new AuthScope(proxy.getHostName(), proxy.getPort()),
                    new UsernamePasswordCredentials(userName.get(), password.get())
            );
            return cp;
        }
        return null;
    }
}
