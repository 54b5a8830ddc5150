/*
 * Runs RestClient against an in-process JDK HttpServer on a free local port. It checks URL
 * building and segment encoding, JSON decoding, the mapping of statuses to exceptions, a single
 * retry after 401 with a reset auth handler, and reuse of the OAuth2 client-credentials token.
 * Every request the server receives is appended to requests as one line, so a test can compare the
 * exact sequence of calls. A new server is started before each test and stopped after it.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import almero.connector.commons.http.client.auth.AuthHandler;
import almero.connector.commons.http.client.auth.OAuth2AuthHandler;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RestClientTest {
    private static final TracingContext CTX = TracingContext.newConnector("test");

    private HttpServer server;
    /** Raw path and query, Authorization header and body of each request received. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Each token request issues "token-N", where N is this count, so a second fetch would show up
     * as token-2.
     */
    private final AtomicInteger tokenCalls = new AtomicInteger();

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/4.0/", exchange -> {
            // A missing query or Authorization header is concatenated as "null", giving lines such
            // as "/api/4.0/dashboards/7?null null".
            requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery()
                    + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            final String path = exchange.getRequestURI().getRawPath();
            // String.valueOf turns a missing header into the text "null", so the equals call below
            // cannot hit a null.
            final String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            // Paths ending in /secured accept only "Bearer token-2". A first try with token-1
            // therefore fails, and only a retry after a reset can succeed.
            if (path.endsWith("/secured") && !auth.equals("Bearer token-2")) {
                send(exchange, 401, "{}");
            } else if (path.contains("/status/")) {
                // The status is taken from the last segment, so "status/404" answers 404 with a
                // small JSON error body.
                send(exchange, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), "{\"error\":\"no\"}");
            } else if (path.endsWith("/empty")) {
                // A length of -1 sends 204 with no body; the client must decode this as null.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else {
                // Item has no "extra" field, so a successful decode shows that unknown JSON
                // properties are tolerated.
                send(exchange, 200, "{\"name\":\"orders\",\"tags\":[\"a\",\"b\"],\"extra\":1}");
            }
        });
        server.createContext("/oauth/token", exchange -> {
            final String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Form parameters are sorted before they are logged, so the check does not depend on
            // their order in the body.
            requests.add(Stream.of(form.split("&")).sorted().collect(Collectors.joining("&"))
                    + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            // Every token response carries a new token with a 3600-second expiry.
            send(exchange, 200, "{\"access_token\":\"token-" + tokenCalls.incrementAndGet() + "\",\"expires_in\":3600}");
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // The length is taken from the UTF-8 bytes, not from the string, so it matches what is
        // written.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private URI url(String path) {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private RestClient client(AuthHandler handler) {
        // Relative paths such as "empty" resolve under /api/4.0/, and so does "/dashboards/7"
        // despite its leading slash, as the recorded requests show.
        return RestClient.builder(CTX, "test").endpoint(url("/api/4.0/")).authHandler(handler).build();
    }

    /**
     * Public fields in a public static class let the JSON mapper bind to it without accessors.
     */
    public static class Item {
        public String name;
        public List<String> tags;
    }

    @Test
    void buildsUrlFromEndpointPathAndEncodedSegmentsAndDecodesJson() throws IOException {
        try (RestClient client = client(null)) {
            // Each path segment is percent-encoded on its own: the colons and slashes inside it
            // become %3A and %2F, the space becomes %20, and in the query "a b" also becomes %20,
            // not '+'.
            final Item item = client.get(RestRequest.builder(Item.class).ctx(CTX)
                    .path(List.of("nodes", "qri:app:sense://id 1"))
                    .queryParams(Pair.listBuilder("filter", "a b").add("n", "1").build())
                    .build());
            assertEquals("orders", item.name);
            assertEquals(List.of("a", "b"), item.tags);
            // A TypeReference decodes the same body into a generic map instead of a bean.
            final Map<String, Object> map = client.get(CTX, "/dashboards/7", new TypeReference<>() {});
            assertEquals("orders", map.get("name"));
            assertNull(client.get(CTX, "empty", Item.class));
        }
        // With no auth handler, no Authorization header is sent, so each line ends in "null".
        assertEquals(List.of(
                "/api/4.0/nodes/qri%3Aapp%3Asense%3A%2F%2Fid%201?filter=a%20b&n=1 null",
                "/api/4.0/dashboards/7?null null",
                "/api/4.0/empty?null null"), requests);
    }

    @Test
    void mapsStatusesAndIoErrorsToExceptions() throws IOException {
        try (RestClient client = client(null)) {
            assertThrows(HttpNotFoundException.class, () -> client.get(CTX, "status/404", Item.class));
            assertThrows(HttpForbiddenException.class, () -> client.get(CTX, "status/403", Item.class));
            assertThrows(HttpUnauthorizedException.class, () -> client.get(CTX, "status/401", Item.class));
            assertThrows(HttpTooManyRequestsException.class, () -> client.get(CTX, "status/429", Item.class));
            // Statuses without a specific subclass, such as 500, give the base HttpClientException
            // itself, which is why the exact class is compared.
            final HttpClientException error = assertThrows(HttpClientException.class, () -> client.get(CTX, "status/500", Item.class));
            assertEquals(HttpClientException.class, error.getClass());
        }
        // With the server stopped, the connection fails and surfaces as RestClientException rather
        // than an HTTP status exception.
        server.stop(0);
        try (RestClient client = client(null)) {
            assertThrows(RestClientException.class, () -> client.get(CTX, "items", Item.class));
        }
    }

    @Test
    void resetsTheAuthHandlerAndRetriesOnceAfter401() throws IOException {
        final AtomicInteger resets = new AtomicInteger();
        final AuthHandler handler = new AuthHandler() {
            @Override
            public List<Pair<String, String>> authenticationHeaders(TracingContext ctx, RestClient client) {
                // The token number follows the reset count: token-1 before any reset, token-2
                // after one.
                return Pair.listOf("Authorization", "Bearer token-" + (resets.get() + 1));
            }

            @Override
            public boolean retryOnUnauthorized() {
                return true;
            }

            @Override
            public void reset() {
                resets.incrementAndGet();
            }
        };
        try (RestClient client = client(handler)) {
            // token-1 gets 401, the handler is reset, and the retry with token-2 succeeds, which
            // makes exactly one reset.
            assertEquals("orders", client.get(CTX, "secured", Item.class).name);
            assertEquals(1, resets.get());
            // always refused: one retry only
            assertThrows(HttpUnauthorizedException.class, () -> client.get(CTX, "status/401", Item.class));
            // The second reset comes from the refused call, which is then given up after its
            // single retry.
            assertEquals(2, resets.get());
        }
        // Both calls made two requests each, a refusal and a retry.
        assertEquals(4, requests.size());
    }

    @Test
    void oauth2HandlerFetchesTheTokenOnceAndSendsIt() throws IOException {
        // The client id and secret are sent as Basic credentials ("id:secret" encoded in Base64).
        // The scopes are joined with a space, which the form encodes as '+'.
        final OAuth2AuthHandler handler = OAuth2AuthHandler.builder()
                .endpoint(url("/oauth/token")).clientId("id").clientSecret("secret").scope("read", "write").build();
        try (RestClient client = client(handler)) {
            client.get(CTX, "items", Item.class);
            client.get(CTX, "items", Item.class);
        }
        // Two API calls but a single token fetch: the token is kept and reused.
        assertEquals(1, tokenCalls.get());
        // The token request is logged first, before the first API call it authorizes.
        assertEquals(List.of(
                "grant_type=client_credentials&scope=read+write Basic aWQ6c2VjcmV0",
                "/api/4.0/items?null Bearer token-1",
                "/api/4.0/items?null Bearer token-1"), requests);
    }
}
