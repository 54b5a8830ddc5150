/*
 * Sends a fixed Bearer token as the Authorization header of each request. The token is given
 * either directly or through the TOKEN password property of the connection configuration. Unlike
 * OAuth2AuthHandler, it never fetches or refreshes the token, and it keeps the AuthHandler
 * defaults for params, cookies, retry on 401 and reset.
 */
package almero.connector.commons.http.client.auth;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;

/**
 * An Auth handler that generates a _Bearer_ token from a password configuration property.
 *
 */
public class SimpleBearerAuthHandler implements AuthHandler {
    /** Authentication token property */
    public static final PasswordSourceConnectionConfigurationProperty TOKEN =
            ConnectorBuilders.passwordConfig(UUID.fromString("7ed1c5ab-4d74-400a-b601-e20a9ffdec7b"),
                    ConfigPropertyKey.of("connection.token"),
                    "Authentication Token")
            ;

    /**
     * Holds the raw token without the "Bearer " prefix; the prefix is added on each call.
     */
    @NotNull
    private final String token;

    private SimpleBearerAuthHandler(String token) {
        // A null token is rejected here with NullPointerException, so of(String) fails at
        // construction instead of producing "Bearer null" headers later.
        this.token = Objects.requireNonNull(token);
    }

    @NotNull
    public static SimpleBearerAuthHandler of(String token) {
        return new SimpleBearerAuthHandler(token);
    }

    @Nullable
    public static SimpleBearerAuthHandler of(@NotNull PropertyValueMap configuration) {
        // When TOKEN is absent, this returns null rather than throwing, so callers must check the
        // result.
        return configuration.get(TOKEN).map(SimpleBearerAuthHandler::of).orElse(null);
    }


    @Override
    public List<Pair<String, String>> authenticationHeaders(TracingContext ctx, RestClient client) {
        // Builds a new single-entry list on each call; for the token "abc", the header is
        // Authorization: Bearer abc.
        return Collections.singletonList(Pair.of("Authorization", "Bearer " + token));
    }
}
