// Stand-in: the Cloud Resource Manager API v1 (REST): projects.list.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/** The projects of every organisation of the data file, each with its organisation as parent. */
final class ResourceManagerApi extends RestApi {
    private final List<ObjectNode> projects = new ArrayList<>();

    ResourceManagerApi(Auth auth, JsonNode data) {
        super(auth, data);
        data.path("organisations").fields().forEachRemaining(org -> org.getValue().forEach(project -> {
            // Every project is ACTIVE and has its id as its name. Real v1 projects also carry
            // projectNumber and createTime, and the filter parameter is ignored here.
            ObjectNode resource = JSON.createObjectNode().put("projectId", project.asText()).put("name", project.asText())
                    .put("lifecycleState", "ACTIVE");
            resource.putObject("parent").put("type", "organization").put("id", org.getKey());
            projects.add(resource);
        }));
    }

    @Override
    Reply answer(Request request) {
        if (!request.method.equals("GET") || !request.path(0).equals("v1/projects")) {
            throw ApiError.notFound("No such method: " + request.method + " /" + request.path(0));
        }
        return Reply.json(page(JSON.createObjectNode(), "projects", projects, request, "nextPageToken"));
    }
}
