// Stand-in: the BigQuery API v2 (REST): datasets.list, tables.list, tables.get, tabledata.list and
// jobs.query, whose queries are evaluated on the rows of the data file.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data file's {@code bigquery.datasets} and {@code bigquery.tables} are REST resources; a
 * table's {@code rows} (objects keyed by field name, a record as an object, a repeated field as an
 * array) are its data and are not part of the resource.
 */
final class BigQueryApi extends RestApi {
    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    /** The queries this stand-in evaluates: one table, optional block sample, one condition, limit. */
    private static final Pattern SELECT = Pattern.compile("\\s*select\\s+(?<columns>.+?)\\s+from\\s+`(?<table>[^`]+)`"
            + "(?:\\s+tablesample\\s+system\\s*\\(\\s*(?<percent>[0-9.eE+-]+)\\s+percent\\s*\\))?"
            + "(?:\\s+where\\s+(?<where>.+?))?(?:\\s+limit\\s+(?<limit>\\d+))?\\s*", FLAGS);
    private static final Pattern RAND = Pattern.compile("rand\\(\\)\\s*<\\s*([0-9.eE+-]+)", FLAGS);
    private static final Pattern EQUALS = Pattern.compile("`?(\\w+)`?\\s*=\\s*'([^']*)'", FLAGS);
    private static final Pattern AGGREGATE = Pattern.compile("(count|sum)\\(\\s*(\\*|\\w+)\\s*\\)\\s+as\\s+(\\w+)", FLAGS);
    private static final String TABLES = "__TABLES__";

    private final List<JsonNode> datasets;
    private final List<JsonNode> tables;
    private final Set<String> projects = new HashSet<>();
    private final Random random = new Random();

    BigQueryApi(Auth auth, JsonNode data) {
        super(auth, data);
        datasets = list(data.path("bigquery").path("datasets"));
        tables = list(data.path("bigquery").path("tables"));
        data.path("organisations").forEach(org -> org.forEach(project -> projects.add(project.asText())));
        datasets.forEach(dataset -> projects.add(dataset.path("datasetReference").path("projectId").asText()));
    }

    @Override
    Reply answer(Request request) throws IOException {
        List<String> path = request.segments;
        boolean get = request.method.equals("GET");
        if (path.size() < 4 || !path.get(0).equals("bigquery") || !path.get(1).equals("v2") || !path.get(2).equals("projects")) {
            throw ApiError.notFound("Not found: " + request.path(0));
        }
        String project = path.get(3);
        if (!projects.contains(project)) {
            throw ApiError.notFound("Not found: Project " + project);
        }
        if (get && path.size() == 5 && path.get(4).equals("datasets")) {
            List<JsonNode> found = datasets.stream().filter(d -> d.path("datasetReference").path("projectId").asText().equals(project))
                    .map(d -> (JsonNode) ((ObjectNode) d.deepCopy()).put("kind", "bigquery#dataset")
                            .put("id", project + ":" + d.path("datasetReference").path("datasetId").asText()))
                    .toList();
            return Reply.json(page(JSON.createObjectNode().put("kind", "bigquery#datasetList"), "datasets", found, request,
                    "nextPageToken"));
        } else if (get && path.size() == 7 && path.get(4).equals("datasets") && path.get(6).equals("tables")) {
            dataset(project, path.get(5));
            List<JsonNode> found = tablesOf(project, path.get(5)).stream().map(t -> (JsonNode) JSON.createObjectNode()
                    .put("kind", "bigquery#table").put("id", id(t)).put("type", t.path("type").asText("TABLE"))
                    .set("tableReference", t.path("tableReference"))).toList();
            ObjectNode answer = JSON.createObjectNode().put("kind", "bigquery#tableList").put("totalItems", found.size());
            return Reply.json(page(answer, "tables", found, request, "nextPageToken"));
        } else if (get && path.size() == 8 && path.get(4).equals("datasets") && path.get(6).equals("tables")) {
            return Reply.json(resource(table(project, path.get(5), path.get(7))));
        } else if (get && path.size() == 9 && path.get(4).equals("datasets") && path.get(8).equals("data")) {
            JsonNode table = table(project, path.get(5), path.get(7));
            if (!table.path("type").asText("TABLE").equals("TABLE")) {
                throw ApiError.invalid("Cannot list a table of type " + table.path("type").asText() + ".");
            }
            List<JsonNode> rows = list(table.path("rows"));
            int from = Integer.parseInt(request.query.getOrDefault("startIndex", "0"));
            List<JsonNode> cells = rows.subList(Math.min(from, rows.size()), rows.size()).stream()
                    .map(row -> (JsonNode) cells(table.path("schema").path("fields"), row)).toList();
            ObjectNode answer = JSON.createObjectNode().put("kind", "bigquery#tableDataList").put("totalRows", String.valueOf(rows.size()));
            return Reply.json(page(answer, "rows", cells, request, "pageToken"));
        } else if (request.method.equals("POST") && path.size() == 5 && path.get(4).equals("queries")) {
            JsonNode body = JSON.readTree(request.body);
            ObjectNode result = query(project, body.path("query").asText());
            result.put("kind", "bigquery#queryResponse").put("jobComplete", true).put("cacheHit", false);
            result.putObject("jobReference").put("projectId", project).put("jobId", UUID.randomUUID().toString())
                    .put("location", body.path("location").asText("US"));
            return Reply.json(result);
        }
        throw ApiError.notFound("Not found: " + request.path(0));
    }

    private JsonNode dataset(String project, String dataset) {
        return datasets.stream().filter(d -> d.path("datasetReference").path("projectId").asText().equals(project)
                        && d.path("datasetReference").path("datasetId").asText().equals(dataset)).findFirst()
                .orElseThrow(() -> ApiError.notFound("Not found: Dataset " + project + ":" + dataset));
    }

    private List<JsonNode> tablesOf(String project, String dataset) {
        return tables.stream().filter(t -> t.path("tableReference").path("projectId").asText().equals(project)
                && t.path("tableReference").path("datasetId").asText().equals(dataset)).toList();
    }

    private JsonNode table(String project, String dataset, String table) {
        dataset(project, dataset);
        return tablesOf(project, dataset).stream().filter(t -> t.path("tableReference").path("tableId").asText().equals(table))
                .findFirst().orElseThrow(() -> ApiError.notFound("Not found: Table " + project + ":" + dataset + "." + table));
    }

    private static String id(JsonNode table) {
        JsonNode ref = table.path("tableReference");
        return ref.path("projectId").asText() + ":" + ref.path("datasetId").asText() + "." + ref.path("tableId").asText();
    }

    /** The table without its rows, with its id and, for a table, its row count. */
    private static ObjectNode resource(JsonNode table) {
        ObjectNode resource = table.deepCopy();
        resource.remove("rows");
        resource.put("kind", "bigquery#table").put("id", id(table));
        if (resource.path("type").asText("TABLE").equals("TABLE")) {
            resource.put("numRows", String.valueOf(table.path("rows").size()));
        }
        return resource;
    }

    /** Evaluates a query on the rows of its table (or on the dataset's {@code __TABLES__}). */
    private ObjectNode query(String project, String sql) {
        Matcher select = SELECT.matcher(sql);
        if (!select.matches()) {
            throw ApiError.invalid("Unsupported query: " + sql);
        }
        String[] name = select.group("table").split("\\.");
        if (name.length != 3) {
            throw ApiError.invalid("Table name \"" + select.group("table") + "\" missing dataset or project");
        }
        ArrayNode fields;
        List<JsonNode> rows = new ArrayList<>();
        if (name[2].equals(TABLES)) {
            dataset(name[0], name[1]);
            // Only three columns are offered. BigQuery's __TABLES__ also has project_id,
            // dataset_id, creation_time, last_modified_time and type, so selecting those fails
            // here with an unrecognized name.
            fields = JSON.createArrayNode();
            fields.addObject().put("name", "table_id").put("type", "STRING");
            fields.addObject().put("name", "row_count").put("type", "INTEGER");
            fields.addObject().put("name", "size_bytes").put("type", "INTEGER");
            for (JsonNode table : tablesOf(name[0], name[1])) {
                rows.add(JSON.createObjectNode().put("table_id", table.path("tableReference").path("tableId").asText())
                        .put("row_count", table.path("rows").size()).put("size_bytes", table.path("numBytes").asLong()));
            }
        } else {
            JsonNode table = table(name[0], name[1], name[2]);
            fields = (ArrayNode) table.path("schema").path("fields");
            table.path("rows").forEach(rows::add);
        }
        if (select.group("percent") != null) {
            // Each row is kept on its own with the given chance. BigQuery's TABLESAMPLE SYSTEM
            // keeps or drops whole storage blocks instead.
            double fraction = Double.parseDouble(select.group("percent")) / 100;
            rows.removeIf(row -> random.nextDouble() >= fraction);
        }
        if (select.group("where") != null) {
            Matcher rand = RAND.matcher(select.group("where"));
            Matcher equals = EQUALS.matcher(select.group("where"));
            if (rand.matches()) {
                double fraction = Double.parseDouble(rand.group(1));
                rows.removeIf(row -> random.nextDouble() >= fraction);
            } else if (equals.matches()) {
                field(fields, equals.group(1));
                // The field's text is compared with the literal, so a numeric field matches a
                // quoted number here. BigQuery rejects comparing an INT64 or FLOAT64 column with a
                // string literal.
                rows.removeIf(row -> !row.path(equals.group(1)).asText().equals(equals.group(2)));
            } else {
                throw ApiError.invalid("Unsupported condition: " + select.group("where"));
            }
        }
        if (select.group("limit") != null) {
            rows = rows.subList(0, Math.min(rows.size(), Integer.parseInt(select.group("limit"))));
        }

        ArrayNode selected = JSON.createArrayNode();
        String columns = select.group("columns").trim();
        Matcher aggregate = AGGREGATE.matcher(columns);
        if (aggregate.matches()) {
            String column = aggregate.group(2);
            boolean count = aggregate.group(1).equalsIgnoreCase("count");
            if (!column.equals("*")) {
                field(fields, column);
            }
            ObjectNode row = JSON.createObjectNode();
            if (count) {
                // Only an explicit JSON null is skipped, so a row that lacks the field is still
                // counted. BigQuery's COUNT(column) counts only non-NULL values.
                row.put(aggregate.group(3), rows.stream().filter(r -> column.equals("*") || !r.path(column).isNull()).count());
            } else if (!rows.isEmpty()) {
                // Every value is added as a whole number and the result is always typed INTEGER.
                // BigQuery sums a FLOAT64 or NUMERIC column in that column's own type.
                row.put(aggregate.group(3), rows.stream().mapToLong(r -> r.path(column).asLong()).sum());
            }
            selected.addObject().put("name", aggregate.group(3)).put("type", "INTEGER");
            rows = List.of(row);
        } else if (columns.equals("*")) {
            selected = fields;
        } else {
            for (String column : columns.split(",")) {
                selected.add(field(fields, column.trim().replace("`", "")));
            }
        }
        ObjectNode result = JSON.createObjectNode().put("totalRows", String.valueOf(rows.size()));
        result.putObject("schema").set("fields", selected);
        ArrayNode resultRows = result.putArray("rows");
        for (JsonNode row : rows) {
            resultRows.add(cells(selected, row));
        }
        return result;
    }

    private static JsonNode field(JsonNode fields, String name) {
        for (JsonNode field : fields) {
            // Names must match exactly here, whereas BigQuery resolves column names without regard
            // to case.
            if (field.path("name").asText().equals(name)) {
                return field;
            }
        }
        throw ApiError.invalid("Unrecognized name: " + name);
    }

    /** A row in the API's form: {@code {"f": [{"v": …}, …]}}, one cell a field, every value a string. */
    private static ObjectNode cells(JsonNode fields, JsonNode row) {
        ObjectNode cells = JSON.createObjectNode();
        ArrayNode list = cells.putArray("f");
        for (JsonNode field : fields) {
            list.addObject().set("v", value(field, row.path(field.path("name").asText()), true));
        }
        return cells;
    }

    private static JsonNode value(JsonNode field, JsonNode value, boolean whole) {
        if (value.isMissingNode() || value.isNull()) {
            return whole && field.path("mode").asText().equals("REPEATED") ? JSON.createArrayNode() : null;
        } else if (whole && field.path("mode").asText().equals("REPEATED")) {
            ArrayNode values = JSON.createArrayNode();
            value.forEach(element -> values.addObject().set("v", value(field, element, false)));
            return values;
        } else if (field.has("fields")) {
            return cells(field.path("fields"), value);
        }
        return JSON.getNodeFactory().textNode(value.asText());
    }
}
