// Stand-in: what the Google REST (JSON) APIs share: bearer-token check, JSON answers, Google's error
// format and page tokens.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;
import java.util.zip.GZIPInputStream;

/** One REST API: {@link #answer} gives the reply of an authorized request, or throws {@link ApiError}. */
abstract class RestApi implements HttpHandler {
    static final ObjectMapper JSON = new ObjectMapper();

    private final Auth auth;
    private final int defaultPageSize;

    RestApi(Auth auth, JsonNode data) {
        this.auth = auth;
        this.defaultPageSize = data.path("defaultPageSize").asInt(10);
    }

    abstract Reply answer(Request request) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Reply reply;
            try {
                if (!auth.authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    throw new ApiError(401, "UNAUTHENTICATED", "unauthorized", "Request had invalid authentication credentials.");
                }
                reply = answer(new Request(exchange));
            } catch (ApiError e) {
                ObjectNode error = JSON.createObjectNode();
                error.putObject("error").put("code", e.status).put("message", e.getMessage()).put("status", e.code)
                        .putArray("errors").addObject().put("message", e.getMessage()).put("domain", "global")
                        .put("reason", e.reason);
                reply = Reply.json(e.status, error);
            } catch (RuntimeException e) {
                ObjectNode error = JSON.createObjectNode();
                error.putObject("error").put("code", 500).put("message", String.valueOf(e)).put("status", "INTERNAL");
                reply = Reply.json(500, error);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        }
    }

    /**
     * One page of {@code items} into {@code answer}'s array {@code field}: {@code maxResults} (or
     * {@code pageSize}) items from the offset that the page token holds; the next page's token under
     * {@code tokenField}.
     */
    ObjectNode page(ObjectNode answer, String field, List<? extends JsonNode> items, Request request, String tokenField) {
        // maxResults has no upper bound here, and when it is absent the page size is the data
        // file's defaultPageSize (10 if unset). Cloud Storage instead defaults to 1,000 items and
        // caps any larger value at 1,000.
        String size = request.query.getOrDefault("maxResults", request.query.get("pageSize"));
        String token = request.query.getOrDefault("pageToken", "");
        int from;
        int count;
        try {
            from = token.isEmpty() ? 0 : Integer.parseInt(token);
            count = size == null ? defaultPageSize : Integer.parseInt(size);
        } catch (NumberFormatException e) {
            throw ApiError.invalid("Invalid page token or page size");
        }
        if (from < 0 || from > items.size() || count <= 0) {
            throw ApiError.invalid("Invalid page token or page size");
        }
        int to = Math.min(items.size(), from + count);
        ArrayNode array = answer.putArray(field);
        items.subList(from, to).forEach(array::add);
        if (to < items.size()) {
            // The next token is the decimal offset of the next item: with 25 items and no token,
            // maxResults=10 gives items 0–9 and token "10", and token "20" gives items 20–24 and
            // no token. Real Google page tokens are opaque strings.
            answer.put(tokenField, String.valueOf(to));
        }
        return answer;
    }

    /** The JSON array's elements. */
    static List<JsonNode> list(JsonNode array) {
        return StreamSupport.stream(array.spliterator(), false).toList();
    }

    /** Decodes {@code a=1&b=2} (a query string or a form body). */
    static Map<String, String> form(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A request: method, decoded path segments, query parameters, headers, body. */
    static final class Request {
        final String method;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query;
        final HttpExchange exchange;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            query = form(exchange.getRequestURI().getRawQuery());
            // the client libraries send their request bodies gzipped
            body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()).readAllBytes() : exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The path less its first {@code skip} segments, joined by {@code /}. */
        String path(int skip) {
            return String.join("/", segments.subList(Math.min(skip, segments.size()), segments.size()));
        }
    }

    record Reply(int status, String contentType, byte[] body, Map<String, String> headers) {
        static Reply json(int status, JsonNode answer) {
            try {
                return new Reply(status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(answer), Map.of());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply json(JsonNode answer) {
            return json(200, answer);
        }
    }

    /** An error answer: HTTP status, Google status code, reason and message. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final String reason;

        ApiError(int status, String code, String reason, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.reason = reason;
        }

        static ApiError notFound(String message) {
            return new ApiError(404, "NOT_FOUND", "notFound", message);
        }

        static ApiError invalid(String message) {
            return new ApiError(400, "INVALID_ARGUMENT", "invalid", message);
        }
    }
}
