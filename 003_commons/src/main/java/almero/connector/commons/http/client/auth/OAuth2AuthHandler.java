package almero.connector.commons.http.client.auth;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfigException;
import almero.connector.commons.http.client.RestOptions;
import almero.connector.commons.http.client.RestRequest;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.jdk.PropertyValueMap;

/**
 * HTTP Auth based on OAuth 2.
 * We support only the client credentials grant.
 *
 */
public class OAuth2AuthHandler implements AuthHandler {
    @NotNull
    private final URI endpoint;
    @NotNull
    private final List<Pair<String, String>> clientCredentials;
    @Nullable
    private final List<String> scope;
    @Nullable
    private final String resource;
    @Nullable
    private List<Pair<String, String>> token;
    @Nullable
    private Instant expiresAt;

    private OAuth2AuthHandler(Builder builder) {
        endpoint = Objects.requireNonNull(builder.endpoint, "endpoint");

        String creds = Objects.requireNonNull(builder.clientId, "clientId") +
                ":" + Objects.requireNonNull(builder.clientSecret, "clientSecret");
        String basic = "Basic " + Base64.getEncoder()
                .encodeToString(creds.getBytes(StandardCharsets.UTF_8));
        clientCredentials = Collections.singletonList(Pair.of("Authorization", basic));

        scope = builder.scope;
        resource = builder.resource;
    }

    @NotNull
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Pair<String, String>> authenticationHeaders(TracingContext ctx, RestClient client) {
        // The cached token is reused only while it has not expired. Once it expires, every call
        // posts to the token endpoint again. No locking is done, so concurrent callers may each
        // fetch a token.
        List<Pair<String, String>> cached = token;
        Instant cachedExpiry = expiresAt;
        if (cached != null && cachedExpiry != null && cachedExpiry.isAfter(Instant.now())) {
            return cached;
        }

        RestRequest<OAuth2AccessTokenResponse> request = RestRequest.builder(OAuth2AccessTokenResponse.class)
                .ctx(ctx)
                .base(endpoint)
                .headers(clientCredentials)
                .options(RestOptions.NO_AUTH, RestOptions.FORM_ENCODED)
                .build();

        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        if (scope != null) {
            // Scopes are joined with a single space. For example, ["read", "write"] is sent as
            // "read write".
            params.put("scope", String.join(" ", scope));
        }
        if (resource != null) {
            params.put("resource", resource);
        }

        // The time is taken before the POST, so the expiry errs early by the request's round-trip
        // time rather than late.
        Instant now = Instant.now();
        OAuth2AccessTokenResponse post = client.post(request, params);
        List<Pair<String, String>> fresh = null;
        if (post != null) {
            fresh = Collections.singletonList(Pair.of("Authorization", "Bearer " + post.getAccessToken()));
            token = fresh;
            // For example, an expires_in of 3600 with a request started at 12:00:00 makes the
            // token expire at 13:00:00.
            expiresAt = now.plusSeconds(post.getExpiresIn());
        } else {
            // On a null response the cache is cleared, so this call returns null and the next call
            // tries again.
            reset();
        }

        return fresh;
    }

    @Override
    public boolean retryOnUnauthorized() {
        // A 401 leads to reset() and one fresh token fetch, which covers tokens revoked before
        // their stated expiry.
        return true;
    }

    @Override
    public void reset() {
        token = null;
        expiresAt = null;
    }

    public static class Builder {
        private URI endpoint;
        private String clientId;
        private String clientSecret;
        private List<String> scope;
        private String resource;

        /**
         * Records whether values came from configuration, so build() can report a missing value
         * against the configuration property.
         */
        private boolean configRead;

        private Builder() {
            //private ctor
        }

        /**
         * Initialize the builder with a configuration mapping.
         * Values set afterwards override those from the configuration.
         *
         * @param configuration Current configuration mapping.
         * @return This builder.
         */
        public Builder configuration(@NotNull PropertyValueMap configuration) {
            configRead = true;
            // A malformed endpoint fails here and names the offending property, rather than
            // failing later in build().
            configuration.get(OAuth2Configuration.OAUTH_ENDPOINT).ifPresent(endpoint -> {
                try {
                    this.endpoint = new URI(endpoint);
                } catch (URISyntaxException e) {
                    throw new ConnectorConfigurationException(
                            OAuth2Configuration.OAUTH_ENDPOINT,
                            "Invalid OAuth2 endpoint URI", e);
                }
            });
            configuration.get(OAuth2Configuration.CLIENT_ID).ifPresent(id -> clientId = id);
            configuration.get(OAuth2Configuration.CLIENT_SECRET).ifPresent(secret -> clientSecret = secret);
            // The configured scope string is split on single spaces. RESOURCE is never read here,
            // so it must be set through resource().
            configuration.get(OAuth2Configuration.SCOPE)
                    .map(s -> Arrays.asList(s.split(" ")))
                    .ifPresent(scope -> this.scope = scope);
            return this;
        }

        /**
         * Set the OAuth2 endpoint URI.
         *
         * @param uri OAuth2 token endpoint ({@code POST {endpoint}})
         * @return This builder.
         */
        public Builder endpoint(URI uri) {
            this.endpoint = uri;
            return this;
        }

        /**
         * Set the Client ID.
         *
         * @param clientId Client ID
         * @return This builder.
         */
        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Set the Client Secret.
         *
         * @param clientSecret Client Secret.
         * @return This builder.
         */
        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * Set the scopes of the token (multi value).
         * Separated by space in the request if multi values.
         *
         * @param scope list of scopes
         * @return This builder.
         */
        public Builder scope(List<String> scope) {
            this.scope = scope;
            return this;
        }

        /**
         * Set the scopes of the token (varargs).
         * Separated by space in the request if multi values.
         *
         * @param scope list of scopes
         * @return This builder.
         */
        public Builder scope(String ...scope) {
            this.scope = Arrays.asList(scope);
            return this;
        }

        /**
         * Set the resources relevant to the source ({@code resource} POST param).
         *
         * @param resource URI used as the source context for the access tokens.
         * @return This builder.
         */
        public Builder resource(String resource) {
            this.resource = resource;
            return this;
        }

        @Nullable
        public OAuth2AuthHandler build() {
            // The three checks run in order, so only the first missing value is reported.
            if (endpoint == null) {
                RestClientConfigException.throwConfigException(configRead, OAuth2Configuration.OAUTH_ENDPOINT,
                        "OAuth2 endpoint URI is required");
            }
            if (clientId == null) {
                RestClientConfigException.throwConfigException(configRead, OAuth2Configuration.CLIENT_ID,
                        "Client ID is required");
            }
            if (clientSecret == null) {
                RestClientConfigException.throwConfigException(configRead, OAuth2Configuration.CLIENT_SECRET,
                        "Client secret is required");
            }

            return new OAuth2AuthHandler(this);
        }
    }
}
