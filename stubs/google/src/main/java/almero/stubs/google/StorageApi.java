// Stand-in: the Cloud Storage JSON API v1: buckets.list and get, objects.list (by prefix), objects.get
// and the media download of an object, whole or by byte range.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The data file's {@code storage.buckets} (each with the {@code project} that owns it) and
 * {@code storage.objects} (each with its {@code bucket}, {@code name} and text {@code content},
 * whose length is its size).
 */
final class StorageApi extends RestApi {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final List<JsonNode> buckets;
    private final List<JsonNode> objects;

    StorageApi(Auth auth, JsonNode data) {
        super(auth, data);
        buckets = list(data.path("storage").path("buckets"));
        objects = list(data.path("storage").path("objects"));
    }

    @Override
    Reply answer(Request request) {
        List<String> path = request.segments;
        int base = path.size() > 0 && path.get(0).equals("download") ? 1 : 0;
        if (!request.method.equals("GET") || path.size() < base + 3 || !path.subList(base, base + 3).equals(List.of("storage", "v1", "b"))) {
            throw ApiError.notFound("Not Found");
        }
        if (path.size() == base + 3) {
            String project = request.query.get("project");
            if (project == null || project.isEmpty()) {
                throw ApiError.invalid("Required parameter: project");
            }
            List<JsonNode> found = buckets.stream().filter(b -> b.path("project").asText().equals(project))
                    .map(StorageApi::bucketResource).collect(Collectors.toList());
            return Reply.json(page(JSON.createObjectNode().put("kind", "storage#buckets"), "items", found, request, "nextPageToken"));
        }
        JsonNode bucket = buckets.stream().filter(b -> b.path("name").asText().equals(path.get(base + 3))).findFirst()
                .orElseThrow(() -> ApiError.notFound("The specified bucket does not exist."));
        if (path.size() == base + 4) {
            return Reply.json(bucketResource(bucket));
        } else if (path.size() == base + 5 && path.get(base + 4).equals("o")) {
            // Only prefix filters the list. delimiter, versions and the other objects.list
            // parameters are ignored, so no prefixes array is ever returned, unlike Cloud Storage.
            String prefix = request.query.getOrDefault("prefix", "");
            List<JsonNode> found = objects.stream().filter(o -> o.path("bucket").equals(bucket.path("name"))
                    && o.path("name").asText().startsWith(prefix)).map(o -> objectResource(bucket, o)).collect(Collectors.toList());
            return Reply.json(page(JSON.createObjectNode().put("kind", "storage#objects"), "items", found, request, "nextPageToken"));
        } else if (path.size() > base + 5 && path.get(base + 4).equals("o")) {
            String name = request.path(base + 5);
            JsonNode object = objects.stream().filter(o -> o.path("bucket").equals(bucket.path("name"))
                    && o.path("name").asText().equals(name)).findFirst()
                    .orElseThrow(() -> ApiError.notFound("No such object: " + bucket.path("name").asText() + "/" + name));
            return "media".equals(request.query.get("alt")) ? media(object, request.header("Range")) : Reply.json(objectResource(bucket, object));
        }
        throw ApiError.notFound("Not Found");
    }

    private static ObjectNode bucketResource(JsonNode bucket) {
        ObjectNode resource = bucket.deepCopy();
        resource.remove("project");
        return resource.put("kind", "storage#bucket").put("id", bucket.path("name").asText());
    }

    private static ObjectNode objectResource(JsonNode bucket, JsonNode object) {
        ObjectNode resource = object.deepCopy();
        resource.remove("content");
        String generation = object.path("generation").asText("1");
        return resource.put("kind", "storage#object")
                .put("id", bucket.path("name").asText() + "/" + object.path("name").asText() + "/" + generation)
                .put("generation", generation).put("metageneration", "1")
                .put("size", String.valueOf(content(object).length))
                .put("storageClass", bucket.path("storageClass").asText("STANDARD"));
    }

    private static byte[] content(JsonNode object) {
        return object.path("content").asText().getBytes(StandardCharsets.UTF_8);
    }

    /** The content, or the part that a {@code Range: bytes=from-[to]} header asks for (206). */
    private static Reply media(JsonNode object, String range) {
        byte[] content = content(object);
        Map<String, String> headers = Map.of("x-goog-generation", object.path("generation").asText("1"));
        if (range == null) {
            return new Reply(200, "application/octet-stream", content, headers);
        }
        // Only the bytes=from-[to] form matches. A suffix range such as bytes=-100, which Cloud
        // Storage serves as the last 100 bytes, gets 400 here.
        Matcher matcher = RANGE.matcher(range);
        if (!matcher.matches()) {
            throw ApiError.invalid("Invalid range: " + range);
        }
        long from = Long.parseLong(matcher.group(1));
        long to = matcher.group(2).isEmpty() ? content.length - 1 : Math.min(content.length - 1, Long.parseLong(matcher.group(2)));
        if (from >= content.length) {
            throw new ApiError(416, "OUT_OF_RANGE", "requestedRangeNotSatisfiable", "The requested range cannot be satisfied.");
        }
        return new Reply(206, "application/octet-stream", Arrays.copyOfRange(content, (int) from, (int) to + 1),
                Map.of("x-goog-generation", headers.get("x-goog-generation"),
                        "Content-Range", "bytes " + from + "-" + to + "/" + content.length));
    }
}
