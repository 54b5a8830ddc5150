// Stand-in: the common base of the stand-in servers (JDK HTTP server answering from a JSON data file).
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in server: one subclass a service, built from the JSON of its data file, answering
 * every request through {@link #handle(Request)}.
 */
public abstract class StubServer implements Closeable {
    protected static final ObjectMapper JSON = new ObjectMapper();

    protected final JsonNode data;
    /** Issued token to its expiry. */
    private final Map<String, Instant> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    protected StubServer(JsonNode data) {
        this.data = data;
    }

    /** Starts the stand-in named {@code service} ({@code <Service>Server}) on the port, 0 for any. */
    public static StubServer start(String service, Path dataFile, int port) throws IOException {
        String className = StubServer.class.getPackageName() + "."
                + Character.toUpperCase(service.charAt(0)) + service.substring(1) + "Server";
        JsonNode data = JSON.readTree(dataFile.toFile());
        StubServer stub;
        try {
            stub = (StubServer) Class.forName(className).getConstructor(JsonNode.class).newInstance(data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no stand-in named " + service, e);
        }
        stub.listen(port);
        return stub;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                Request request = new Request(exchange);
                try {
                    handle(request);
                } catch (HttpError e) {
                    request.send(e.status, error(e.getMessage()));
                } catch (RuntimeException e) {
                    request.send(500, error(String.valueOf(e)));
                }
            }
        });
        server.start();
    }

    /** Answers one request with {@link Request#send}; throws {@link HttpError} for an error status. */
    protected abstract void handle(Request request) throws IOException;

    /** The JSON body of an error answer. */
    protected JsonNode error(String message) {
        return JSON.createObjectNode().put("message", message);
    }

    /** A new token, valid for {@code ttl} seconds. */
    protected String issueToken(long ttl) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, Instant.now().plusSeconds(ttl));
        return token;
    }

    /** Whether the token was issued here and has not expired. */
    protected boolean validToken(String token) {
        Instant expiry = token == null ? null : tokens.get(token);
        return expiry != null && !expiry.isBefore(Instant.now());
    }

    /** Whether an element of {@code entries} holds {@code id} in {@code idField} and {@code secret} in {@code secretField}. */
    protected static boolean known(JsonNode entries, String idField, String id, String secretField, String secret) {
        for (JsonNode entry : entries) {
            if (entry.path(idField).asText().equals(id) && entry.path(secretField).asText().equals(secret)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the array holds the text {@code value}. */
    protected static boolean contains(JsonNode array, String value) {
        for (JsonNode element : array) {
            if (element.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The items from {@code offset}, at most {@code limit} of them (all when negative). */
    protected static ArrayNode page(List<JsonNode> items, int offset, int limit) {
        ArrayNode page = JSON.createArrayNode();
        for (int i = Math.max(offset, 0); i < items.size() && (limit < 0 || page.size() < limit); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public URI uri() {
        return URI.create("http://127.0.0.1:" + port());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** An answer with an HTTP error status. */
    public static class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, decoded path segments, query, headers, body. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final List<String> segments = new ArrayList<>();
        public final Map<String, String> query;
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            this.path = exchange.getRequestURI().getPath();
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) {
                    segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            this.query = form(exchange.getRequestURI().getRawQuery());
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /** Decodes {@code a=1&b=2} (a query string or a form body). */
        public static Map<String, String> form(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            return map;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public int intParam(String name, int defaultValue) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? defaultValue : Integer.parseInt(v);
        }

        /** The user and password of a Basic Authorization header, or null. */
        public String[] basicAuth() {
            String auth = header("Authorization");
            if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
                return null;
            }
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
        }

        /** The token of a Bearer Authorization header, or null. */
        public String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        }

        public JsonNode jsonBody() {
            try {
                return JSON.readTree(body);
            } catch (IOException e) {
                throw new HttpError(400, "bad JSON body: " + e.getMessage());
            }
        }

        public void send(int status, JsonNode json) {
            send(status, "application/json", json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] bytes) {
            try {
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
