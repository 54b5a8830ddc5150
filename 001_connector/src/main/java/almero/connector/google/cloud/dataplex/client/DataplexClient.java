/*
 * Wraps the Dataplex service client and the metadata client to list lakes, zones and entities and
 * to fetch one entity by reference. Each list method builds a parent resource name from the given
 * ids and sets the configured page size. It returns a PaginatedIterable whose page function turns
 * the incoming token into a request, runs it through GoogleApiQuota.callWithQuota against one
 * shared read-per-minute quota, and maps the response into a Page. getEntity skips the quota and
 * logs a debug entry after the call returns, and close shuts down both injected clients.
 */
package almero.connector.google.cloud.dataplex.client;

import com.google.cloud.dataplex.v1.DataplexServiceClient;
import com.google.cloud.dataplex.v1.Entity;
import com.google.cloud.dataplex.v1.GetEntityRequest;
import com.google.cloud.dataplex.v1.Lake;
import com.google.cloud.dataplex.v1.ListEntitiesRequest;
import com.google.cloud.dataplex.v1.ListLakesRequest;
import com.google.cloud.dataplex.v1.ListZonesRequest;
import com.google.cloud.dataplex.v1.MetadataServiceClient;
import com.google.cloud.dataplex.v1.Zone;

import java.io.Closeable;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.api.quota.Quota;
import almero.connector.commons.collection.Page;
import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.collection.Token;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.google.cloud.common.GoogleApiQuota;
import almero.connector.google.cloud.common.GoogleRepositoryConfig;
import almero.connector.google.cloud.dataplex.GoogleDataplexLog;
import almero.connector.google.cloud.dataplex.client.model.ItemRef;

/**
 * Google Cloud Dataplex API client
 * <p>
 * List calls are paginated and subject to the read-per-minute quota.
 */
public class DataplexClient implements Closeable {

    private static final SimpleLogger log = SimpleLogger.of(DataplexClient.class);

    private final GoogleRepositoryConfig config;
    private final DataplexServiceClient dataplexClient;
    private final MetadataServiceClient metadataClient;
    /**
     * One quota object, built once per client and shared by all three list methods, so lake, zone
     * and entity pages draw from a single per-minute budget; getEntity never touches it.
     */
    private final Quota readPerMinute;

    public DataplexClient(
            DataplexServiceClient dataplexClient,
            MetadataServiceClient metadataClient,
            GoogleRepositoryConfig config
    ) {
        this.dataplexClient = dataplexClient;
        this.metadataClient = metadataClient;
        this.config = config;
        readPerMinute = Quota
                .fixedWindow(
                        "Read requests per minute per user",
                        ChronoUnit.MINUTES,
                        config.getReadPerMinuteQuota());
    }

    @Override
    public void close() {
        // Closes both injected clients, so whoever passed them in must not use them after this
        // wrapper is closed.
        dataplexClient.close();
        metadataClient.close();
    }

    public PaginatedIterable<String, Lake> getLakes(
            TracingContext ctx,
            String projectId,
            String location) {
        // The parent is the location: projectId p1 and location us-central1 give
        // projects/p1/locations/us-central1. The configured page size applies to every page
        // request.
        ListLakesRequest request = ListLakesRequest.newBuilder()
                .setParent("projects/" + projectId + "/locations/" + location)
                .setPageSize(config.getPageSize())
                .build();

        return PaginatedIterable.of(token -> {
            // The first token sends the base request as is. Later tokens copy it through
            // newBuilder(request), which keeps the parent and page size and adds only the page
            // token.
            ListLakesRequest pageRequest = token.isFirst() ?
                    request :
                    ListLakesRequest.newBuilder(request)
                            .setPageToken(token.getValue())
                            .build();

            // Each page request goes through the shared quota, so a listing that spans N pages
            // makes N quota-guarded calls, whatever the number of lakes returned.
            DataplexServiceClient.ListLakesPage pageResult = GoogleApiQuota.callWithQuota(
                    config, log, ctx, "google_dataplex_list_lakes",
                    readPerMinute,
                    () -> dataplexClient.listLakes(pageRequest).getPage());

            // getValues yields an Iterable, so its items are copied into a list for the Page.
            List<Lake> page = new java.util.ArrayList<>();
            pageResult.getValues().forEach(page::add);
            // When the response reports no next page, Page.last marks the end. Otherwise the
            // server's next-page token is carried into the following call, even if this page came
            // back empty.
            return pageResult.hasNextPage() ? Page.of(page,
                            Token.next(pageResult.getNextPageToken())) :
                    Page.last(page);
        });
    }

    public PaginatedIterable<String, Zone> getZones(
            TracingContext ctx,
            String projectId,
            String locationId,
            String lakeId) {
        // Zones sit under a lake: p1, us-central1 and lake1 give
        // projects/p1/locations/us-central1/lakes/lake1.
        ListZonesRequest request = ListZonesRequest.newBuilder()
                .setParent("projects/" + projectId + "/locations/" + locationId + "/lakes/" + lakeId)
                .setPageSize(config.getPageSize())
                .build();

        return PaginatedIterable.of(token -> {
            ListZonesRequest pageRequest = token.isFirst() ?
                    request :
                    ListZonesRequest.newBuilder(request)
                            .setPageToken(token.getValue())
                            .build();

            DataplexServiceClient.ListZonesPage pageResult = GoogleApiQuota.callWithQuota(
                    config, log, ctx, "google_dataplex_list_zones",
                    readPerMinute,
                    () -> dataplexClient.listZones(pageRequest).getPage());

            List<Zone> page = new java.util.ArrayList<>();
            pageResult.getValues().forEach(page::add);
            return pageResult.hasNextPage() ? Page.of(page,
                            Token.next(pageResult.getNextPageToken())) :
                    Page.last(page);
        });
    }

    public PaginatedIterable<String, Entity> getEntities(
            TracingContext ctx,
            String projectId,
            String locationId,
            String lakeId,
            String zoneId) {
        // Entities are listed through the metadata client, not the Dataplex service client, with
        // the zone as parent, for example .../lakes/lake1/zones/zone1.
        ListEntitiesRequest request = ListEntitiesRequest.newBuilder()
                .setParent("projects/" + projectId + "/locations/" + locationId + "/lakes/" + lakeId + "/zones/" +
                        zoneId)
                .setPageSize(config.getPageSize())
                .build();

        return PaginatedIterable.of(token -> {
            ListEntitiesRequest pageRequest = token.isFirst() ?
                    request :
                    ListEntitiesRequest.newBuilder(request)
                            .setPageToken(token.getValue())
                            .build();

            MetadataServiceClient.ListEntitiesPage pageResult = GoogleApiQuota.callWithQuota(
                    config, log, ctx, "google_dataplex_list_entities",
                    readPerMinute,
                    () -> metadataClient.listEntities(pageRequest).getPage());

            List<Entity> page = new java.util.ArrayList<>();
            pageResult.getValues().forEach(page::add);
            return pageResult.hasNextPage() ? Page.of(page,
                            Token.next(pageResult.getNextPageToken())) :
                    Page.last(page);
        });
    }

    /**
     * Fetches one entity in full view by its five-part name. Any exception from the service call
     * propagates to the caller, and only a returned entity is logged.
     */
    @Nullable
    public Entity getEntity(
            TracingContext ctx,
            ItemRef itemRef) {

        // For itemRef parts p1, us-central1, lake1, zone1 and t1, the name is
        // projects/p1/locations/us-central1/lakes/lake1/zones/zone1/entities/t1.
        GetEntityRequest request = GetEntityRequest
                .newBuilder()
                .setView(GetEntityRequest.EntityView.FULL)
                .setName("projects/" + itemRef.getProjectId() + "/locations/" + itemRef.getLocationId() + "/lakes/" +
                        itemRef.getLakeId() + "/zones/" + itemRef.getZoneId() + "/entities/" + itemRef.getEntityId())
                .build();

        // no quota applied to this call
        var entity = metadataClient.getEntity(request);

        log
                .entry("google_dataplex_retrieve_entity_success")
                .context(ctx)
                .more(GoogleDataplexLog.logItemRef(itemRef))
                .more(GoogleDataplexLog.logEntity(entity))
                .debug();

        return entity;
    }

}
