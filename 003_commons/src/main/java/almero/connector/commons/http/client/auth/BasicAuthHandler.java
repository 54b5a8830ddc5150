/*
 * Builds a fixed HTTP Basic Authorization header from a username and password, given either
 * directly or through the connection configuration. The header value is computed once in the
 * constructor, and the same list is returned on every authenticationHeaders call. The handler
 * therefore has no state that changes, and it keeps the AuthHandler defaults: no query params, no
 * cookies, no retry on 401 and a reset that does nothing.
 */
package almero.connector.commons.http.client.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.jdk.PropertyValueMap;

/**
 * An Auth handler that gets credentials from the connector {@link PropertyValueMap}.
 * Sets the USERNAME and PASSWORD properties of the connection to basic HTTP auth.
 *
 */
public class BasicAuthHandler implements AuthHandler {
    /**
     * Single-entry header list, built once and shared by every request made with this handler.
     */
    @NotNull
    private final List<Pair<String, String>> credentials;

    private BasicAuthHandler(@NotNull String username, @NotNull String password) {
        // For example, user "ann" and password "pw" give "ann:pw", which is UTF-8 encoded and then
        // Base64 encoded to "YW5uOnB3", so the header value is "Basic YW5uOnB3".
        String creds = username + ":" + password;
        String basic = "Basic " + Base64.getEncoder()
                .encodeToString(creds.getBytes(StandardCharsets.UTF_8));
        credentials = Collections.singletonList(Pair.of("Authorization", basic));
    }

    @NotNull
    public static BasicAuthHandler of(@NotNull String username, @NotNull String password) {
        return new BasicAuthHandler(username, password);
    }

    /**
     * Returns a handler only when both USERNAME and PASSWORD are present, and null when either is
     * absent, so callers must check the result.
     */
    @Nullable
    public static BasicAuthHandler of(@NotNull PropertyValueMap configuration) {
        // flatMap nests the password lookup inside the username lookup, so the password is read
        // only after a username is found.
        return configuration.get(BasicAuthConfiguration.USERNAME)
                .flatMap(username -> configuration.get(BasicAuthConfiguration.PASSWORD)
                .map(password -> of(username, password)))
                .orElse(null);
    }

    @Override
    public List<Pair<String, String>> authenticationHeaders(TracingContext ctx, RestClient client) {
        // Returns the precomputed list without using ctx or client, because getting the header
        // needs no request.
        return credentials;
    }
}
