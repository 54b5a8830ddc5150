package almero.connector.commons.http.client.auth;

import java.util.Collections;
import java.util.List;

import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;

/**
 * A protocol for the handling of HTTP authentication: gets the headers or query params to add to
 * the request.
 *
 */
public interface AuthHandler {
    /**
     * Gets additional authentication header (like OAuth token)
     * @return name/value list of headers
     */
    default List<Pair<String, String>> authenticationHeaders(TracingContext ctx, RestClient client) {
        // An empty list means this handler adds no headers, which suits handlers that authenticate
        // only through URL params.
        return Collections.emptyList();
    }

    /**
     * Gets additional params to add to the URL (like an API token)
     * @return name/value list of params
     */
    default List<Pair<String, String>> authenticationParams(TracingContext ctx, RestClient client) {
        // An empty list means no params are appended to the URL.
        return Collections.emptyList();
    }

    /**
     * If true, the client should retain HTTP cookies
     * @return whether handling cookies
     */
    default boolean needsCookies() {
        // Off by default, so the client keeps no cookie state unless a handler opts in.
        return false;
    }

    /**
     * If this returns true, the client should retry the request when receiving a 401 status once,
     * before reporting an error to its caller. On this repeat, the headers from
     * {@link AuthHandler#authenticationHeaders(TracingContext, RestClient)} will be updated once.
     * It is expect of this auth handler to get new headers and return them once.
     * @return whether retrying once on 401 is needed
     */
    default boolean retryOnUnauthorized() {
        // Off by default, so a 401 is reported straight to the caller with no retry.
        return false;
    }

    /**
     * Tells the auth handler to reset its authentication state if any, so that new headers can be
     * retrieved.
     */
    default void reset() {
        // do nothing
    }
}
