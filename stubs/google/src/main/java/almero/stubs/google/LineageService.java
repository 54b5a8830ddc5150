// Stand-in: the Google Cloud Data Lineage API (v1, gRPC): ListProcesses, ListRuns and
// ListLineageEvents.
package almero.stubs.google;

import com.google.cloud.datacatalog.lineage.v1.LineageEvent;
import com.google.cloud.datacatalog.lineage.v1.LineageGrpc;
import com.google.cloud.datacatalog.lineage.v1.ListLineageEventsRequest;
import com.google.cloud.datacatalog.lineage.v1.ListLineageEventsResponse;
import com.google.cloud.datacatalog.lineage.v1.ListProcessesRequest;
import com.google.cloud.datacatalog.lineage.v1.ListProcessesResponse;
import com.google.cloud.datacatalog.lineage.v1.ListRunsRequest;
import com.google.cloud.datacatalog.lineage.v1.ListRunsResponse;
import com.google.cloud.datacatalog.lineage.v1.Process;
import com.google.cloud.datacatalog.lineage.v1.Run;
import com.google.protobuf.util.Timestamps;

import io.grpc.stub.StreamObserver;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static almero.stubs.google.Store.answer;

final class LineageService extends LineageGrpc.LineageImplBase {
    private final Store store;

    LineageService(Store store) {
        this.store = store;
    }

    @Override
    public void listProcesses(ListProcessesRequest request, StreamObserver<ListProcessesResponse> observer) {
        answer(observer, () -> {
            // Page tokens here are decimal item offsets made by Store.page, unlike the opaque
            // tokens of the real Data Lineage API, and processes come back in data-file order.
            Store.Page<Process> page = store.page(Store.children(store.processes, null, request.getParent()),
                    request.getPageSize(), request.getPageToken());
            return ListProcessesResponse.newBuilder().addAllProcesses(page.items())
                    .setNextPageToken(page.nextPageToken()).build();
        });
    }

    /** The runs of a process, latest start first. */
    @Override
    public void listRuns(ListRunsRequest request, StreamObserver<ListRunsResponse> observer) {
        answer(observer, () -> {
            List<Run> runs = Store.children(store.runs, store.processes, request.getParent()).stream()
                    .sorted(Comparator.comparing(Run::getStartTime, Timestamps.comparator()).reversed())
                    .collect(Collectors.toList());
            Store.Page<Run> page = store.page(runs, request.getPageSize(), request.getPageToken());
            return ListRunsResponse.newBuilder().addAllRuns(page.items()).setNextPageToken(page.nextPageToken()).build();
        });
    }

    @Override
    public void listLineageEvents(ListLineageEventsRequest request, StreamObserver<ListLineageEventsResponse> observer) {
        answer(observer, () -> {
            Store.Page<LineageEvent> page = store.page(Store.children(store.lineageEvents, store.runs, request.getParent()),
                    request.getPageSize(), request.getPageToken());
            return ListLineageEventsResponse.newBuilder().addAllLineageEvents(page.items())
                    .setNextPageToken(page.nextPageToken()).build();
        });
    }
}
