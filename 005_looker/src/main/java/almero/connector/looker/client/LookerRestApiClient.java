package almero.connector.looker.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.http.client.HttpNotFoundException;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.looker.client.model.Connection;
import almero.connector.looker.client.model.DataViz;
import almero.connector.looker.client.model.DataVizDetail;
import almero.connector.looker.client.model.ExploreDetail;
import almero.connector.looker.client.model.Folder;

/**
 * Client for the looker REST API.
 * Folder ancestors are cached to avoid several calls for the same folder.
 */
public class LookerRestApiClient {

    /**
     * A null page size leaves out the limit parameter.
     */
    private final RestClient restClient;
    private final Long fetchOffsetSize;

    public static final String API_CONNECTIONS = "/connections/";
    public static final String API_DASHBOARDS = "/dashboards/search";
    public static final String API_DASHBOARDS_DETAILS = "/dashboards/%s";
    public static final String API_DASHBOARDS_EXPLORE_DETAILS = "/lookml_models/%s/explores/%s";
    public static final String API_FOLDERS = "/folders/%s/ancestors";

    private static final SimpleLogger log = SimpleLogger.of(LookerRestApiClient.class);

    /**
     * Plain HashMap with no eviction or locking: the client must be used from one thread, and the
     * cache lives as long as the client.
     */
    private final Map<String, List<Folder>> cacheAncestors;

    public LookerRestApiClient(@NotNull RestClient restClient,
                               @Nullable Long fetchOffsetSize) {
        this.restClient = restClient;
        this.fetchOffsetSize = fetchOffsetSize;
        this.cacheAncestors = new HashMap<>();
    }

    /**
     * Return a paginated list of dataviz as stream because pagination is managed internally
     * @param ctx the tracing context to trace looker rest-fetch activities
     * @return a paginated list of dataviz as stream
     */
    @NotNull
    public Stream<DataViz> getDataVizList(final TracingContext ctx) {
        // Pages are requested by offset until one comes back empty; a failed page returns empty
        // and so ends the stream silently.
        return PaginatedIterable
                .byOffset(offset -> getDatavizSearch(ctx, offset))
                .stream();
    }

    /**
     * Retrieve a single page of dataviz.
     *
     * @param ctx the tracing context to trace looker rest-fetch activities
     * @param offset the zero-based offset at which to begin retrieving dataviz objects
     * @return a list of Dashboards
     */
    @NotNull
    public List<DataViz> getDatavizSearch(@NotNull TracingContext ctx, int offset) {
        try {
            // The offset counts items, not pages. Example: with a limit of 100, the second page
            // starts at offset 100.
            List<Pair<String, String>> queryParams = fetchOffsetSize != null
                    ? Arrays.asList(Pair.of("limit", String.valueOf(fetchOffsetSize)), Pair.of("offset", String.valueOf(offset)))
                    : List.of(Pair.of("offset", String.valueOf(offset)));
            final List<DataViz> dashboards = restClient.get(ctx, API_DASHBOARDS, queryParams, new TypeReference<List<DataViz>>() {});
            return dashboards != null ? dashboards : List.of();
        } catch (Exception e) {
            log.entry("looker_get_dataviz_list_failed")
                    .context(ctx).error(e);
            return List.of();
        }
    }

    /**
     * Retrieve available details from a dataviz reference
     * @param ctx the tracing context to trace looker rest-fetch activities
     * @param dashboardId a dataviz/dashboard technical id
     * @return dataviz details or null if an exception is thrown
     */
    @Nullable
    public DataVizDetail getDashBoardDetailsJson(final TracingContext ctx, final String dashboardId) {
        try {
            return restClient.get(ctx, String.format(API_DASHBOARDS_DETAILS, dashboardId), List.of(), new TypeReference<DataVizDetail>() {});
        } catch (Exception e) {
            log.entry("looker_get_dashboard_details_failed")
                    .context(ctx)
                    .with("dashboard_id", dashboardId)
                    .error(e);
            return null;
        }
    }

    /**
     * Retrieve explore details from a dataviz reference
     * @param ctx the tracing context to trace looker rest-fetch activities
     * @param modelName a modelName from Looker API
     * @param exploreName an exploreName from Looker API
     * @param dashboardName a dashboardName used by the logger if the explore is not found
     * @return explore details, or an empty optional if there are none or an exception is thrown
     */
    public Optional<ExploreDetail> getExploreDetail(final TracingContext ctx,
                                                       final String dashboardName,
                                                       final String modelName,
                                                       final String exploreName) {
        try {
            // A 404 means the dashboard refers to a deleted explore; it is logged quietly as a
            // warning rather than an error.
            return Optional.ofNullable(restClient.get(ctx, String.format(API_DASHBOARDS_EXPLORE_DETAILS, modelName, exploreName), List.of(), new TypeReference<ExploreDetail>() {}));
        } catch (HttpNotFoundException notFoundException) {
            log.entry("looker_get_explore_detail_not_found")
                    .context(ctx)
                    .with("model_name", modelName)
                    .with("explore_name", exploreName)
                    .body(String.format("The '%s' dashboard is using a deleted explore '%s' from the '%s' model.", dashboardName, exploreName, modelName))
                    .veryQuiet()
                    .warn(notFoundException);
            return Optional.empty();
        } catch (Exception e) {
            log.entry("looker_get_explore_detail_failed")
                    .context(ctx)
                    .with("model_name", modelName)
                    .with("explore_name", exploreName)
                    .error(e);
            return Optional.empty();
        }
    }

    /**
     * Load all connections
     * @param ctx the tracing context to trace looker rest-fetch activities
     * @return a list of connections / return a empty list if an exception is thrown
     */
    @NotNull
    public List<Connection> getConnectionList(final TracingContext ctx) {
        // Failures yield an empty list, so callers cannot tell an error from having no
        // connections.
        try {
            final List<Connection> connections = restClient.get(ctx, API_CONNECTIONS, List.of(), new TypeReference<List<Connection>>() {});
            return connections != null ? connections: List.of();
        } catch (Exception e) {
            log.entry("looker_get_connection_list_failed").context(ctx).error(e);
            return List.of();
        }
    }

    /**
     * Load folder ancestor for the specific Children Folder Id.
     *
     * @param ctx the tracing context to trace looker rest-fetch activities
     * @param childrenFolderId folder technical id of the children folder
     * @return a list folder ancestor of a children folder id
     */
    @NotNull
    public List<Folder> getFolderAncestor(final TracingContext ctx, final String childrenFolderId) {
        // use cache to prevent recall
        try {
            // A cached null is treated as a miss, so a folder whose lookup returned null is
            // requested again.
            final List<Folder> childrenFolders = cacheAncestors.get(childrenFolderId);
            if (childrenFolders != null) return childrenFolders;

            final List<Folder> folders = restClient.get(ctx, String.format(API_FOLDERS, childrenFolderId), List.of(), new TypeReference<List<Folder>>() {});

            // Only successful calls are cached; an exception leaves nothing stored, so the next
            // call retries.
            cacheAncestors.put(childrenFolderId, folders);
            return folders != null ? folders: List.of();
        } catch (Exception e) {
            log.entry("looker_get_folder_ancestor_failed")
                    .context(ctx)
                    .with("children_folder_id", childrenFolderId)
                    .error(e);
            return List.of();
        }
    }

}
