// Stand-in: the Looker REST API 4.0 (login, dashboards, folders, connections, LookML explores), answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves {@code /api/4.0}: {@code POST login} (client credentials), then with a Bearer token
 * {@code GET dashboards/search}, {@code dashboards/{id}}, {@code folders/{id}/ancestors},
 * {@code connections} and {@code lookml_models/{model}/explores/{explore}}.
 * Data file: {@code clients[] {client_id, client_secret}}, {@code token_ttl} (seconds),
 * {@code folders[] {id, name, parent_id}}, {@code dashboards[]} (a dashboard with {@code folder_id}, null for none),
 * {@code connections[]} and {@code lookml_models[] {name, explores[]}}.
 */
public class LookerServer extends StubServer {
    public LookerServer(JsonNode data) {
        super(data);
    }

    @Override
    protected void handle(Request request) {
        List<String> s = request.segments;
        if (s.size() < 3 || !s.get(0).equals("api") || !s.get(1).equals("4.0")) {
            throw new HttpError(404, "not found: " + request.path);
        }
        s = s.subList(2, s.size());
        if (s.equals(List.of("login")) && request.method.equals("POST")) {
            request.send(200, login(request));
            return;
        }
        if (!validToken(request.bearer())) {
            throw new HttpError(401, "Requires authentication.");
        }
        if (!request.method.equals("GET")) {
            throw new HttpError(405, "method not allowed: " + request.method);
        }
        JsonNode answer;
        if (s.equals(List.of("dashboards", "search"))) {
            answer = searchDashboards(request.intParam("offset", 0), request.intParam("limit", -1));
        } else if (s.size() == 2 && s.get(0).equals("dashboards")) {
            answer = dashboard(s.get(1));
        } else if (s.size() == 3 && s.get(0).equals("folders") && s.get(2).equals("ancestors")) {
            answer = ancestors(s.get(1));
        } else if (s.equals(List.of("connections"))) {
            answer = data.path("connections");
        } else if (s.size() == 4 && s.get(0).equals("lookml_models") && s.get(2).equals("explores")) {
            answer = explore(s.get(1), s.get(3));
        } else {
            throw new HttpError(404, "not found: " + request.path);
        }
        request.send(200, answer);
    }

    /** Client id and secret, from the form body, must match a client of the data file. */
    private JsonNode login(Request request) {
        Map<String, String> form = Request.form(request.body);
        if (!known(data.path("clients"), "client_id", form.get("client_id"), "client_secret", form.get("client_secret"))) {
            throw new HttpError(401, "Invalid client credentials.");
        }
        long ttl = data.path("token_ttl").asLong(3600);
        String token = issueToken(ttl);
        return JSON.createObjectNode().put("access_token", token).put("token_type", "Bearer").put("expires_in", ttl);
    }

    private JsonNode searchDashboards(int offset, int limit) {
        ArrayNode page = JSON.createArrayNode();
        List<JsonNode> dashboards = new ArrayList<>();
        data.path("dashboards").forEach(dashboards::add);
        for (JsonNode d : page(dashboards, offset, limit)) {
            page.addObject().put("id", d.path("id").asText()).put("title", d.path("title").asText())
                    .set("folder", folderOf(d));
        }
        return page;
    }

    /** The dashboard as the data file holds it, with its folder object in place of {@code folder_id}. */
    private JsonNode dashboard(String id) {
        JsonNode d = find(data.path("dashboards"), "id", id, "dashboard");
        ObjectNode answer = d.deepCopy();
        answer.remove("folder_id");
        answer.set("folder", folderOf(d));
        return answer;
    }

    /** The folder's ancestors, root first, without the folder itself. */
    private JsonNode ancestors(String folderId) {
        List<JsonNode> chain = new ArrayList<>();
        JsonNode parent = folder(folderId).path("parent_id");
        while (!parent.isMissingNode() && !parent.isNull()) {
            JsonNode f = folder(parent.asText());
            chain.add(0, f);
            parent = f.path("parent_id");
        }
        return JSON.createArrayNode().addAll(chain);
    }

    private JsonNode folderOf(JsonNode dashboard) {
        JsonNode id = dashboard.path("folder_id");
        return id.isTextual() ? folder(id.asText()) : NullNode.getInstance();
    }

    private JsonNode folder(String id) {
        return find(data.path("folders"), "id", id, "folder");
    }

    /** The explore with its {@code id} ({@code model::explore}) and {@code model_name}. */
    private JsonNode explore(String model, String name) {
        JsonNode m = find(data.path("lookml_models"), "name", model, "model");
        ObjectNode explore = find(m.path("explores"), "name", name, "explore").deepCopy();
        return explore.put("id", model + "::" + name).put("model_name", model);
    }

    private static JsonNode find(JsonNode array, String key, String value, String what) {
        for (JsonNode n : array) {
            if (n.path(key).asText().equals(value)) {
                return n;
            }
        }
        throw new HttpError(404, "no " + what + " " + value);
    }
}
