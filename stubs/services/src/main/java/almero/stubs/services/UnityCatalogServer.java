// Stand-in: the Databricks workspace REST API as the Unity Catalog connector calls it (OAuth token, Unity Catalog catalogs/schemas/tables, table lineage, jobs), answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves {@code POST /oidc/v1/token} (client credentials, Basic auth), then with a Bearer token
 * {@code GET /api/2.1/unity-catalog/catalogs}, {@code schemas?catalog_name=},
 * {@code tables?catalog_name=&schema_name=}, {@code tables/{catalog.schema.table}},
 * {@code /api/2.0/lineage-tracking/table-lineage?table_name=&include_entity_lineage=} and
 * {@code /api/2.1/jobs/get?job_id=}.
 * Data file: {@code clients[] {client_id, client_secret}}, {@code token_ttl}, {@code workspace_id},
 * {@code catalogs[] {name, catalog_type}}, {@code schemas[] {name, catalog_name}},
 * {@code tables[] {catalog_name, schema_name, name, ..., columns[]}} whose columns are Spark struct
 * fields ({@code name, type, nullable, metadata}) from which {@code type_json}, {@code type_name} and
 * {@code position} are derived, and {@code jobs[] {job_id, settings, inputs[], outputs[]}} (table full
 * names) from which table lineage is derived, with the view dependencies of a table.
 */
public class UnityCatalogServer extends StubServer {
    public UnityCatalogServer(JsonNode data) {
        super(data);
    }

    @Override
    protected void handle(Request request) {
        if (request.path.equals("/oidc/v1/token") && request.method.equals("POST")) {
            request.send(200, token(request));
            return;
        }
        if (!validToken(request.bearer())) {
            throw new HttpError(401, "UNAUTHENTICATED: Credential was not sent or was of an unsupported type for this API.");
        }
        if (!request.method.equals("GET")) {
            throw new HttpError(405, "METHOD_NOT_ALLOWED: " + request.method);
        }
        List<String> s = request.segments;
        String api = String.join("/", s.subList(0, Math.min(3, s.size())));
        JsonNode answer;
        if (api.equals("api/2.1/unity-catalog") && s.size() == 4 && s.get(3).equals("catalogs")) {
            answer = listing("catalogs", list(data.path("catalogs"), Map.of()));
        } else if (api.equals("api/2.1/unity-catalog") && s.size() == 4 && s.get(3).equals("schemas")) {
            String catalog = required(request, "catalog_name");
            find(data.path("catalogs"), Map.of("name", catalog), "CATALOG_DOES_NOT_EXIST", "Catalog '" + catalog + "'");
            answer = listing("schemas", list(data.path("schemas"), Map.of("catalog_name", catalog)));
        } else if (api.equals("api/2.1/unity-catalog") && s.size() == 4 && s.get(3).equals("tables")) {
            String catalog = required(request, "catalog_name");
            String schema = required(request, "schema_name");
            find(data.path("schemas"), Map.of("catalog_name", catalog, "name", schema), "SCHEMA_DOES_NOT_EXIST",
                    "Schema '" + catalog + "." + schema + "'");
            List<JsonNode> tables = new ArrayList<>();
            list(data.path("tables"), Map.of("catalog_name", catalog, "schema_name", schema))
                    .forEach(t -> tables.add(table(t)));
            answer = listing("tables", tables);
        } else if (api.equals("api/2.1/unity-catalog") && s.size() == 5 && s.get(3).equals("tables")) {
            answer = table(stored(s.get(4)));
        } else if (api.equals("api/2.0/lineage-tracking") && s.size() == 4 && s.get(3).equals("table-lineage")) {
            answer = lineage(stored(required(request, "table_name")), "true".equals(request.query.get("include_entity_lineage")));
        } else if (api.equals("api/2.1/jobs") && s.size() == 4 && s.get(3).equals("get")) {
            answer = job(required(request, "job_id"));
        } else {
            throw new HttpError(404, "ENDPOINT_NOT_FOUND: " + request.path);
        }
        request.send(200, answer);
    }

    @Override
    protected JsonNode error(String message) {
        return databricksError(message);
    }

    /** A Databricks error body: the {@code CODE: message} of the error as {@code error_code} and {@code message}. */
    static ObjectNode databricksError(String message) {
        int colon = message.indexOf(": ");
        return colon < 0 ? JSON.createObjectNode().put("message", message)
                : JSON.createObjectNode().put("error_code", message.substring(0, colon)).put("message", message.substring(colon + 2));
    }

    /** Client credentials: the Basic auth pair must be a client of the data file. */
    private JsonNode token(Request request) {
        Map<String, String> form = Request.form(request.body);
        String[] basic = request.basicAuth();
        if (!"client_credentials".equals(form.get("grant_type"))) {
            throw new HttpError(400, "unsupported_grant_type: " + form.get("grant_type"));
        }
        if (basic == null || !known(data.path("clients"), "client_id", basic[0], "client_secret", basic[1])) {
            throw new HttpError(401, "invalid_client: Client authentication failed");
        }
        long ttl = data.path("token_ttl").asLong(3600);
        String token = issueToken(ttl);
        return JSON.createObjectNode().put("access_token", token).put("token_type", "Bearer")
                .put("expires_in", ttl).put("scope", form.getOrDefault("scope", "all-apis"));
    }

    /** The {@code items} under {@code key}, which is left out when there are none. */
    private static JsonNode listing(String key, List<JsonNode> items) {
        ObjectNode answer = JSON.createObjectNode();
        if (!items.isEmpty()) {
            answer.putArray(key).addAll(items);
        }
        return answer;
    }

    /** The stored table named {@code catalog.schema.table}. */
    private JsonNode stored(String fullName) {
        String[] parts = fullName.split("\\.", 3);
        Map<String, String> keys = parts.length < 3 ? Map.of("name", fullName)
                : Map.of("catalog_name", parts[0], "schema_name", parts[1], "name", parts[2]);
        return find(data.path("tables"), keys, "TABLE_DOES_NOT_EXIST", "Table '" + fullName + "'");
    }

    private static String fullName(JsonNode table) {
        return table.path("catalog_name").asText() + "." + table.path("schema_name").asText() + "." + table.path("name").asText();
    }

    /** The table as the API answers it: its full name, and each column with its Spark type as {@code type_json}. */
    private static JsonNode table(JsonNode stored) {
        ObjectNode table = stored.deepCopy();
        table.put("full_name", fullName(stored));
        ArrayNode columns = table.putArray("columns");
        int position = 0;
        for (JsonNode field : stored.path("columns")) {
            JsonNode type = field.path("type");
            String typeName = (type.isTextual() ? type.asText() : type.path("type").asText()).replaceAll("\\(.*", "");
            ObjectNode column = columns.addObject().put("name", field.path("name").asText())
                    .put("type_name", typeName.equals("integer") ? "INT" : typeName.toUpperCase(Locale.ROOT))
                    .put("type_text", type.isTextual() ? type.asText() : type.path("type").asText())
                    .put("type_json", field.toString())
                    .put("position", position++)
                    .put("nullable", field.path("nullable").asBoolean(true));
            if (field.path("metadata").has("comment")) {
                column.put("comment", field.path("metadata").path("comment").asText());
            }
        }
        return table;
    }

    /**
     * Upstreams of a table: the inputs of every job that writes it (with the jobs when entity
     * lineage is asked for) and the tables a view depends on, one entry a table.
     */
    private JsonNode lineage(JsonNode table, boolean withEntities) {
        String name = fullName(table);
        Map<String, ObjectNode> upstreams = new LinkedHashMap<>();
        for (JsonNode job : data.path("jobs")) {
            if (contains(job.path("outputs"), name)) {
                for (JsonNode input : job.path("inputs")) {
                    ObjectNode upstream = upstream(upstreams, input.asText());
                    if (withEntities) {
                        ArrayNode jobs = upstream.has("jobInfos") ? (ArrayNode) upstream.get("jobInfos") : upstream.putArray("jobInfos");
                        jobs.addObject().put("workspace_id", data.path("workspace_id").asText()).put("job_id", job.path("job_id").asText());
                    }
                }
            }
        }
        for (JsonNode dependency : table.path("view_dependencies").path("dependencies")) {
            if (dependency.path("table").has("table_full_name")) {
                upstream(upstreams, dependency.path("table").path("table_full_name").asText());
            }
        }
        ObjectNode answer = JSON.createObjectNode();
        if (!upstreams.isEmpty()) {
            answer.putArray("upstreams").addAll(upstreams.values());
        }
        return answer;
    }

    private ObjectNode upstream(Map<String, ObjectNode> upstreams, String fullName) {
        return upstreams.computeIfAbsent(fullName, n -> {
            JsonNode source = stored(n);
            ObjectNode upstream = JSON.createObjectNode();
            upstream.putObject("tableInfo").put("name", source.path("name").asText())
                    .put("catalog_name", source.path("catalog_name").asText())
                    .put("schema_name", source.path("schema_name").asText())
                    .put("table_type", source.path("table_type").asText());
            return upstream;
        });
    }

    /** The job with its input and output tables as table references. */
    private JsonNode job(String jobId) {
        ObjectNode job = find(data.path("jobs"), Map.of("job_id", jobId), "RESOURCE_DOES_NOT_EXIST", "Job " + jobId).deepCopy();
        for (String key : List.of("inputs", "outputs")) {
            ArrayNode tables = JSON.createArrayNode();
            job.path(key).forEach(t -> {
                JsonNode source = stored(t.asText());
                tables.addObject().put("full_name", t.asText()).put("name", source.path("name").asText())
                        .put("catalog_name", source.path("catalog_name").asText())
                        .put("schema_name", source.path("schema_name").asText());
            });
            job.set(key, tables);
        }
        return job;
    }

    private static String required(Request request, String name) {
        String value = request.query.get(name);
        if (value == null || value.isEmpty()) {
            throw new HttpError(400, "INVALID_PARAMETER_VALUE: Missing required field: " + name);
        }
        return value;
    }

    /** The elements of {@code array} whose fields hold the given values. */
    private static List<JsonNode> list(JsonNode array, Map<String, String> keys) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode n : array) {
            if (keys.entrySet().stream().allMatch(k -> n.path(k.getKey()).asText().equals(k.getValue()))) {
                found.add(n);
            }
        }
        return found;
    }

    private static JsonNode find(JsonNode array, Map<String, String> keys, String errorCode, String what) {
        List<JsonNode> found = list(array, keys);
        if (found.isEmpty()) {
            throw new HttpError(404, errorCode + ": " + what + " does not exist.");
        }
        return found.get(0);
    }
}
