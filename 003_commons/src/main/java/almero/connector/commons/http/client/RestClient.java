/*
 * Sends GET and POST calls to one REST API through a single pooled Apache HttpClient that
 * Builder.build() creates and close() releases, shared by every call in between. Each public call
 * ends in execute, which decides whether to authenticate and handles the one retry. It passes to
 * send, which asks uri for the address, adds headers and body and runs the request, then to read,
 * which turns the status and body into a result or an exception. The auth handler is shared state:
 * its headers and parameters are fetched on every send, and execute resets it before resending
 * after a 401.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.cookie.BasicCookieStore;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.client5.http.ssl.DefaultClientTlsStrategy;
import org.apache.hc.client5.http.ssl.HostnameVerificationPolicy;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpException;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.support.ClassicRequestBuilder;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.hc.core5.net.URIBuilder;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.auth.AuthHandler;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.util.Pair;
import almero.connector.jdk.PropertyValueMap;

/**
 * Client of one REST API (Apache HttpClient 5). A request's URL is its base, or else the client's
 * endpoint, with the endpoint's own path kept and the request's path segments appended, each one
 * URL-encoded (so "qri:app:sense://id" stays one segment), then its query parameters and those of
 * the auth handler. The auth handler's headers are added unless {@link RestOptions#NO_AUTH}; on a
 * 401, a handler that asks for it is reset and the request sent once more. A 2xx body is decoded
 * by the {@code Http*Mapper} of its format (null when empty); an error status raises the matching
 * {@link HttpClientException}, an I/O failure a {@link RestClientException}.
 */
public class RestClient implements Closeable {
    private static final SimpleLogger log = SimpleLogger.of(RestClient.class);
    /**
     * Longest error-body prefix copied into an exception message; a 1500-character body keeps its
     * first 1000 characters followed by an ellipsis.
     */
    private static final int MAX_BODY_IN_MESSAGE = 1000;

    /**
     * Context used for logging when a request carries none of its own.
     */
    private final TracingContext ctx;
    private final String name;
    private final URI endpoint;
    /**
     * Null when the API needs no authentication; then no request is authenticated, whatever its
     * options.
     */
    private final AuthHandler authHandler;
    /**
     * Client-wide defaults from build(); send copies them when a request sets its own timeout or
     * keep-alive, so this instance itself is not changed.
     */
    private final RequestConfig requestConfig;
    private final CloseableHttpClient httpClient;

    private RestClient(Builder builder, RequestConfig requestConfig, CloseableHttpClient httpClient) {
        this.ctx = builder.ctx;
        this.name = builder.name;
        this.endpoint = builder.endpoint;
        this.authHandler = builder.authHandler;
        this.requestConfig = requestConfig;
        this.httpClient = httpClient;
    }

    public static Builder builder(TracingContext ctx, String name) {
        return new Builder(ctx, name);
    }

    public <T> T get(TracingContext ctx, String path, Class<T> type) {
        return get(RestRequest.builder(type).ctx(ctx).path(path).build());
    }

    public <T> T get(TracingContext ctx, String path, List<Pair<String, String>> queryParams, Class<T> type) {
        return get(RestRequest.builder(type).ctx(ctx).path(path).queryParams(queryParams).build());
    }

    public <T> T get(TracingContext ctx, String path, TypeReference<T> type) {
        return get(RestRequest.builder(type).ctx(ctx).path(path).build());
    }

    public <T> T get(TracingContext ctx, String path, List<Pair<String, String>> queryParams, TypeReference<T> type) {
        return get(RestRequest.builder(type).ctx(ctx).path(path).queryParams(queryParams).build());
    }

    /**
     * Every GET overload ends here; a GET has no body, so execute gets null parameters.
     */
    public <T> T get(RestRequest<T> request) {
        return execute("GET", request, null);
    }

    /**
     * Posts the parameters as a form ({@link RestOptions#FORM_ENCODED}), else as a JSON (or, with
     * the XML options, XML) object.
     */
    public <T> T post(RestRequest<T> request, Map<String, String> params) {
        return execute("POST", request, params);
    }

    private <T> T execute(String method, RestRequest<T> request, Map<String, String> params) {
        // Authentication is used only with a handler and without NO_AUTH; a request that skips it
        // is never retried on 401.
        final boolean auth = authHandler != null && !request.options().contains(RestOptions.NO_AUTH);
        try {
            return send(method, request, params, auth);
        } catch (HttpUnauthorizedException e) {
            // The retry happens once: the second send is outside this try, so a second 401 reaches
            // the caller, as does the first when the handler does not ask for retries.
            if (!auth || !authHandler.retryOnUnauthorized()) {
                throw e;
            }
            log.entry("rest_client_unauthorized_retry").context(request.ctx()).with("api", name).debug();
            // Reset runs before the resend, so the headers and parameters fetched by that send
            // come from the reset handler.
            authHandler.reset();
            return send(method, request, params, true);
        }
    }

    private <T> T send(String method, RestRequest<T> request, Map<String, String> params, boolean auth) {
        // The request's own context wins; the client's one is the fallback for logging.
        final TracingContext requestCtx = request.ctx() != null ? request.ctx() : ctx;
        final URI uri = uri(requestCtx, request, auth);
        // A second URL without the auth handler's query parameters is the one logged and put in
        // error messages, so those parameters stay out of logs.
        final URI shownUri = auth ? uri(requestCtx, request, false) : uri;
        final Set<RestOptions> options = request.options();
        // XML and XML_RESPONSE choose the XML reader and the default Accept type; XML_QUERY only
        // changes the body written below.
        final boolean xml = options.contains(RestOptions.XML) || options.contains(RestOptions.XML_RESPONSE);
        final ClassicRequestBuilder builder = ClassicRequestBuilder.create(method).setUri(uri);
        request.headers().forEach(h -> builder.addHeader(h.getKey(), h.getValue()));
        if (auth) {
            // Called on every send, the retry included, so the handler supplies headers for each
            // attempt.
            final List<Pair<String, String>> headers = authHandler.authenticationHeaders(requestCtx, this);
            if (headers != null) {
                headers.forEach(h -> builder.addHeader(h.getKey(), h.getValue()));
            }
        }
        // setHeader replaces any Accept header added above, from the request or the auth handler.
        // With no accepted types it asks for JSON, or XML when the xml flag is set; otherwise the
        // listed types are joined with a comma and a space.
        builder.setHeader("Accept", request.accept().isEmpty()
                ? (xml ? ContentType.APPLICATION_XML : ContentType.APPLICATION_JSON).getMimeType()
                : request.accept().stream().map(AcceptedType::toString).collect(Collectors.joining(", ")));
        if (params != null) {
            // FORM_ENCODED takes precedence: with it and XML both set the body is still a UTF-8
            // form. XML or XML_QUERY gives an XML body, anything else JSON.
            builder.setEntity(options.contains(RestOptions.FORM_ENCODED)
                    ? new UrlEncodedFormEntity(params.entrySet().stream()
                            .map(p -> new BasicNameValuePair(p.getKey(), p.getValue()))
                            .collect(Collectors.toList()), StandardCharsets.UTF_8)
                    : options.contains(RestOptions.XML) || options.contains(RestOptions.XML_QUERY)
                            ? HttpXmlMapper.of().writeAsEntity(params)
                            : HttpJsonMapper.of().writeAsEntity(params));
        }
        final HttpClientContext context = HttpClientContext.create();
        // Only a request that sets a timeout or keep-alive gets its own config, copied from the
        // client defaults; the connect timeout is not changed here, as it lives in the pool's
        // connection config.
        if (request.timeout() != null || request.keepAlive() != null) {
            final RequestConfig.Builder config = RequestConfig.copy(requestConfig);
            if (request.timeout() != null) config.setResponseTimeout(Timeout.ofSeconds(request.timeout()));
            if (request.keepAlive() != null) config.setConnectionKeepAlive(TimeValue.ofSeconds(request.keepAlive()));
            context.setRequestConfig(config.build());
        }
        final Instant start = Instant.now();
        try {
            // The handler runs while the response is open, so read must take everything it needs
            // from the entity inside this lambda.
            return httpClient.execute(builder.build(), context, response -> {
                log.entry("rest_client_response").context(requestCtx).with("api", name).with("method", method)
                        .with("url", shownUri).with("status", response.getCode()).startTime(start).debug();
                return read(method, shownUri, request, xml, response);
            });
        } catch (IOException e) {
            // I/O failures become a RestClientException carrying the logged URL; the status
            // exceptions thrown by read are unchecked and pass through unchanged.
            throw log.entry("rest_client_request_failed").context(requestCtx).with("api", name)
                    .with("method", method).with("url", shownUri).exception(e, RestClientException::new);
        }
    }

    private URI uri(TracingContext requestCtx, RestRequest<?> request, boolean auth) {
        try {
            final URIBuilder builder = new URIBuilder(request.base() != null ? request.base() : endpoint);
            final List<String> segments = new ArrayList<>(builder.getPathSegments());
            // Empty segments, such as one left by a trailing slash, are dropped so the joined path
            // has no double slash.
            segments.removeIf(String::isEmpty);
            segments.addAll(request.path());
            builder.setPathSegments(segments);
            request.queryParams().forEach(p -> builder.addParameter(p.getKey(), p.getValue()));
            // Auth parameters go after the request's own ones; with auth false they are left out,
            // which send uses for the logged URL.
            if (auth) {
                final List<Pair<String, String>> params = authHandler.authenticationParams(requestCtx, this);
                if (params != null) {
                    params.forEach(p -> builder.addParameter(p.getKey(), p.getValue()));
                }
            }
            return builder.build();
        } catch (URISyntaxException e) {
            // A URL that cannot be built is reported as a RestClientException before anything is
            // sent.
            throw new RestClientException("Invalid request URL: " + e.getMessage(), e);
        }
    }

    private static <T> T read(String method, URI uri, RestRequest<T> request, boolean xml, ClassicHttpResponse response)
            throws IOException, HttpException {
        final int status = response.getCode();
        final HttpEntity entity = response.getEntity();
        if (status < 200 || status >= 300) {
            final String body = entity != null ? EntityUtils.toString(entity) : "";
            final String message = String.format("%s %s answered %d %s", method, uri, status,
                    body.length() > MAX_BODY_IN_MESSAGE ? body.substring(0, MAX_BODY_IN_MESSAGE) + "…" : body);
            // 401, 403, 404, 409 and 429 get their own subclasses that callers can catch apart,
            // and execute relies on the 401 one for its retry; any other status outside 2xx gives
            // a plain HttpClientException.
            switch (status) {
                case HttpStatus.SC_UNAUTHORIZED:
                    throw new HttpUnauthorizedException(message);
                case HttpStatus.SC_FORBIDDEN:
                    throw new HttpForbiddenException(message);
                case HttpStatus.SC_NOT_FOUND:
                    throw new HttpNotFoundException(message);
                case HttpStatus.SC_CONFLICT:
                    throw new HttpConflictException(message);
                case HttpStatus.SC_TOO_MANY_REQUESTS:
                    throw new HttpTooManyRequestsException(message);
                default:
                    throw new HttpClientException(message);
            }
        }
        // A 2xx answer with no entity or an empty one, such as a 204, returns null instead of
        // being decoded.
        final byte[] body = entity != null ? EntityUtils.toByteArray(entity) : null;
        if (body == null || body.length == 0) {
            return null;
        }
        final String contentType = entity.getContentType();
        // The body was already drained into bytes, so a new entity with the same content type is
        // handed to the mapper.
        final HttpEntity content = new ByteArrayEntity(body, contentType != null ? ContentType.parse(contentType) : null);
        // The xml flag wins; otherwise a Content-Type containing yaml in any case, such as
        // application/x-yaml, picks the YAML mapper; everything else, an absent type included, is
        // read as JSON.
        final EntityMapper mapper = xml
                ? HttpXmlMapper.of()
                : contentType != null && contentType.toLowerCase(Locale.ROOT).contains("yaml")
                        ? HttpYamlMapper.of()
                        : HttpJsonMapper.of();
        return mapper.readEntity(content, request.responseType());
    }

    @Override
    public void close() throws IOException {
        // Closing the client also shuts the connection pool it was given in build(), since that
        // pool is not marked shared.
        httpClient.close();
    }

    /**
     * Collects settings in any order; only build() checks them and creates the HTTP client, so
     * each build() yields a client with its own connection pool.
     */
    public static final class Builder {
        private final TracingContext ctx;
        private final String name;
        private URI endpoint;
        private AuthHandler authHandler;
        private Proxy proxy;
        private TrustStoreConfig trustStoreConfig;
        private Long timeout;
        private Long keepAlive;
        /** Whether values came from the configuration, so build() reports against its properties. */
        private boolean configRead;

        private Builder(TracingContext ctx, String name) {
            this.ctx = ctx;
            this.name = name;
        }

        /**
         * Reads the endpoint, timeout and keep-alive of {@link RestClientConfiguration}; values set
         * afterwards override them.
         */
        public Builder configuration(PropertyValueMap configuration) {
            // Set first, so that even a configuration without an endpoint makes build() report the
            // missing URL against the API_ENDPOINT property.
            configRead = true;
            // A blank endpoint is ignored and leaves any earlier one; a set one is trimmed and
            // normalized, and a malformed one is reported against the API_ENDPOINT property.
            configuration.get(RestClientConfiguration.API_ENDPOINT).filter(s -> !s.isBlank()).ifPresent(url -> {
                try {
                    endpoint = ApiUrl.normalize(ctx, URI.create(url.trim()));
                } catch (IllegalArgumentException e) {
                    throw new ConnectorConfigurationException(RestClientConfiguration.API_ENDPOINT, "Invalid API URL", e);
                }
            });
            // longValue drops any fraction, so a timeout of 2.9 becomes 2 seconds.
            configuration.get(RestClientConfiguration.TIMEOUT).map(BigDecimal::longValue).ifPresent(t -> timeout = t);
            configuration.get(RestClientConfiguration.KEEP_ALIVE).map(BigDecimal::longValue).ifPresent(k -> keepAlive = k);
            return this;
        }

        public Builder endpoint(URI endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /**
         * Unlike configuration(), there is no trimming or normalizing: the string must already be
         * a valid URI.
         */
        public Builder endpoint(String endpoint) {
            try {
                this.endpoint = URI.create(endpoint);
            } catch (IllegalArgumentException e) {
                throw new RestClientConfigException("Invalid API URL " + endpoint + ": " + e.getMessage());
            }
            return this;
        }

        public Builder authHandler(AuthHandler authHandler) {
            this.authHandler = authHandler;
            return this;
        }

        /** No proxy when null. */
        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        /** The JVM's TLS settings when null. */
        public Builder trustStoreConfig(TrustStoreConfig trustStoreConfig) {
            this.trustStoreConfig = trustStoreConfig;
            return this;
        }

        /** Connect and response timeout in seconds; HttpClient's defaults when null. */
        public Builder timeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        /** How long, in seconds, an idle connection is kept for reuse; HttpClient's default when null. */
        public Builder keepAlive(Long keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /**
         * @throws RestClientConfigException (a {@link ConnectorConfigurationException} when the
         *                                   configuration was read) when no endpoint is set
         */
        public RestClient build() {
            if (endpoint == null) {
                // With configRead set, the missing endpoint is reported against the API_ENDPOINT
                // property so the error points at the configuration.
                RestClientConfigException.throwConfigException(configRead, RestClientConfiguration.API_ENDPOINT,
                        "API URL is required");
            }
            final PoolingHttpClientConnectionManagerBuilder connections = PoolingHttpClientConnectionManagerBuilder.create();
            final RequestConfig.Builder config = RequestConfig.custom();
            // One timeout covers both connecting, through the pool's connection config, and
            // waiting for a response, through the request config; a value of 30 gives 30 seconds
            // for each.
            if (timeout != null) {
                connections.setDefaultConnectionConfig(ConnectionConfig.custom()
                        .setConnectTimeout(Timeout.ofSeconds(timeout)).build());
                config.setResponseTimeout(Timeout.ofSeconds(timeout));
            }
            if (keepAlive != null) {
                config.setConnectionKeepAlive(TimeValue.ofSeconds(keepAlive));
            }
            // A custom SSL context and hostname verifier replace the JVM defaults; the CLIENT
            // policy leaves the hostname check to that verifier.
            if (trustStoreConfig != null) {
                connections.setTlsSocketStrategy(new DefaultClientTlsStrategy(trustStoreConfig.createSSLContext(ctx),
                        HostnameVerificationPolicy.CLIENT, trustStoreConfig.createHostnameVerifier()));
            }
            // Kept in the RestClient too, as the base that send copies for per-request overrides.
            final RequestConfig requestConfig = config.build();
            final HttpClientBuilder client = HttpClientBuilder.create()
                    .setConnectionManager(connections.build())
                    .setDefaultRequestConfig(requestConfig);
            // Cookies are kept across calls only for handlers that need them; otherwise cookie
            // handling is off and Set-Cookie headers are ignored.
            if (authHandler != null && authHandler.needsCookies()) {
                client.setDefaultCookieStore(new BasicCookieStore());
            } else {
                client.disableCookieManagement();
            }
            if (proxy != null) {
                final HttpHost proxyHost = new HttpHost(proxy.getScheme(), proxy.getHostname(), proxy.getPort());
                client.setProxy(proxyHost);
                // Proxy credentials are set only when both username and password are present, and
                // AuthScope limits them to the proxy's host and port.
                if (proxy.getUsername() != null && proxy.getPassword() != null) {
                    final BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                    credentials.setCredentials(new AuthScope(proxyHost),
                            new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword().toCharArray()));
                    client.setDefaultCredentialsProvider(credentials);
                }
            }
            // Logs only whether a proxy and a trust store are set, not their details.
            log.entry("rest_client_built").context(ctx).with("api", name).with("endpoint", endpoint)
                    .with("proxy", proxy != null).with("truststore", trustStoreConfig != null).debug();
            return new RestClient(this, requestConfig, client.build());
        }
    }
}
