/*
 * Collects Dataplex metadata in two phases. Inventory pairs every configured project with every
 * location to list lakes, then zones per lake and entities per zone, applying the filter at each
 * level. It returns source paths for the entities that remain. Extraction turns a path back into
 * an ItemRef, fetches that entity and converts it into one source dataset with technical metadata
 * and schema fields. A failed lookup at any level is logged and treated as an empty result, so one
 * failing branch does not stop the others.
 */
package almero.connector.google.cloud.dataplex;

import com.google.cloud.dataplex.v1.Entity;
import com.google.cloud.dataplex.v1.Schema;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.filter.Filter;
import almero.connector.google.cloud.common.GoogleCloudConfig;
import almero.connector.google.cloud.common.GoogleMetadata;
import almero.connector.google.cloud.dataplex.client.DataplexClient;
import almero.connector.google.cloud.dataplex.client.model.EntityCtx;
import almero.connector.google.cloud.dataplex.client.model.FieldType;
import almero.connector.google.cloud.dataplex.client.model.ImmutableEntityCtx;
import almero.connector.google.cloud.dataplex.client.model.ImmutableItemRef;
import almero.connector.google.cloud.dataplex.client.model.ImmutableLakeCtx;
import almero.connector.google.cloud.dataplex.client.model.ImmutableZoneCtx;
import almero.connector.google.cloud.dataplex.client.model.ItemRef;
import almero.connector.google.cloud.dataplex.client.model.LakeCtx;
import almero.connector.google.cloud.dataplex.client.model.ZoneCtx;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

public class GoogleDataplexConnector extends JDatasetCollect {
    private static final SimpleLogger log = SimpleLogger.of(GoogleDataplexConnector.class);

    private final String connectionCode;

    private final GoogleCloudConfig config;

    private final DataplexClient client;

    /**
     * Applied to lakes, zones and entities in turn during inventory; an excluded lake or zone is
     * never descended into, so its children are not fetched.
     */
    private final Filter filter;

    public GoogleDataplexConnector(String connectionCode, GoogleCloudConfig config, DataplexClient repository, Filter filter) {
        this.connectionCode = connectionCode;
        this.config = config;
        this.client = repository;
        this.filter = filter;
    }

    @Override
    public Iterator<SourcePath> doInventory() {
        TracingContext ctx = TracingContext.inventory(connectionCode);
        Instant startTime = Instant.now();

        log.entry("google_dataplex_inventory_start")
            .context(ctx)
            .info();

        // All paths are collected in memory before the iterator is returned, so item_count in the
        // end log equals the number of paths handed back.
        List<SourcePath> items = new ArrayList<>();

        // getLakes fills its whole list before this pipeline starts. getZones and getEntities run
        // per element as forEach pulls items through flatMap, and only for parents that passed the
        // filter.
        getLakes(ctx)
            .filter(lake -> filter.matches(GoogleDataplexFilter.filterLake(lake)))
            .flatMap(lake -> getZones(ctx, lake.getProjectId(), lake.getLocationId(), lake.getLakeId()))
            .filter(zone -> filter.matches(GoogleDataplexFilter.filterZone(zone)))
            .flatMap(zone -> getEntities(ctx, zone.getProjectId(), zone.getLocationId(), zone.getLakeId(), zone.getZoneId()))
            .filter(entity -> filter.matches(GoogleDataplexFilter.filterEntity(entity)))
            .forEach(entity -> items.add(
                ImmutableItemRef.builder()
                    .projectId(entity.getProjectId())
                    .locationId(entity.getLocationId())
                    .lakeId(entity.getLakeId())
                    .zoneId(entity.getZoneId())
                    .entityId(entity.getEntityId())
                    .build()
                    .toSourcePath()
            ));

        log.entry("google_dataplex_inventory_end")
            .context(ctx)
            .startTime(startTime)
            .with("item_count", items.size())
            .info();

        return items.iterator();
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        Instant startTime = Instant.now();

        // The processor parses the path with ItemRef::of and runs extractItem on the result;
        // defaultResult supplies an empty list when the processor yields no result.
        ZeePathProcessor<ItemRef, List<SourceItem>> processor = ZeePathProcessor.<ItemRef, List<SourceItem>>builder("google_dataplex_extract_item")
            .parser(ItemRef::of)
            .processor(ref -> extractItem(ctx, ref))
            .defaultResult(Collections::emptyList)
            .build();

        log.entry("google_dataplex_extract_item_success")
            .context(ctx)
            .startTime(startTime)
            .with("zeepath", path.escapedValue())
            .info();

        return processor.process(ctx, path);
    }

    @NotNull
    private Stream<LakeCtx> getLakes(TracingContext ctx) {
        List<LakeCtx> lakes = new ArrayList<>();

        // Every project is paired with every location, so 2 projects and 3 locations give 6 lake
        // listings. Each listing has its own try block, so a failing pair is logged and skipped
        // while the rest continue.
        for (String projectId : config.projectIdList()) {
            for (String locationId : config.locationIdList()) {
                try {
                    List<LakeCtx> pairLakes = new ArrayList<>();
                    // The lake's name is a resource path, and only its last segment is kept as
                    // lakeId. Project and location come from the loop variables, not from the
                    // name.
                    client.getLakes(ctx, projectId, locationId)
                        .stream()
                        .collect(Collectors.toList())
                        .forEach(lake -> pairLakes.add(
                            ImmutableLakeCtx.builder()
                                .projectId(projectId)
                                .locationId(locationId)
                                .lakeId(getLastPartFromId(lake.getName()))
                                .build()
                        ));

                    lakes.addAll(pairLakes);

                    // The lakes list collects results across all pairs seen so far. The emptiness
                    // check and the joined lake names cover only the current pair.
                    if (pairLakes.isEmpty()) {
                        log.entry("google_dataplex_no_lakes_found")
                            .context(ctx)
                            .with("projectId", projectId)
                            .with("locationId", locationId)
                            .warn();
                    } else {
                        log.entry("google_dataplex_retrieve_lakes_success")
                            .context(ctx)
                            .with("projectId", projectId)
                            .with("locationId", locationId)
                            .with("lakes", pairLakes.stream().map(LakeCtx::getLakeId).collect(Collectors.joining(",")))
                            .debug();
                    }
                } catch (Exception e) {
                    log.entry("google_dataplex_retrieve_lakes_failed")
                        .context(ctx)
                        .with("projectId", projectId)
                        .with("locationId", locationId)
                        .error(e);
                }
            }
        }

        return lakes.stream();
    }

    @NotNull
    private Stream<ZoneCtx> getZones(TracingContext ctx, String projectId, String locationId, String lakeId) {
        List<ZoneCtx> zones = new ArrayList<>();

        try {
            // If listing throws, collect fails before addAll, so zones stays empty. The catch
            // below logs it, and the inventory moves on to the next lake.
            zones.addAll(
                client.getZones(ctx, projectId, locationId, lakeId)
                    .stream()
                    .map(zone -> ImmutableZoneCtx.builder()
                        .projectId(projectId)
                        .locationId(locationId)
                        .lakeId(lakeId)
                        .zoneId(getLastPartFromId(zone.getName()))
                        .build()
                    ).collect(Collectors.toList())
            );

            if (zones.isEmpty()) {
                log.entry("google_dataplex_no_zones_found")
                    .context(ctx)
                    .with("projectId", projectId)
                    .with("locationId", locationId)
                    .with("lakeId", lakeId)
                    .warn();
            } else {
                log.entry("google_dataplex_retrieve_zones_success")
                    .context(ctx)
                    .with("projectId", projectId)
                    .with("locationId", locationId)
                    .with("lakeId", lakeId)
                    .with("zones", zones.stream().map(ZoneCtx::getZoneId).collect(Collectors.joining(",")))
                    .debug();
            }
        } catch (Exception e) {
            log.entry("google_dataplex_retrieve_zones_failed")
                .context(ctx)
                .with("projectId", projectId)
                .with("locationId", locationId)
                .with("lakeId", lakeId)
                .error(e);
        }

        return zones.stream();
    }

    private Stream<EntityCtx> getEntities(TracingContext ctx, String projectId, String locationId, String lakeId, String zoneId) {
        List<EntityCtx> entities = new ArrayList<>();

        try {
            // Each entity keeps the four parent ids it was listed under plus the last segment of
            // its own name; an exception leaves the list empty, as for zones.
            entities.addAll(
                client.getEntities(ctx, projectId, locationId, lakeId, zoneId)
                    .stream()
                    .collect(Collectors.toList())
                    .stream()
                    .map(entity -> ImmutableEntityCtx.builder()
                        .projectId(projectId)
                        .locationId(locationId)
                        .lakeId(lakeId)
                        .zoneId(zoneId)
                        .entityId(getLastPartFromId(entity.getName()))
                        .build()
                    ).collect(Collectors.toList())
            );

            if (entities.isEmpty()) {
                log.entry("google_dataplex_no_entity_found")
                    .context(ctx)
                    .with("projectId", projectId)
                    .with("locationId", locationId)
                    .with("lakeId", lakeId)
                    .with("zoneId", zoneId)
                    .warn();
            } else {
                log.entry("google_dataplex_retrieve_entities_success")
                    .context(ctx)
                    .with("projectId", projectId)
                    .with("locationId", locationId)
                    .with("lakeId", lakeId)
                    .with("zoneId", zoneId)
                    .with("entities", entities.stream().map(EntityCtx::getEntityId).collect(Collectors.joining(",")))
                    .debug();
            }
        } catch (Exception e) {
            log.entry("google_dataplex_retrieve_entities_failed")
                .context(ctx)
                .with("projectId", projectId)
                .with("locationId", locationId)
                .with("lakeId", lakeId)
                .with("zoneId", zoneId)
                .error(e);
        }

        return entities.stream();
    }

    /**
     * Returns the text after the last slash, so projects/p1/locations/us/lakes/sales gives sales;
     * a value without a slash comes back whole.
     */
    private String getLastPartFromId(String id) {
        String[] idParts = id.split("/");
        return idParts[idParts.length - 1];
    }

    private List<SourceItem> extractItem(TracingContext ctx, ItemRef ref) {
        // When the client returns null for the ref, the path yields an empty list with a warning
        // rather than an exception.
        Entity entity = client.getEntity(ctx, ref);

        if (entity == null) {
            log.entry("google_dataplex_extract_item_failed")
                .context(ctx)
                .with("item_ref", ref.getFullQualifiedName())
                .warn();

            return List.of();
        }

        SourceItem sourceItem = toSourceItem(ctx, ref, entity);

        // A null conversion result is logged with the entity's details and, like a missing entity,
        // gives an empty list.
        if (sourceItem == null) {
            log.entry("google_dataplex_convert_to_source_item_failed")
                .context(ctx)
                .with("item_ref", ref.getFullQualifiedName())
                .more(GoogleDataplexLog.logEntity(entity))
                .error();

            return List.of();
        }

        return List.of(sourceItem);
    }

    private SourceItem toSourceItem(TracingContext ctx, ItemRef ref, Entity entity) {
        if (entity != null) {
            log.entry("google_dataplex_to_source_item")
                .context(ctx)
                .more(GoogleDataplexLog.logEntity(entity))
                .debug();

            // Project, location, lake and zone come from the ref; entity id, names, timestamps and
            // enum values come from the fetched entity. Enums are stored in toString form, and
            // timestamps keep only whole seconds, so nanoseconds are dropped.
            PropertyValueMap technicalMetaData = PropertyValueMap.create()
                .put(GoogleMetadata.PROJECT_ID_MD, ref.getProjectId())
                .put(GoogleMetadata.LOCATION_ID_MD, ref.getLocationId())
                .put(GoogleDataplexMetadata.LAKE_ID, ref.getLakeId())
                .put(GoogleDataplexMetadata.ZONE_ID, ref.getZoneId())
                .put(GoogleDataplexMetadata.ENTITY_ID, entity.getId())
                .put(GoogleDataplexMetadata.DISPLAY_NAME, entity.getDisplayName())
                .put(GoogleDataplexMetadata.CREATED_AT, formatDate(ctx, entity.getCreateTime().getSeconds()))
                .put(GoogleDataplexMetadata.UPDATED_AT, formatDate(ctx, entity.getUpdateTime().getSeconds()))
                .put(GoogleDataplexMetadata.TYPE, entity.getType().toString())
                .put(GoogleDataplexMetadata.FORMAT, entity.getFormat().toString())
                .put(GoogleDataplexMetadata.DATA_PATH, entity.getDataPath())
                .put(GoogleDataplexMetadata.CATALOG_ENTRY, entity.getCatalogEntry())
                .put(GoogleDataplexMetadata.SOURCE_SYSTEM, entity.getSystem().toString());

            // The dataset is named by the ref's entity id and points back to the ref's path.
            // updateTime is the collection time from TimeKeeper; the entity's own update time
            // stays in the metadata above.
            return ConnectorBuilders
                .sourceDataset(ref.getEntityId())
                .nativePath(ref.toZeePath())
                .fields(getSourceFields(ctx, entity.getSchema()))
                .description(entity.getDescription())
                .technicalMetadata(technicalMetaData)
                .updateTime(TimeKeeper.now())
                .build();
        } else {
            log.entry("google_dataplex_entity_doesnt_exist")
                .context(ctx)
                .with("item_ref", ref)
                .error();

            return null;
        }
    }

    /**
     * A null schema or a schema without fields gives an empty field list with a warning, so the
     * dataset is still built, just with no fields.
     */
    private List<SourceField> getSourceFields(TracingContext ctx, Schema schema) {
        if (schema == null || schema.getFieldsList().isEmpty()) {
            log.entry("google_dataplex_no_schema_found")
                .context(ctx)
                .with("schema", schema)
                .warn();

            return Collections.emptyList();
        }

        // incrementAndGet starts at 1, so fields get 1-based native indexes in schema order:
        // fields id and name get 1 and 2. The atomic counter lets the mapping lambda update a
        // value it shares.
        AtomicInteger index = new AtomicInteger();
        return schema.getFieldsList()
            .stream()
            .map(field -> ConnectorBuilders
                .sourceField(field.getName())
                .key(field.getName())
                .nativeIndex(index.incrementAndGet())
                .nativeType(field.getType().toString())
                .dataType(FieldType.of(field.getType().toString()))
                .description(field.getDescription())
                .build())
            .collect(Collectors.toList());
    }

    @Nullable
    private Instant formatDate(TracingContext ctx, long longDate) {
        try {
            return Instant.ofEpochSecond(longDate);
        } catch (Exception e) {
            log.entry("google_dataplex_date_parsing_failed")
                .context(ctx)
                .with("date_epoch", longDate)
                .warn(e);
        }

        return null;
    }

    @Override
    public void close() {
        // Errors from closing the client are logged with the connection code and not rethrown, so
        // close never throws.
        try {
            client.close();
        } catch (Exception e) {
            log.entry("google_dataplex_connector_close_failed")
                .with("connection_code", connectionCode)
                .error(e);
        }
    }
}
