// Stand-in: the Qlik Sense Repository Service (QRS) API (apps and app objects with their filters), answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves {@code GET /qrs/app/full} and {@code GET /qrs/app/object/full}, each with an optional
 * {@code filter} of {@code <field> eq <value>} conditions joined by {@code and} (a field may be
 * dotted, e.g. {@code app.id}; a value is quoted {@code '…'} or bare; text compares ignoring case).
 * Every request carries a 16-character {@code Xrfkey} query parameter equal to its
 * {@code X-Qlik-Xrfkey} header (403 otherwise) and the auth header of the data file (401 otherwise).
 * Data file: {@code auth {header, values[]}}, {@code apps[]} and {@code objects[]} (as the QRS
 * gives them: {@code id, name, description, objectType, engineObjectId, app {id, name},
 * createdDate, modifiedDate, publishTime, published}).
 */
public class QlikSenseServer extends StubServer {
    private static final Pattern CONDITION = Pattern.compile("\\s*([\\w.]+)\\s+eq\\s+('(?:[^']|'')*'|\\S+)\\s*", Pattern.CASE_INSENSITIVE);

    public QlikSenseServer(JsonNode data) {
        super(data);
    }

    @Override
    protected void handle(Request request) {
        String key = request.query.get("Xrfkey");
        if (key == null || key.length() != 16 || !key.equals(request.header("X-Qlik-Xrfkey"))) {
            throw new HttpError(403, "XSRF prevention check failed: Xrfkey parameter and X-Qlik-Xrfkey header must be the same 16 characters");
        }
        JsonNode auth = data.path("auth");
        if (!contains(auth.path("values"), request.header(auth.path("header").asText()))) {
            throw new HttpError(401, "Unauthorized");
        }
        if (!request.method.equals("GET")) {
            throw new HttpError(405, "method not allowed: " + request.method);
        }
        JsonNode records;
        if (request.segments.equals(List.of("qrs", "app", "full"))) {
            records = data.path("apps");
        } else if (request.segments.equals(List.of("qrs", "app", "object", "full"))) {
            records = data.path("objects");
        } else {
            throw new HttpError(404, "not found: " + request.path);
        }
        String filter = request.query.get("filter");
        ArrayNode answer = JSON.createArrayNode();
        for (JsonNode record : records) {
            if (filter == null || filter.isBlank() || matches(record, filter)) {
                answer.add(record);
            }
        }
        request.send(200, answer);
    }

    /** Whether the record meets every {@code and}-joined condition; 400 on a condition it cannot read. */
    private static boolean matches(JsonNode record, String filter) {
        for (String condition : filter.split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(condition);
            if (!m.matches()) {
                throw new HttpError(400, "unsupported filter condition: " + condition);
            }
            JsonNode node = record;
            for (String field : m.group(1).split("\\.")) {
                node = node.path(field);
            }
            String expected = m.group(2).startsWith("'")
                    ? m.group(2).substring(1, m.group(2).length() - 1).replace("''", "'")
                    : m.group(2);
            if (!node.isValueNode() || !node.asText().toLowerCase(Locale.ROOT).equals(expected.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }
}
