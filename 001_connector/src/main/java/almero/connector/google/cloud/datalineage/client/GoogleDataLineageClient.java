/*
 * Wraps a Data Lineage LineageClient to list processes, the runs of a process and the lineage
 * events of a run, each as a PaginatedIterable. Each list method builds a base request from its
 * parent, then gives PaginatedIterable a page function that turns a token into one API page. Every
 * page fetch goes through GoogleApiQuota.callWithQuota against the same per-minute read quota.
 * close releases the wrapped client.
 */
package almero.connector.google.cloud.datalineage.client;

import com.google.cloud.datacatalog.lineage.v1.LineageClient;
import com.google.cloud.datacatalog.lineage.v1.ListLineageEventsRequest;
import com.google.cloud.datacatalog.lineage.v1.ListLineageEventsResponse;
import com.google.cloud.datacatalog.lineage.v1.ListProcessesRequest;
import com.google.cloud.datacatalog.lineage.v1.ListProcessesResponse;
import com.google.cloud.datacatalog.lineage.v1.ListRunsRequest;
import com.google.cloud.datacatalog.lineage.v1.ListRunsResponse;

import java.io.Closeable;
import java.io.IOException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import almero.connector.commons.api.quota.Quota;
import almero.connector.commons.collection.Page;
import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.collection.Token;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.google.cloud.common.GoogleApiQuota;
import almero.connector.google.cloud.common.GoogleRepositoryConfig;
import almero.connector.google.cloud.dataplex.client.DataplexClient;

public class GoogleDataLineageClient implements Closeable {
    private static final SimpleLogger log = SimpleLogger.of(DataplexClient.class);

    private final GoogleRepositoryConfig config;
    private final LineageClient lineageClient;

    /**
     * Fixed one-minute window whose limit comes from the config's read-per-minute value; all three
     * list methods use this one instance, so their page requests count against a shared limit.
     */
    private final Quota readPerMinute;

    public GoogleDataLineageClient(GoogleRepositoryConfig config, LineageClient lineageClient) {
        this.config = config;
        this.lineageClient = lineageClient;
        this.readPerMinute = Quota.fixedWindow("Read requests per minute per user", ChronoUnit.MINUTES, config.getReadPerMinuteQuota());
    }

    /**
     * The parent is built as projects/{projectId}/locations/{locationId}; projectId p1 and
     * locationId us give projects/p1/locations/us.
     */
    public PaginatedIterable<String, ListProcessesResponse> getProcesses(TracingContext ctx, String projectId, String locationId) {
        ListProcessesRequest request = ListProcessesRequest
            .newBuilder()
            .setParent("projects/" + projectId + "/locations/" + locationId)
            .build();

        return PaginatedIterable.of((token) -> {
            // The first page reuses the base request unchanged. Later pages copy it and set only
            // the page token from the previous page, so the parent stays the same on every page.
            ListProcessesRequest pageRequest = token.isFirst()
                ? request
                : ListProcessesRequest.newBuilder(request).setPageToken(token.getValue()).build();

            // Only the page fetch runs inside the quota call, so each page counts as one read
            // request; the string is the event name passed along with the logger and context.
            LineageClient.ListProcessesPage pageResult = GoogleApiQuota.callWithQuota(
                config,
                log,
                ctx,
                "google_dataplex_list_processes",
                readPerMinute,
                () -> lineageClient.listProcesses(pageRequest).getPage()
            );

            // Each page is a one-element list holding the whole API response, so callers read the
            // listed processes out of each response themselves.
            List<ListProcessesResponse> page = new ArrayList<>();
            page.add(pageResult.getResponse());

            // A next token is produced only while the API reports another page; otherwise
            // Page.last marks this page as the final one.
            return pageResult.hasNextPage() ? Page.of(page, Token.next(pageResult.getNextPageToken())) : Page.last(page);
        });
    }

    /**
     * processId goes straight into setParent, so it must be the process's full resource name
     * rather than a bare id.
     */
    public PaginatedIterable<String, ListRunsResponse> getProcessRuns(TracingContext ctx, String processId) {
        ListRunsRequest request = ListRunsRequest
            .newBuilder()
            .setParent(processId)
            .build();

        return PaginatedIterable.of((token) -> {
            ListRunsRequest pageRequest = token.isFirst()
                ? request
                : ListRunsRequest.newBuilder(request).setPageToken(token.getValue()).build();

            LineageClient.ListRunsPage pageResult = GoogleApiQuota.callWithQuota(
                config,
                log,
                ctx,
                "google_dataplex_list_process_runs",
                readPerMinute,
                () -> lineageClient.listRuns(pageRequest).getPage()
            );

            List<ListRunsResponse> page = new ArrayList<>();
            page.add(pageResult.getResponse());

            return pageResult.hasNextPage() ? Page.of(page, Token.next(pageResult.getNextPageToken())) : Page.last(page);
        });
    }

    /**
     * runId is likewise used as the full run resource name; paging and quota use follow
     * getProcesses.
     */
    public PaginatedIterable<String, ListLineageEventsResponse> getProcessRunLineageEvent(TracingContext ctx, String runId) {
        ListLineageEventsRequest request = ListLineageEventsRequest
            .newBuilder()
            .setParent(runId)
            .build();

        return PaginatedIterable.of((token) -> {
            ListLineageEventsRequest pageRequest = token.isFirst()
                ? request
                : ListLineageEventsRequest.newBuilder(request).setPageToken(token.getValue()).build();

            LineageClient.ListLineageEventsPage pageResult = GoogleApiQuota.callWithQuota(
                config,
                log,
                ctx,
                "google_dataplex_list_process_run_lineage_events",
                readPerMinute,
                () -> lineageClient.listLineageEvents(pageRequest).getPage()
            );

            List<ListLineageEventsResponse> page = new ArrayList<>();
            page.add(pageResult.getResponse());

            return pageResult.hasNextPage() ? Page.of(page, Token.next(pageResult.getNextPageToken())) : Page.last(page);
        });
    }

    @Override
    public void close() throws IOException {
        // Closes the LineageClient passed to the constructor, so that client cannot be used after
        // this wrapper is closed.
        this.lineageClient.close();
    }
}
