package almero.connector.looker.client;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Instant;
import java.util.Arrays;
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
import almero.connector.commons.http.client.auth.AuthHandler;
import almero.connector.commons.http.client.auth.OAuth2AccessTokenResponse;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.jdk.PropertyValueMap;

/**
 * Client credential authentication handler for Looker.
 * The client id and secret are posted as form parameters to the Looker login endpoint
 * and the returned access token is sent as a Bearer Authorization header.
 */
public class LookerOAuth2Handler implements AuthHandler {

    /**
     * Http URI endpoint of the OAuth2 service
     */
    @NotNull private final URI endpoint;
    /**
     * The client id. Cannot be null after the call to {@link Builder#build()}.
     */
    @NotNull private final String clientId;
    /**
     * The client secret. Cannot be null after the call to {@link Builder#build()}.
     */
    @NotNull private final String clientSecret;
    /**
     * Optional scopes.
     */
    @Nullable private final List<String> scope;
    /**
     * Optional resource.
     */
    @Nullable private final String resource;

    /** The OAuth2 credential. */
    @Nullable private List<Pair<String, String>> token;
    /** The expiration date for the OAuth2 credential. */
    @Nullable private Instant expiresAt;

    /** Construct a new OAuth2 Looker authentication handler. */
    private LookerOAuth2Handler(@NotNull Builder builder) {
        // Only the endpoint is checked here; build() has already rejected missing client id and
        // secret through the config exception helper.
        this.endpoint = Objects.requireNonNull(builder.endpoint, "endpoint");
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.scope = builder.scope;
        this.resource = builder.resource;
    }

    /**
     * @return a builder to build the handler
     */
    @NotNull
    public static Builder builder() {
        return new Builder();
    }


    /**
     * Returns the cached Bearer header while it has not expired, otherwise logs in again. Not
     * synchronised, so concurrent callers may each post a login.
     */
    @Override
    public List<Pair<String, String>> authenticationHeaders(
            final TracingContext ctx, @NotNull final RestClient client) {
        final List<Pair<String, String>> cached = token;
        final Instant cachedExpiry = expiresAt;
        if (cached != null
                && cachedExpiry != null
                && cachedExpiry.isAfter(Instant.now())) return cached;

        final RestRequest<OAuth2AccessTokenResponse> request =
                RestRequest.builder(OAuth2AccessTokenResponse.class)
                        .ctx(ctx)
                        .base(endpoint)
                        .options(RestOptions.NO_AUTH, RestOptions.FORM_ENCODED)
                        .build();

        // Sent form-encoded without authentication, since this request obtains the credential
        // itself.
        final Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);

        // Multiple scopes are joined with single spaces, the inverse of the split in the builder.
        if (scope != null) params.put("scope", String.join(" ", scope));
        if (resource != null) params.put("resource", resource);

        // The time is taken before the request, so the computed expiry errs early by the request
        // duration.
        final Instant now = Instant.now();
        final OAuth2AccessTokenResponse post = client.post(request, params);

        // A null reply clears the cache, so null is returned and the next call tries to log in
        // again.
        List<Pair<String, String>> fresh = null;
        if (post != null) {
            fresh = List.of(Pair.of("Authorization", "Bearer " + post.getAccessToken()));
            token = fresh;
            // Example: a login at 10:00:00 with expires_in 3600 expires the token at 11:00:00.
            expiresAt = now.plusSeconds(post.getExpiresIn());
        } else {
            reset();
        }

        return fresh;
    }

    /**
     * True lets the REST client reset this handler and retry once it gets 401 from an expired
     * token.
     */
    @Override
    public boolean retryOnUnauthorized() {
        return true;
    }

    @Override
    public void reset() {
        token = null;
        expiresAt = null;
    }

    /** Builder for the {@link LookerOAuth2Handler}. */
    public static class Builder {

        private URI endpoint;
        private String clientId;
        private String clientSecret;
        private List<String> scope;
        private String resource;

        private boolean configRead;

        private Builder() {}

        /**
         * Update the configuration from the provided (Almero) configuration map.
         *
         * @param configuration (Almero) configuration map
         * @return the builder itself
         * @see OAuth2Configuration
         */
        public Builder configuration(@NotNull final PropertyValueMap configuration) {
            // Recorded so build() can report missing values as configuration errors rather than
            // programming errors.
            configRead = true;
            configuration
                    .get(OAuth2Configuration.OAUTH_ENDPOINT)
                    .ifPresent(
                            endpoint -> {
                                try {
                                    this.endpoint = new URI(endpoint);
                                } catch (final URISyntaxException e) {
                                    throw new ConnectorConfigurationException(
                                            OAuth2Configuration.OAUTH_ENDPOINT,
                                            "Invalid OAuth2 endpoint URI",
                                            e);
                                }
                            });
            configuration
                    .get(OAuth2Configuration.CLIENT_ID)
                    .ifPresent(id -> this.clientId = id);
            configuration
                    .get(OAuth2Configuration.CLIENT_SECRET)
                    .ifPresent(secret -> this.clientSecret = secret);
            // Scope text is split on single spaces; repeated spaces yield empty scope entries.
            configuration
                    .get(OAuth2Configuration.SCOPE)
                    .map(s -> Arrays.asList(s.split(" ")))
                    .ifPresent(scope -> this.scope = scope);
            return this;
        }

        /**
         * Set the endpoint URI.
         *
         * @param uri the endpoint URI
         * @return the builder itself
         */
        public Builder endpoint(final URI uri) {
            this.endpoint = uri;
            return this;
        }

        /**
         * Set the client id.
         *
         * @param clientId the client id
         * @return the builder itself
         */
        public Builder clientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Set the client secret.
         *
         * @param clientSecret the client secret.
         * @return the builder itself
         */
        public Builder clientSecret(final String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * Set the scopes for the authentication.
         *
         * @param scope the list of scopes
         * @return the builder itself
         */
        public Builder scope(final List<String> scope) {
            this.scope = scope;
            return this;
        }

        /**
         * Set the scopes for the authentication.
         *
         * @param scope the list of scopes
         * @return the builder itself
         */
        public Builder scope(final String... scope) {
            this.scope = Arrays.asList(scope);
            return this;
        }

        /**
         * Set the resource for the authentication.
         *
         * @param resource the resource
         * @return the builder itself
         */
        public Builder resource(final String resource) {
            this.resource = resource;
            return this;
        }

        /**
         * @return a new configured instance of {@link LookerOAuth2Handler}
         */
        @Nullable
        public LookerOAuth2Handler build() {
            // Each check relies on the helper throwing; otherwise construction would continue with
            // a null value.
            if (endpoint == null)
                RestClientConfigException.throwConfigException(
                        configRead,
                        OAuth2Configuration.OAUTH_ENDPOINT,
                        "OAuth2 endpoint URI is required");
            if (clientId == null)
                RestClientConfigException.throwConfigException(
                        configRead,
                        OAuth2Configuration.CLIENT_ID,
                        "Client ID is required");
            if (clientSecret == null)
                RestClientConfigException.throwConfigException(
                        configRead,
                        OAuth2Configuration.CLIENT_SECRET,
                        "Client secret is required");
            return new LookerOAuth2Handler(this);
        }
    }

}
