// Stand-in: the Qlik Cloud REST API (OAuth token, items, apps and their data model, users, lineage graphs, data connections), answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Serves {@code POST /oauth/token} (client credentials grant, client id and secret in a Basic
 * header), then, with a Bearer API key or issued token, {@code GET /api/v1/items?resourceType=},
 * {@code apps/{id}}, {@code apps/{id}/data/metadata}, {@code users/{id}},
 * {@code lineage-graphs/nodes/{qri}} (the app's QRI {@code qri:app:sense://{id}}; 404 without
 * lineage) and {@code data-connections}.
 * Data file: {@code apiKeys[]}, {@code clients[] {clientId, clientSecret}}, {@code tokenTtl}
 * (seconds), {@code users[] {id, name}}, {@code dataConnections[]}, {@code items[]} (items other
 * than apps: {@code {resourceType, resourceId, name}}) and {@code apps[] {attributes {id, name, …},
 * dataModel {fields, tables, usage}, lineage {<node qri>: {label, …}}}}. The item list holds every
 * app (resource type {@code app}) and the other items; a lineage graph holds the app's node and the
 * nodes of its {@code lineage}.
 */
public class QlikCloudServer extends StubServer {
    public QlikCloudServer(JsonNode data) {
        super(data);
    }

    @Override
    protected void handle(Request request) {
        List<String> s = request.segments;
        if (s.equals(List.of("oauth", "token")) && request.method.equals("POST")) {
            request.send(200, token(request));
            return;
        }
        String bearer = request.bearer();
        if (!contains(data.path("apiKeys"), bearer) && !validToken(bearer)) {
            throw new HttpError(401, "Unauthorized");
        }
        if (!request.method.equals("GET")) {
            throw new HttpError(405, "method not allowed: " + request.method);
        }
        if (s.size() < 3 || !s.subList(0, 2).equals(List.of("api", "v1"))) {
            throw new HttpError(404, "not found: " + request.path);
        }
        s = s.subList(2, s.size());
        JsonNode answer;
        if (s.equals(List.of("items"))) {
            answer = items(request.query.get("resourceType"));
        } else if (s.size() == 2 && s.get(0).equals("apps")) {
            answer = JSON.createObjectNode().set("attributes", app(s.get(1)).path("attributes"));
        } else if (s.size() == 4 && s.get(0).equals("apps") && s.subList(2, 4).equals(List.of("data", "metadata"))) {
            answer = required(app(s.get(1)).path("dataModel"), "data model of app " + s.get(1));
        } else if (s.size() == 2 && s.get(0).equals("users")) {
            answer = required(find(data.path("users"), "id", s.get(1)), "user " + s.get(1));
        } else if (s.size() == 3 && s.subList(0, 2).equals(List.of("lineage-graphs", "nodes"))) {
            answer = lineage(s.get(2));
        } else if (s.equals(List.of("data-connections"))) {
            answer = JSON.createObjectNode().set("data", data.path("dataConnections"));
        } else {
            throw new HttpError(404, "not found: " + request.path);
        }
        request.send(200, answer);
    }

    /** Issues a token to a client of the data file (Basic auth) asking the client credentials grant. */
    private JsonNode token(Request request) {
        String[] client = request.basicAuth();
        if (client == null || !known(data.path("clients"), "clientId", client[0], "clientSecret", client[1])) {
            throw new HttpError(401, "invalid_client");
        }
        if (!"client_credentials".equals(Request.form(request.body).get("grant_type"))) {
            throw new HttpError(400, "unsupported_grant_type");
        }
        int ttl = data.path("tokenTtl").asInt(3600);
        String token = issueToken(ttl);
        return JSON.createObjectNode().put("access_token", token).put("token_type", "bearer").put("expires_in", ttl);
    }

    private JsonNode items(String resourceType) {
        ArrayNode all = JSON.createArrayNode();
        for (JsonNode app : data.path("apps")) {
            JsonNode attributes = app.path("attributes");
            all.add(JSON.createObjectNode().put("resourceType", "app")
                    .put("resourceId", attributes.path("id").asText()).put("name", attributes.path("name").asText()));
        }
        all.addAll((ArrayNode) data.path("items"));
        ArrayNode selected = JSON.createArrayNode();
        for (JsonNode item : all) {
            if (resourceType == null || item.path("resourceType").asText().equals(resourceType)) {
                selected.add(item);
            }
        }
        return JSON.createObjectNode().set("data", selected);
    }

    /** The graph of the node {@code qri:app:sense://{id}}: the app's node and the nodes its data comes from. */
    private JsonNode lineage(String qri) {
        String prefix = "qri:app:sense://";
        JsonNode app = qri.startsWith(prefix) ? find(data.path("apps"), "id", qri.substring(prefix.length())) : null;
        if (app == null || !app.has("lineage")) {
            throw new HttpError(404, "no lineage for node " + qri);
        }
        ObjectNode nodes = JSON.createObjectNode();
        nodes.putObject(qri).put("label", app.path("attributes").path("name").asText()).putObject("metadata").put("type", "APP");
        nodes.setAll((ObjectNode) app.path("lineage"));
        ObjectNode graph = JSON.createObjectNode().put("id", qri).put("directed", true);
        graph.set("nodes", nodes);
        return JSON.createObjectNode().set("graph", graph);
    }

    private JsonNode app(String id) {
        return required(find(data.path("apps"), "id", id), "app " + id);
    }

    /** The element whose {@code field} (in its {@code attributes} for an app) is {@code value}, or null. */
    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode element : array) {
            JsonNode holder = element.has("attributes") ? element.path("attributes") : element;
            if (holder.path(field).asText().equals(value)) {
                return element;
            }
        }
        return null;
    }

    private static JsonNode required(JsonNode node, String what) {
        if (node == null || node.isMissingNode()) {
            throw new HttpError(404, what + " not found");
        }
        return node;
    }
}
