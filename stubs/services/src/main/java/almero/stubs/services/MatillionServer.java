// Stand-in: the Matillion ETL REST API v1 (groups, projects, environment and job exports, versions, transformation jobs), answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Serves {@code /rest/v1} with Basic auth: {@code GET group}, {@code group/name/{g}/project},
 * {@code …/project/name/{p}/environment/export}, {@code …/project/name/{p}/version},
 * {@code …/version/name/{v}/transformation} and {@code …/version/name/{v}/job/name/{j}/export}.
 * Data file: {@code version} (the ETL's), {@code users[] {username, password}} and
 * {@code groups[] {name, projects[] {name, platform, environments[], versions[] {name, jobs[]
 * {info {name, id, description, type}, jobObject}}}}}. The transformation list holds the jobs of
 * type {@code TRANSFORMATION}; an export wraps objects as {@code {version, environment, objects}},
 * {@code environment} being the project's platform.
 */
public class MatillionServer extends StubServer {
    public MatillionServer(JsonNode data) {
        super(data);
    }

    @Override
    protected void handle(Request request) {
        String[] user = request.basicAuth();
        if (user == null || !known(data.path("users"), "username", user[0], "password", user[1])) {
            throw new HttpError(401, "Unauthorized");
        }
        if (!request.method.equals("GET")) {
            throw new HttpError(405, "method not allowed: " + request.method);
        }
        List<String> s = request.segments;
        if (s.size() < 3 || !s.subList(0, 2).equals(List.of("rest", "v1"))) {
            throw new HttpError(404, "not found: " + request.path);
        }
        s = s.subList(2, s.size());
        String last = s.get(s.size() - 1);
        JsonNode answer;
        if (s.equals(List.of("group"))) {
            answer = names(data.path("groups"));
        } else if (s.size() == 4 && last.equals("project")) {
            answer = names(item(data, "groups", s, 0).path("projects"));
        } else if (s.size() == 8 && s.get(6).equals("environment") && last.equals("export")) {
            JsonNode project = project(s);
            answer = export(project, project.path("environments"));
        } else if (s.size() == 7 && last.equals("version")) {
            answer = names(project(s).path("versions"));
        } else if (s.size() == 10 && last.equals("transformation")) {
            answer = JSON.createArrayNode();
            for (JsonNode job : item(project(s), "versions", s, 6).path("jobs")) {
                if (job.path("info").path("type").asText().equals("TRANSFORMATION")) {
                    ((ArrayNode) answer).add(job.path("info"));
                }
            }
        } else if (s.size() == 13 && last.equals("export")) {
            JsonNode project = project(s);
            JsonNode job = item(item(project, "versions", s, 6), "jobs", s, 9);
            answer = export(project, JSON.createArrayNode().add(job));
        } else {
            throw new HttpError(404, "not found: " + request.path);
        }
        request.send(200, answer);
    }

    private JsonNode project(List<String> s) {
        return item(item(data, "groups", s, 0), "projects", s, 3);
    }

    /**
     * The item of {@code parent.field} named {@code s[at+2]}, where {@code s[at], s[at+1]} read
     * {@code <kind>/name}; a job's name is that of its {@code info}.
     */
    private static JsonNode item(JsonNode parent, String field, List<String> s, int at) {
        if (!s.get(at).equals(field.substring(0, field.length() - 1))
                || !s.get(at + 1).equals("name")) {
            throw new HttpError(404, "not found: /" + String.join("/", s));
        }
        for (JsonNode item : parent.path(field)) {
            JsonNode named = item.has("info") ? item.path("info") : item;
            if (named.path("name").asText().equals(s.get(at + 2))) {
                return item;
            }
        }
        throw new HttpError(404, s.get(at) + " not found: " + s.get(at + 2));
    }

    private static ArrayNode names(JsonNode items) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode item : items) {
            list.addObject().put("name", item.path("name").asText());
        }
        return list;
    }

    private ObjectNode export(JsonNode project, JsonNode objects) {
        ObjectNode export = JSON.createObjectNode();
        export.put("version", data.path("version").asText());
        export.put("environment", project.path("platform").asText());
        export.set("objects", objects);
        return export;
    }
}
