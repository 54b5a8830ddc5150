// Stand-in: AWS Glue (Data Catalog, jobs, data-flow graph of a job script; AWS JSON 1.1 protocol) and the S3 objects holding the job scripts, on one endpoint, answering from a JSON data file.
package almero.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Glue: {@code POST /} with {@code X-Amz-Target: AWSGlue.<Op>} for {@code GetDatabases},
 * {@code GetTables}, {@code GetTable}, {@code GetJobs} (paged by {@code MaxResults}/{@code NextToken})
 * and {@code GetDataflowGraph} (the graph read from the script's {@code ## @type}, {@code ## @args},
 * {@code ## @return} and {@code ## @inputs} lines). S3: path-style {@code GET /<bucket>/<key>}.
 * Every request is signed: the access key of the Authorization header's {@code Credential} (the
 * signature is not checked) must be one of {@code credentials[] {accessKeyId, secretAccessKey,
 * accountId}}, and its region selects the catalog. Data file: {@code accounts[] {accountId, region,
 * Databases[], Tables[], Jobs[]}} in the API's own field names (tables carry their
 * {@code DatabaseName}; times are ISO instants), and {@code buckets {bucket: {key: [script lines]}}}.
 * A request without {@code CatalogId} reads the caller's own account.
 */
public class GlueServer extends StubServer {
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/]+)/[^/]+/([^/]+)/");
    private static final Set<String> TIMES = Set.of("CreateTime", "UpdateTime", "LastAccessTime", "LastAnalyzedTime",
            "CreatedOn", "LastModifiedOn");

    public GlueServer(JsonNode data) {
        super(data);
    }

    /** A Glue error: the AWS JSON protocol names the exception in {@code __type}. */
    private static final class GlueError extends HttpError {
        final String type;

        GlueError(String type, String message) {
            super(400, message);
            this.type = type;
        }
    }

    @Override
    protected void handle(Request request) {
        String target = request.header("X-Amz-Target");
        try {
            if (target != null && request.method.equals("POST")) {
                request.send(200, glue(request, target));
            } else if (request.method.equals("GET") && request.segments.size() >= 2) {
                s3(request);
            } else {
                throw new GlueError("UnknownOperationException", request.method + " " + request.path);
            }
        } catch (GlueError e) {
            request.send(e.status, JSON.createObjectNode().put("__type", e.type).put("message", e.getMessage()));
        }
    }

    /** The signer's account and region, or null when its access key is unknown. */
    private String[] signer(Request request) {
        Matcher m = CREDENTIAL.matcher(String.valueOf(request.header("Authorization")));
        if (!m.find()) {
            return null;
        }
        for (JsonNode credential : data.path("credentials")) {
            if (credential.path("accessKeyId").asText().equals(m.group(1))) {
                return new String[] {credential.path("accountId").asText(), m.group(2)};
            }
        }
        return null;
    }

    private JsonNode glue(Request request, String target) {
        String[] signer = signer(request);
        if (signer == null) {
            throw new GlueError("UnrecognizedClientException", "The security token included in the request is invalid.");
        }
        JsonNode body = request.jsonBody();
        String op = target.substring(target.indexOf('.') + 1);
        if (op.equals("GetDataflowGraph")) {
            return dataflowGraph(body.path("PythonScript").asText(""));
        }
        String catalogId = body.path("CatalogId").asText(signer[0]);
        JsonNode account = account(catalogId, signer[1]);
        String database = body.path("DatabaseName").asText(null);
        switch (op) {
            case "GetDatabases":
                return page(body, "DatabaseList", wire(account.path("Databases"), catalogId, null, null));
            case "GetTables":
                requireDatabase(account, catalogId, database);
                return page(body, "TableList", wire(account.path("Tables"), catalogId, database, null));
            case "GetTable":
                requireDatabase(account, catalogId, database);
                List<JsonNode> tables = wire(account.path("Tables"), catalogId, database, body.path("Name").asText());
                if (tables.isEmpty()) {
                    throw new GlueError("EntityNotFoundException", "Table " + body.path("Name").asText() + " not found.");
                }
                return JSON.createObjectNode().set("Table", tables.get(0));
            case "GetJobs":
                return page(body, "Jobs", wire(account.path("Jobs"), null, null, null));
            default:
                throw new GlueError("UnknownOperationException", op);
        }
    }

    /** The catalog of the account in the region (empty when the data holds none). */
    private JsonNode account(String accountId, String region) {
        for (JsonNode account : data.path("accounts")) {
            if (account.path("accountId").asText().equals(accountId) && account.path("region").asText().equals(region)) {
                return account;
            }
        }
        return JSON.createObjectNode();
    }

    private static void requireDatabase(JsonNode account, String catalogId, String database) {
        if (wire(account.path("Databases"), catalogId, null, database).isEmpty()) {
            throw new GlueError("EntityNotFoundException", "Database " + database + " not found.");
        }
    }

    /**
     * The entries (of the database, named {@code name}, when given) as the API answers them: with
     * their {@code CatalogId} (catalog entries) and times in epoch seconds.
     */
    private static List<JsonNode> wire(JsonNode entries, String catalogId, String database, String name) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode entry : entries) {
            if ((database != null && !entry.path("DatabaseName").asText().equals(database))
                    || (name != null && !entry.path("Name").asText().equals(name))) {
                continue;
            }
            ObjectNode copy = entry.deepCopy();
            if (catalogId != null) {
                copy.put("CatalogId", catalogId);
            }
            for (String time : TIMES) {
                if (copy.path(time).isTextual()) {
                    copy.put(time, Instant.parse(copy.path(time).asText()).toEpochMilli() / 1000.0);
                }
            }
            result.add(copy);
        }
        return result;
    }

    /** One page of {@code items}; the token is the offset of the next page. */
    private static JsonNode page(JsonNode body, String key, List<JsonNode> items) {
        int offset;
        try {
            offset = body.has("NextToken") ? Integer.parseInt(body.path("NextToken").asText()) : 0;
        } catch (NumberFormatException e) {
            throw new GlueError("InvalidInputException", "Invalid pagination token");
        }
        int size = body.path("MaxResults").asInt(100);
        int end = Math.min(items.size(), offset + Math.max(size, 1));
        ObjectNode answer = JSON.createObjectNode();
        answer.putArray(key).addAll(items.subList(Math.min(offset, end), end));
        if (end < items.size()) {
            answer.put("NextToken", String.valueOf(end));
        }
        return answer;
    }

    /**
     * The graph of a generated script: a node for each {@code ## @type} block, with its
     * {@code ## @args} (values as written), its id from {@code ## @return} and its line number
     * (the code line after the block), and an edge from each of its {@code ## @inputs}.
     */
    private static JsonNode dataflowGraph(String script) {
        ObjectNode graph = JSON.createObjectNode();
        ArrayNode nodes = graph.putArray("DagNodes");
        ArrayNode edges = graph.putArray("DagEdges");
        String[] lines = script.split("\r?\n");
        ObjectNode node = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("## @type:")) {
                node = nodes.addObject().put("Id", "node-" + nodes.size()).put("NodeType", line.substring(9).trim());
                node.putArray("Args");
            } else if (node != null && line.startsWith("## @args:")) {
                for (String[] arg : assignments(line.substring(9))) {
                    ((ArrayNode) node.get("Args")).addObject().put("Name", arg[0]).put("Value", arg[1]).put("Param", false);
                }
            } else if (node != null && line.startsWith("## @return:")) {
                node.put("Id", line.substring(11).trim());
            } else if (node != null && line.startsWith("## @inputs:")) {
                for (String[] input : assignments(line.substring(11))) {
                    edges.addObject().put("Source", input[1]).put("Target", node.path("Id").asText()).put("TargetParameter", input[0]);
                }
            } else if (node != null && !line.startsWith("##")) {
                node.put("LineNumber", i + 1);
                node = null;
            }
        }
        return graph;
    }

    /** {@code [a = 1, b = "x, y", c = [(..)]]} as name/value pairs, split at top-level commas. */
    private static List<String[]> assignments(String list) {
        String inner = list.trim();
        if (!inner.startsWith("[") || !inner.endsWith("]")) {
            throw new GlueError("InvalidInputException", "Malformed annotation: " + list);
        }
        inner = inner.substring(1, inner.length() - 1);
        List<String[]> result = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i <= inner.length(); i++) {
            char c = i < inner.length() ? inner.charAt(i) : ',';
            if (c == '"' || c == '\'') {
                quoted = !quoted;
            } else if (!quoted && (c == '[' || c == '(' || c == '{')) {
                depth++;
            } else if (!quoted && (c == ']' || c == ')' || c == '}')) {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                String part = inner.substring(start, i).trim();
                start = i + 1;
                int eq = part.indexOf('=');
                if (eq > 0) {
                    result.add(new String[] {part.substring(0, eq).trim(), part.substring(eq + 1).trim()});
                } else if (!part.isEmpty()) {
                    throw new GlueError("InvalidInputException", "Malformed argument: " + part);
                }
            }
        }
        return result;
    }

    /** S3 GetObject of a script: {@code /<bucket>/<key>}, answered with the lines of the data file. */
    private void s3(Request request) {
        String bucket = request.segments.get(0);
        String key = String.join("/", request.segments.subList(1, request.segments.size()));
        JsonNode object = data.path("buckets").path(bucket).path(key);
        if (signer(request) == null) {
            s3Error(request, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        } else if (!data.path("buckets").has(bucket)) {
            s3Error(request, 404, "NoSuchBucket", "The specified bucket does not exist");
        } else if (object.isMissingNode()) {
            s3Error(request, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            List<String> lines = new ArrayList<>();
            object.forEach(line -> lines.add(line.asText()));
            request.send(200, "binary/octet-stream", (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void s3Error(Request request, int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>";
        request.send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
