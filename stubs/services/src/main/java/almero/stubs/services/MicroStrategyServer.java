// Stand-in: the MicroStrategy Library REST API (login, projects, searches, dossiers and their instances and prompts, cubes, metadata searches, schema model, datasources, users), answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves {@code /api}: {@code POST auth/login} (JSON {@code loginMode}, {@code username},
 * {@code password}) answers 204 with a token in {@code X-MSTR-AuthToken} and a {@code JSESSIONID}
 * cookie; every other call needs both. Calls on a project's objects name the project in
 * {@code X-MSTR-ProjectID}. Unknown ids give 404; the definition of a prompted dossier gives 409
 * {@code ERR010} until the prompts of an instance of it are answered.
 * Data file: {@code users[] {id, name, username, password, defaultEmailAddress}},
 * {@code allowAnonymous}, {@code projects[] {id, name}}, {@code folders[] {id, projectId, name, parentId}},
 * {@code dossiers[] {id, projectId, name, subtype, folderId, ownerId, dateCreated, dateModified,
 * certified, chapters[], datasets[] (report ids), embeddedDatasets[] {id, name, attributes[], metrics[],
 * otherObjects[] (available objects as given, such as a custom group)},
 * prompts[]}} (an ELEMENTS/OBJECTS prompt lists its choices in {@code elements[]}/{@code objects[]}),
 * {@code reports[] {id, projectId, name, description, subtype, attributes[], metrics[]}} (subtype 776,
 * 779 or 780: a cube), {@code attributes[] {id, projectId, name, description, tableId, forms[]}} (one
 * without {@code tableId} is no schema attribute), {@code metrics[] {id, projectId, name, description,
 * expression, dataType}}, {@code tables[] {id, projectId, name, datasourceId, physicalTable}},
 * {@code datasources[] {id, name, type, connectionId}} and {@code connections[] {id, name, connectionString}}.
 */
public class MicroStrategyServer extends StubServer {
    private static final int DOCUMENT = 55;
    private static final int REPORT = 3;
    private static final int METRIC = 4;
    private static final int ATTRIBUTE = 12;

    /** Session token to session cookie. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Instance id to instance: {@code dossierId} and, once given, the {@code answers} by prompt id. */
    private final Map<String, ObjectNode> instances = new ConcurrentHashMap<>();
    /** Metadata search id to its results. */
    private final Map<String, List<JsonNode>> searches = new ConcurrentHashMap<>();

    public MicroStrategyServer(JsonNode data) {
        super(data);
    }

    /** An error answer in the server's shape: {@code code}, {@code message}, {@code ticketId}. */
    private static final class ApiError extends HttpError {
        final String code;

        ApiError(int status, String code, String message) {
            super(status, message);
            this.code = code;
        }
    }

    @Override
    protected void handle(Request request) {
        try {
            route(request);
        } catch (ApiError e) {
            request.send(e.status, JSON.createObjectNode().put("code", e.code).put("message", e.getMessage())
                    .put("ticketId", UUID.randomUUID().toString().replace("-", "")));
        }
    }

    private void route(Request request) {
        List<String> s = request.segments;
        if (s.isEmpty() || !s.get(0).equals("api")) {
            throw notFound("path " + request.path);
        }
        s = s.subList(1, s.size());
        String call = request.method + " " + String.join("/", s);
        if (call.equals("POST auth/login")) {
            login(request);
            return;
        }
        String token = request.header("X-MSTR-AuthToken");
        String cookie = token == null ? null : sessions.get(token);
        if (cookie == null || !String.valueOf(request.header("Cookie")).contains("JSESSIONID=" + cookie)) {
            throw new ApiError(401, "ERR009", "The user's session has expired, please reauthenticate");
        }
        int n = s.size();
        JsonNode answer;
        if (call.equals("GET projects")) {
            answer = projects();
        } else if (call.equals("GET searches/results")) {
            answer = search(request);
        } else if (n == 2 && call.startsWith("GET users/")) {
            answer = user(s.get(1));
        } else if (call.equals("POST metadataSearches/results")) {
            answer = startMetadataSearch(request, project(request));
        } else if (call.equals("GET metadataSearches/results")) {
            answer = metadataSearchResults(request);
        } else if (n == 2 && call.startsWith("GET objects/")) {
            answer = object(project(request), s.get(1), request.intParam("type", -1));
        } else if (n == 4 && call.startsWith("GET v2/dossiers/") && s.get(3).equals("definition")) {
            JsonNode dossier = dossier(project(request), s.get(2));
            if (dossier.has("prompts")) {
                throw promptsNotAnswered();
            }
            answer = definition(dossier);
        } else if (n == 6 && call.startsWith("GET v2/dossiers/") && s.get(3).equals("instances") && s.get(5).equals("definition")) {
            JsonNode dossier = dossier(project(request), s.get(2));
            if (!instance(dossier, s.get(4)).has("answers") && dossier.has("prompts")) {
                throw promptsNotAnswered();
            }
            answer = definition(dossier);
        } else if (n == 3 && call.startsWith("POST documents/") && s.get(2).equals("instances")) {
            JsonNode dossier = dossier(project(request), s.get(1));
            String mid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            instances.put(mid, JSON.createObjectNode().put("dossierId", dossier.path("id").asText()));
            request.send(201, JSON.createObjectNode().put("mid", mid));
            return;
        } else if (n >= 5 && s.get(0).equals("documents") && s.get(2).equals("instances") && s.get(4).equals("prompts")) {
            JsonNode dossier = dossier(project(request), s.get(1));
            ObjectNode instance = instance(dossier, s.get(3));
            if (n == 5 && request.method.equals("GET")) {
                answer = prompts(dossier, instance);
            } else if (n == 6 && request.method.equals("PUT") && s.get(5).equals("answers")) {
                answerPrompts(dossier, instance, request.jsonBody());
                request.send(204, null);
                return;
            } else if (n == 7 && request.method.equals("GET") && (s.get(6).equals("elements") || s.get(6).equals("objects"))) {
                answer = choices(dossier, s.get(5), s.get(6), request.intParam("offset", 0), request.intParam("limit", -1));
            } else {
                throw notFound("path " + request.path);
            }
        } else if (n == 3 && call.startsWith("GET v2/cubes/")) {
            answer = cube(project(request), s.get(2));
        } else if (n == 3 && call.startsWith("GET model/metrics/")) {
            JsonNode metric = find("metrics", s.get(2), project(request));
            answer = JSON.createObjectNode().set("expression", JSON.createObjectNode().put("text", metric.path("expression").asText(null)));
        } else if (n == 3 && call.startsWith("GET model/attributes/")) {
            answer = attribute(project(request), s.get(2));
        } else if (n == 3 && call.startsWith("GET model/tables/")) {
            answer = table(project(request), s.get(2));
        } else if (n == 3 && call.startsWith("GET datasources/connections/")) {
            JsonNode connection = find("connections", s.get(2), null);
            answer = JSON.createObjectNode().put("id", connection.path("id").asText()).put("name", connection.path("name").asText())
                    .put("connectionString", connection.path("connectionString").asText(null));
        } else if (n == 2 && call.startsWith("GET datasources/")) {
            answer = datasource(s.get(1));
        } else {
            throw notFound("path " + request.path);
        }
        request.send(200, answer);
    }

    /** Standard mode (1) checks user and password; anonymous mode (8) needs {@code allowAnonymous}. */
    private void login(Request request) {
        JsonNode body = request.jsonBody();
        int mode = body.path("loginMode").asInt(1);
        boolean known = mode == 8 && data.path("allowAnonymous").asBoolean()
                || mode == 1 && known(data.path("users"), "username", body.path("username").asText(null),
                        "password", body.path("password").asText(null));
        if (!known) {
            throw new ApiError(401, "ERR003", "Login failure due to invalid credentials");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String cookie = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(token, cookie);
        request.exchange.getResponseHeaders().set("X-MSTR-AuthToken", token);
        request.exchange.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + cookie + "; Path=/; HttpOnly");
        request.send(204, null);
    }

    private JsonNode projects() {
        ArrayNode projects = JSON.createArrayNode();
        data.path("projects").forEach(p -> projects.addObject().put("id", p.path("id").asText()).put("name", p.path("name").asText()));
        return projects;
    }

    /** The objects of the {@code type} in the project of the header, or in every project, paged. */
    private JsonNode search(Request request) {
        String project = request.header("X-MSTR-ProjectID");
        int type = request.intParam("type", -1);
        List<JsonNode> found = new ArrayList<>();
        if (type == DOCUMENT) {
            for (JsonNode d : data.path("dossiers")) {
                if (project == null || project.equals(d.path("projectId").asText())) {
                    ObjectNode hit = JSON.createObjectNode().put("name", d.path("name").asText()).put("id", d.path("id").asText())
                            .put("type", DOCUMENT).put("subtype", d.path("subtype").asInt()).put("projectId", d.path("projectId").asText());
                    if (request.query.getOrDefault("getAncestors", "false").equals("true")) {
                        hit.set("ancestors", ancestors(d));
                    }
                    found.add(hit);
                }
            }
        }
        ObjectNode answer = JSON.createObjectNode().put("totalItems", found.size());
        answer.set("result", page(found, request.intParam("offset", 0), request.intParam("limit", -1)));
        return answer;
    }

    /** The folders above the dossier, top-down from the project's root, the parent at level 1. */
    private ArrayNode ancestors(JsonNode dossier) {
        List<JsonNode> chain = new ArrayList<>();
        String folderId = dossier.path("folderId").asText(null);
        while (folderId != null) {
            JsonNode folder = find("folders", folderId, dossier.path("projectId").asText());
            chain.add(0, folder);
            folderId = folder.path("parentId").asText(null);
        }
        chain.add(0, find("projects", dossier.path("projectId").asText(), null));
        ArrayNode ancestors = JSON.createArrayNode();
        for (int i = 0; i < chain.size(); i++) {
            ancestors.addObject().put("name", chain.get(i).path("name").asText()).put("id", chain.get(i).path("id").asText())
                    .put("level", chain.size() - i);
        }
        return ancestors;
    }

    private JsonNode user(String id) {
        JsonNode user = find("users", id, null);
        return JSON.createObjectNode().put("id", user.path("id").asText()).put("name", user.path("name").asText())
                .put("username", user.path("username").asText()).put("defaultEmailAddress", user.path("defaultEmailAddress").asText(null));
    }

    /** The dossier as an object of type 55, with its owner, ancestors and certification. */
    private JsonNode object(String project, String id, int type) {
        if (type != DOCUMENT) {
            throw notFound("object " + id + " of type " + type);
        }
        JsonNode d = dossier(project, id);
        JsonNode owner = find("users", d.path("ownerId").asText(), null);
        ObjectNode answer = JSON.createObjectNode().put("id", d.path("id").asText()).put("name", d.path("name").asText())
                .put("type", DOCUMENT).put("subtype", d.path("subtype").asInt())
                .put("dateCreated", d.path("dateCreated").asText()).put("dateModified", d.path("dateModified").asText());
        answer.putObject("owner").put("id", owner.path("id").asText()).put("name", owner.path("name").asText());
        answer.set("ancestors", ancestors(d));
        answer.putObject("certifiedInfo").put("certified", d.path("certified").asBoolean());
        return answer;
    }

    private JsonNode dossier(String project, String id) {
        return find("dossiers", id, project);
    }

    /** Chapters and pages, and every dataset: the reports it uses and its embedded ones. */
    private JsonNode definition(JsonNode dossier) {
        String project = dossier.path("projectId").asText();
        ObjectNode answer = JSON.createObjectNode().put("id", dossier.path("id").asText()).put("name", dossier.path("name").asText());
        answer.set("chapters", dossier.path("chapters").deepCopy());
        ArrayNode datasets = answer.putArray("datasets");
        List<JsonNode> all = new ArrayList<>();
        dossier.path("datasets").forEach(id -> all.add(find("reports", id.asText(), project)));
        dossier.path("embeddedDatasets").forEach(all::add);
        for (JsonNode ds : all) {
            ArrayNode objects = datasets.addObject().put("id", ds.path("id").asText()).put("name", ds.path("name").asText())
                    .putArray("availableObjects");
            ds.path("attributes").forEach(a -> objects.add(field("attributes", a.asText(), project)));
            ds.path("metrics").forEach(m -> objects.add(field("metrics", m.asText(), project)));
            ds.path("otherObjects").forEach(o -> objects.add(o.deepCopy()));
        }
        return answer;
    }

    /** An attribute ({@code forms}) or a metric ({@code dataType}) as a dataset or cube lists it. */
    private ObjectNode field(String kind, String id, String project) {
        JsonNode f = find(kind, id, project);
        ObjectNode field = JSON.createObjectNode().put("id", id).put("name", f.path("name").asText())
                .put("type", kind.equals("attributes") ? "attribute" : "metric");
        if (kind.equals("attributes")) {
            field.set("forms", f.path("forms").isArray() ? f.path("forms").deepCopy() : JSON.createArrayNode());
        } else if (f.has("dataType")) {
            field.put("dataType", f.path("dataType").asText());
        }
        return field;
    }

    private ObjectNode instance(JsonNode dossier, String mid) {
        ObjectNode instance = instances.get(mid);
        if (instance == null || !instance.path("dossierId").asText().equals(dossier.path("id").asText())) {
            throw notFound("instance " + mid);
        }
        return instance;
    }

    private static ApiError promptsNotAnswered() {
        return new ApiError(409, "ERR010", "The document has prompts that must be answered");
    }

    /** The dossier's prompts without their choices, with the instance's answers once given. */
    private JsonNode prompts(JsonNode dossier, JsonNode instance) {
        ArrayNode prompts = JSON.createArrayNode();
        for (JsonNode p : dossier.path("prompts")) {
            ObjectNode prompt = p.deepCopy();
            prompt.remove(List.of("elements", "objects"));
            JsonNode answer = instance.path("answers").path(p.path("id").asText());
            if (!answer.isMissingNode()) {
                prompt.set("answers", answer);
            }
            prompts.add(prompt);
        }
        return prompts;
    }

    /** The elements or objects a prompt can be answered with, paged. */
    private JsonNode choices(JsonNode dossier, String promptId, String kind, int offset, int limit) {
        JsonNode prompt = prompt(dossier, promptId);
        if (!prompt.path("type").asText().equals(kind.toUpperCase())) {
            throw new ApiError(400, "ERR004", "prompt " + promptId + " is no " + kind + " prompt");
        }
        List<JsonNode> all = new ArrayList<>();
        prompt.path(kind).forEach(all::add);
        ObjectNode answer = JSON.createObjectNode();
        answer.set(kind, page(all, offset, limit));
        return answer.put("totalSize", all.size());
    }

    private JsonNode prompt(JsonNode dossier, String idOrKey) {
        for (JsonNode p : dossier.path("prompts")) {
            if (idOrKey.equals(p.path("id").asText()) || idOrKey.equals(p.path("key").asText())) {
                return p;
            }
        }
        throw notFound("prompt " + idOrKey);
    }

    /**
     * Checks each answer against its prompt (a VALUE within min..max, a count of ELEMENTS or OBJECTS
     * within min..max, each one of its choices) and that every required prompt is answered; then
     * keeps the answers on the instance.
     */
    private void answerPrompts(JsonNode dossier, ObjectNode instance, JsonNode body) {
        Map<String, JsonNode> answers = new HashMap<>();
        for (JsonNode a : body.path("prompts")) {
            JsonNode prompt = prompt(dossier, a.hasNonNull("id") ? a.path("id").asText() : a.path("key").asText());
            JsonNode answer = a.path("answers");
            if (answer.isMissingNode() || answer.isNull()) {
                continue;
            }
            String name = prompt.path("name").asText();
            switch (prompt.path("type").asText()) {
                case "VALUE":
                    if (prompt.path("dataType").asText().equals("NUMERIC")
                            && (!answer.isNumber() || prompt.has("min") && answer.asDouble() < prompt.path("min").asDouble()
                            || prompt.has("max") && answer.asDouble() > prompt.path("max").asDouble())) {
                        throw new ApiError(400, "ERR004", "answer " + answer + " out of the range of prompt " + name);
                    }
                    break;
                case "ELEMENTS":
                case "OBJECTS":
                    String kind = prompt.path("type").asText().toLowerCase();
                    if (!answer.isArray() || answer.size() < prompt.path("min").asInt(0) || answer.size() > prompt.path("max").asInt(Integer.MAX_VALUE)) {
                        throw new ApiError(400, "ERR004", "wrong count of answers to prompt " + name);
                    }
                    for (JsonNode chosen : answer) {
                        boolean known = false;
                        for (JsonNode choice : prompt.path(kind)) {
                            known |= choice.path("id").asText().equals(chosen.path("id").asText());
                        }
                        if (!known) {
                            throw new ApiError(400, "ERR004", "unknown answer " + chosen.path("id").asText() + " to prompt " + name);
                        }
                    }
                    break;
                default:
                    break;
            }
            answers.put(prompt.path("id").asText(), answer);
        }
        for (JsonNode p : dossier.path("prompts")) {
            if (p.path("required").asBoolean() && !answers.containsKey(p.path("id").asText())) {
                throw new ApiError(400, "ERR004", "required prompt " + p.path("name").asText() + " is not answered");
            }
        }
        ObjectNode kept = instance.putObject("answers");
        answers.forEach(kept::set);
    }

    /**
     * Runs a search for the objects that the object of {@code usedByObject} ({@code id;type})
     * uses: the reports of a dossier (type 55), the attributes and metrics of a report (type 3),
     * restricted to the {@code type} parameters.
     */
    private JsonNode startMetadataSearch(Request request, String project) {
        String[] usedBy = request.query.getOrDefault("usedByObject", "").split(";");
        if (usedBy.length != 2) {
            throw new ApiError(400, "ERR004", "usedByObject must be id;type");
        }
        List<String> types = new ArrayList<>();
        for (String pair : String.valueOf(request.exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("type=")) {
                types.add(pair.substring(5));
            }
        }
        List<JsonNode> results = new ArrayList<>();
        int type = Integer.parseInt(usedBy[1]);
        if (type == DOCUMENT) {
            for (JsonNode id : dossier(project, usedBy[0]).path("datasets")) {
                JsonNode r = find("reports", id.asText(), project);
                results.add(item(r, REPORT, r.path("subtype").asInt()));
            }
        } else if (type == REPORT) {
            JsonNode report = find("reports", usedBy[0], project);
            report.path("attributes").forEach(a -> results.add(item(find("attributes", a.asText(), project), ATTRIBUTE, 3072)));
            report.path("metrics").forEach(m -> results.add(item(find("metrics", m.asText(), project), METRIC, 1024)));
        } else {
            throw notFound("object " + usedBy[0] + " of type " + type);
        }
        results.removeIf(r -> !types.isEmpty() && !types.contains(r.path("type").asText()));
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        searches.put(id, results);
        return JSON.createObjectNode().put("id", id).put("totalItems", results.size());
    }

    private static JsonNode item(JsonNode object, int type, int subtype) {
        ObjectNode item = JSON.createObjectNode().put("id", object.path("id").asText()).put("name", object.path("name").asText())
                .put("type", type).put("subtype", subtype);
        if (object.has("description")) {
            item.put("description", object.path("description").asText());
        }
        return item;
    }

    private JsonNode metadataSearchResults(Request request) {
        List<JsonNode> results = searches.get(String.valueOf(request.query.get("searchId")));
        if (results == null) {
            throw notFound("search " + request.query.get("searchId"));
        }
        return page(results, request.intParam("offset", 0), request.intParam("limit", -1));
    }

    /** A cube report with its attributes and metrics; any other report is no cube. */
    private JsonNode cube(String project, String id) {
        JsonNode report = find("reports", id, project);
        if (!List.of(776, 779, 780).contains(report.path("subtype").asInt())) {
            throw notFound("cube " + id);
        }
        ObjectNode answer = JSON.createObjectNode().put("id", id).put("name", report.path("name").asText());
        ObjectNode objects = answer.putObject("definition").putObject("availableObjects");
        ArrayNode attributes = objects.putArray("attributes");
        report.path("attributes").forEach(a -> attributes.add(field("attributes", a.asText(), project)));
        ArrayNode metrics = objects.putArray("metrics");
        report.path("metrics").forEach(m -> metrics.add(field("metrics", m.asText(), project)));
        return answer;
    }

    /** A schema attribute with its lookup table; an attribute with no table is none. */
    private JsonNode attribute(String project, String id) {
        JsonNode attribute = find("attributes", id, project);
        if (!attribute.hasNonNull("tableId")) {
            throw notFound("schema attribute " + id);
        }
        JsonNode table = find("tables", attribute.path("tableId").asText(), project);
        ObjectNode answer = JSON.createObjectNode();
        answer.putObject("information").put("objectId", id).put("name", attribute.path("name").asText());
        answer.putObject("attributeLookupTable").put("objectId", table.path("id").asText()).put("name", table.path("name").asText());
        return answer;
    }

    private JsonNode table(String project, String id) {
        JsonNode table = find("tables", id, project);
        ObjectNode answer = JSON.createObjectNode();
        answer.putObject("information").put("objectId", id).put("name", table.path("name").asText());
        answer.set("physicalTable", table.path("physicalTable").deepCopy());
        if (table.hasNonNull("datasourceId")) {
            JsonNode ds = find("datasources", table.path("datasourceId").asText(), null);
            answer.putObject("primaryDataSource").put("objectId", ds.path("id").asText()).put("name", ds.path("name").asText());
        }
        return answer;
    }

    private JsonNode datasource(String id) {
        JsonNode ds = find("datasources", id, null);
        ObjectNode answer = JSON.createObjectNode().put("id", id).put("name", ds.path("name").asText());
        ObjectNode database = answer.putObject("database").put("type", ds.path("type").asText());
        if (ds.hasNonNull("connectionId")) {
            JsonNode connection = find("connections", ds.path("connectionId").asText(), null);
            database.putObject("connection").put("id", connection.path("id").asText()).put("name", connection.path("name").asText());
        }
        return answer;
    }

    /** The project of the X-MSTR-ProjectID header, which must exist. */
    private String project(Request request) {
        String id = request.header("X-MSTR-ProjectID");
        if (id == null) {
            throw new ApiError(400, "ERR006", "X-MSTR-ProjectID header is required");
        }
        return find("projects", id, null).path("id").asText();
    }

    /** The object of the collection with the id, in the project when one is given. */
    private JsonNode find(String collection, String id, String project) {
        for (JsonNode n : data.path(collection)) {
            if (n.path("id").asText().equals(id) && (project == null || !n.has("projectId") || n.path("projectId").asText().equals(project))) {
                return n;
            }
        }
        throw notFound(collection.replaceAll("s$", "") + " " + id);
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, "ERR004", "Could not find " + what);
    }
}
