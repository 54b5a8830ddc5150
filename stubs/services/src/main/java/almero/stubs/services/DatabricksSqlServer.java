// Stand-in: a Databricks SQL warehouse's statement execution REST API (sessions and statements, JSON results), as the Databricks JDBC driver calls it, answering the Hive metastore statements from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, with a Bearer token of the data file: {@code POST /api/2.0/sql/warehouses/{id}/sessions}
 * (a session, with its current database), {@code DELETE /api/2.0/sql/sessions/{id}},
 * {@code POST /api/2.0/sql/statements} (statement, warehouse and session in the body; answered at
 * once with an inline {@code JSON_ARRAY} result, whatever format is asked) and
 * {@code DELETE /api/2.0/sql/statements/{id}}. Statements: {@code SHOW DATABASES}, {@code USE `db`},
 * {@code SHOW TABLES} (of the current database) and {@code DESCRIBE TABLE FORMATTED `db`.`table`}
 * (column rows, the {@code # Partitioning} block and the {@code # Detailed Table Information} rows).
 * Data file: {@code tokens[]}, {@code warehouse_id}, {@code catalog} and {@code databases[] {name,
 * tables[] {name, columns[] {name, type, comment}, partitioned_by[], details {row: value}}}}.
 */
public class DatabricksSqlServer extends StubServer {
    private static final String ID = "`((?:[^`]|``)+)`|(\\w+)";
    private static final Pattern SHOW_DATABASES = Pattern.compile("SHOW\\s+(?:DATABASES|SCHEMAS)", Pattern.CASE_INSENSITIVE);
    private static final Pattern USE = Pattern.compile("USE\\s+(?:DATABASE\\s+|SCHEMA\\s+)?(?:" + ID + ")", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHOW_TABLES = Pattern.compile("SHOW\\s+TABLES(?:\\s+(?:IN|FROM)\\s+(?:" + ID + "))?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DESCRIBE = Pattern.compile(
            "DESC(?:RIBE)?\\s+(?:TABLE\\s+)?(?:EXTENDED\\s+|FORMATTED\\s+)?(?:(?:" + ID + ")\\.)?(?:" + ID + ")", Pattern.CASE_INSENSITIVE);

    /** Session id to current database. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> statements = ConcurrentHashMap.newKeySet();

    public DatabricksSqlServer(JsonNode data) {
        super(data);
    }

    @Override
    protected void handle(Request request) {
        if (!contains(data.path("tokens"), request.bearer())) {
            throw new HttpError(401, "UNAUTHENTICATED: Invalid access token.");
        }
        List<String> s = request.segments;
        String path = String.join("/", s);
        if (s.size() == 6 && path.startsWith("api/2.0/sql/warehouses/") && s.get(5).equals("sessions") && request.method.equals("POST")) {
            warehouse(s.get(4));
            String id = UUID.randomUUID().toString();
            sessions.put(id, request.jsonBody().path("schema").asText("default"));
            request.send(200, JSON.createObjectNode().put("session_id", id));
        } else if (s.size() == 5 && path.startsWith("api/2.0/sql/sessions/") && request.method.equals("DELETE")) {
            sessions.remove(session(s.get(4)));
            request.send(200, JSON.createObjectNode());
        } else if (path.equals("api/2.0/sql/statements") && request.method.equals("POST")) {
            JsonNode body = request.jsonBody();
            warehouse(body.path("warehouse_id").asText());
            request.send(200, execute(session(body.path("session_id").asText()), body.path("statement").asText()));
        } else if (s.size() == 5 && path.startsWith("api/2.0/sql/statements/") && request.method.equals("DELETE")) {
            if (!statements.remove(s.get(4))) {
                throw new HttpError(404, "RESOURCE_DOES_NOT_EXIST: Statement " + s.get(4) + " does not exist.");
            }
            request.send(200, JSON.createObjectNode());
        } else {
            throw new HttpError(404, "ENDPOINT_NOT_FOUND: " + request.method + " " + request.path);
        }
    }

    private void warehouse(String id) {
        if (!id.equals(data.path("warehouse_id").asText())) {
            throw new HttpError(404, "RESOURCE_DOES_NOT_EXIST: SQL warehouse " + id + " does not exist.");
        }
    }

    private String session(String id) {
        if (!sessions.containsKey(id)) {
            throw new HttpError(404, "RESOURCE_DOES_NOT_EXIST: Session " + id + " does not exist.");
        }
        return id;
    }

    @Override
    protected JsonNode error(String message) {
        return UnityCatalogServer.databricksError(message);
    }

    /** Runs one statement: a succeeded statement with its rows, or a failed one with the error. */
    private JsonNode execute(String session, String statement) {
        String sql = statement.trim().replaceAll(";\\s*$", "").trim();
        String id = UUID.randomUUID().toString();
        statements.add(id);
        ObjectNode answer = JSON.createObjectNode().put("statement_id", id);
        List<String[]> rows = new ArrayList<>();
        String[] columns;
        try {
            Matcher m;
            if (SHOW_DATABASES.matcher(sql).matches()) {
                columns = new String[] {"databaseName"};
                data.path("databases").forEach(d -> rows.add(new String[] {d.path("name").asText()}));
            } else if ((m = USE.matcher(sql)).matches()) {
                columns = new String[0];
                sessions.put(session, database(name(m, 1)).path("name").asText());
            } else if ((m = SHOW_TABLES.matcher(sql)).matches()) {
                columns = new String[] {"database", "tableName", "isTemporary"};
                String db = m.group(1) == null && m.group(2) == null ? sessions.get(session) : name(m, 1);
                database(db).path("tables").forEach(t -> rows.add(new String[] {db, t.path("name").asText(), "false"}));
            } else if ((m = DESCRIBE.matcher(sql)).matches()) {
                columns = new String[] {"col_name", "data_type", "comment"};
                String db = m.group(1) == null && m.group(2) == null ? sessions.get(session) : name(m, 1);
                describe(db, name(m, 3), rows);
            } else {
                throw new HttpError(400, "PARSE_SYNTAX_ERROR: statement not supported by this stand-in: " + sql);
            }
        } catch (HttpError e) {
            answer.putObject("status").put("state", "FAILED").set("error", error(e.getMessage()));
            return answer;
        }
        answer.putObject("status").put("state", "SUCCEEDED");
        ObjectNode manifest = answer.putObject("manifest").put("format", "JSON_ARRAY")
                .put("total_row_count", rows.size()).put("total_chunk_count", 1).put("truncated", false);
        ArrayNode schema = manifest.putObject("schema").put("column_count", columns.length).putArray("columns");
        for (int i = 0; i < columns.length; i++) {
            schema.addObject().put("name", columns[i]).put("type_name", "STRING").put("type_text", "STRING").put("position", i);
        }
        manifest.putArray("chunks").addObject().put("chunk_index", 0).put("row_offset", 0).put("row_count", rows.size());
        ArrayNode array = answer.putObject("result").put("chunk_index", 0).put("row_offset", 0).put("row_count", rows.size())
                .putArray("data_array");
        rows.forEach(r -> {
            ArrayNode row = array.addArray();
            for (String v : r) {
                row.add(v);
            }
        });
        return answer;
    }

    /** The rows of {@code DESCRIBE TABLE FORMATTED}: columns, partitioning, then table details. */
    private void describe(String db, String name, List<String[]> rows) {
        JsonNode table = null;
        for (JsonNode t : database(db).path("tables")) {
            if (t.path("name").asText().equals(name)) {
                table = t;
            }
        }
        if (table == null) {
            throw new HttpError(404, "TABLE_OR_VIEW_NOT_FOUND: The table or view `" + db + "`.`" + name + "` cannot be found.");
        }
        for (JsonNode c : table.path("columns")) {
            rows.add(new String[] {c.path("name").asText(), c.path("type").asText(), c.path("comment").textValue()});
        }
        rows.add(new String[] {"", "", ""});
        rows.add(new String[] {"# Partitioning", "", ""});
        int part = 0;
        for (JsonNode p : table.path("partitioned_by")) {
            rows.add(new String[] {"Part " + part++, p.asText(), ""});
        }
        if (part == 0) {
            rows.add(new String[] {"Not partitioned", "", ""});
        }
        rows.add(new String[] {"", "", ""});
        rows.add(new String[] {"# Detailed Table Information", "", ""});
        rows.add(new String[] {"Catalog", data.path("catalog").asText(), ""});
        rows.add(new String[] {"Database", db, ""});
        rows.add(new String[] {"Table", name, ""});
        table.path("details").fields().forEachRemaining(e -> rows.add(new String[] {e.getKey(), e.getValue().asText(), ""}));
    }

    private JsonNode database(String name) {
        for (JsonNode d : data.path("databases")) {
            if (d.path("name").asText().equals(name)) {
                return d;
            }
        }
        throw new HttpError(404, "SCHEMA_NOT_FOUND: The schema `" + name + "` cannot be found.");
    }

    /** The identifier of the pattern's group pair at {@code group} (quoted, then bare), unquoted. */
    private static String name(Matcher m, int group) {
        return m.group(group) != null ? m.group(group).replace("``", "`") : m.group(group + 1);
    }
}
