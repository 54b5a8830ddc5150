/*
 * Single-account Glue connector. It lists tables through one AwsGlueClient for inventory and,
 * given one path, fetches a table and turns it into a source dataset item. doInventory calls
 * getDatasetRefs, which maps each table to a DatasetItemRef carrying the client's region and drops
 * failed and repeated refs; each ref then becomes a SourcePath. doExtractItems parses a path back
 * into a DatasetItemRef and calls extractDataset, which reuses the parent's toDataset and fills
 * the ten technical metadata values. The connection code labels the tracing contexts and the close
 * log entries, and close releases the client.
 */
package almero.connector.aws.glue.datacatalog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.services.glue.model.Table;

import almero.connector.aws.glue.client.AwsGlueClient;
import almero.connector.aws.glue.client.AwsGlueClientException;
import almero.connector.aws.glue.datacatalog.model.Dataset;
import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.aws.glue.datacatalog.model.Field;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

public class GlueDataCatalogConnector extends AbstractGlueDataCatalog {

    private static final SimpleLogger log = SimpleLogger.of(GlueDataCatalogConnector.class);

    /**
     * Names the connection in tracing contexts and close logs.
     */
    private final String connectionCode;
    private final AwsGlueClient client;

    public GlueDataCatalogConnector(final String connectionCode, final AwsGlueClient client) {
        super(log);
        this.connectionCode = connectionCode;
        this.client = client;
    }

    @Override
    public Iterator<SourcePath> doInventory() {
        final TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("glue_datacatalog_inventory").context(ctx).info();
        // An inventory with no tables is still reported as a success with nb_items 0; listing
        // errors propagate from getDatasetRefs.
        final List<SourcePath> inventory = getDatasetRefs(ctx).stream()
            .map(DatasetItemRef::toSourcePath)
            .collect(Collectors.toUnmodifiableList());
        log.entry("glue_datacatalog_inventory_success").context(ctx).with("nb_items", inventory.size()).info();
        return inventory.iterator();
    }

    @NotNull
    public List<DatasetItemRef> getDatasetRefs(final TracingContext ctx) {
        log.entry("glue_client_datasetsrefs").context(ctx).info();
        try {
            return client.getTables(ctx)
                .map(table -> toItemRef(ctx, table))
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toUnmodifiableList());
        } catch (Exception e) {
            throw log.entry("glue_client_datasetsrefs_failed").context(ctx).exception(e, AwsGlueClientException::new);
        }
    }

    @Nullable
    protected DatasetItemRef toItemRef(final TracingContext ctx, final Table table) {
        try {
            final DatasetItemRef reference = DatasetItemRef.builder()
                .region(client.getRegionId())
                .database(table.databaseName())
                .name(table.name())
                .build();
            log.entry("glue_client_datasetref").context(ctx).with("itemref", reference).debug();
            return reference;
        } catch (Exception e) {
            log.entry("glue_client_datasetref_failed").context(ctx).with("table", table).error(e);
            return null;
        }
    }

    @Override
    public Iterable<SourceItem> doExtractItems(final ZeePath path) {
        final TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        // The parser turns the path into a DatasetItemRef for extractDataset, and an empty list is
        // the processor's default result.
        final ZeePathProcessor<DatasetItemRef, List<SourceItem>> processor = ZeePathProcessor
            .<DatasetItemRef, List<SourceItem>>builder("glue_datacatalog_extract_items")
            .parser(DatasetItemRef::of)
            .processor(ref -> extractDataset(ctx, ref))
            .defaultResult(Collections::emptyList)
            .build();
        return processor.process(ctx, path);
    }

    private List<SourceItem> extractDataset(final TracingContext ctx, final DatasetItemRef datasetItemRef) {
        final Table table = client.getDataset(ctx, datasetItemRef, datasetItemRef.getAccount());
        // A null table makes toDataset fail inside its own catch and return null, so a missing
        // table and a failed conversion both reach the warning branch below.
        final Dataset dataset = toDataset(ctx, datasetItemRef, table);
        if (table != null && dataset != null) {
            final List<SourceItem> sourceItems = new ArrayList<>();
            // Fills all ten technical metadata values that the factory registers. Location is null
            // when the table had no storage descriptor.
            PropertyValueMap technicalMetaData = PropertyValueMap.create()
                .put(GlueDataCatalogMetadata.AWS_REGION, dataset.getReference().getRegion())
                .put(GlueDataCatalogMetadata.AWS_ACCOUNT_ID, dataset.getReference().getAccount())
                .put(GlueDataCatalogMetadata.DATABASE_NAME, dataset.getReference().getDatabase())
                .put(GlueDataCatalogMetadata.LOCATION_URI, dataset.getLocation())
                .put(GlueDataCatalogMetadata.OWNER, dataset.getOwner())
                .put(GlueDataCatalogMetadata.CREATE_TIME, dataset.getCreatedAt())
                .put(GlueDataCatalogMetadata.UPDATE_TIME, dataset.getUpdatedAt())
                .put(GlueDataCatalogMetadata.LAST_ACCESS_TIME, dataset.getLastAccessAt())
                .put(GlueDataCatalogMetadata.LAST_ANALYZED_TIME, dataset.getLastAnalyzeAt())
                .put(GlueDataCatalogMetadata.TABLE_TYPE, dataset.getTableType());
            // The item is named after the table, and its native path is the ref rendered back as a
            // ZeePath. updateTime is the extraction time; Glue's own update time goes into the
            // metadata instead.
            sourceItems.add(ConnectorBuilders.sourceDataset(dataset.getReference().getName())
                .nativePath(dataset.getReference().toZeePath())
                .fields(getSourceFields(dataset.getFields()))
                .description(dataset.getDescription())
                .technicalMetadata(technicalMetaData)
                .updateTime(TimeKeeper.now())
                .build());
            // At most one item is returned per path.
            return sourceItems;
        } else {
            log.entry("glue_datacatalog_item_not_found").context(ctx).with("itemRef", datasetItemRef).warn();
            return Collections.emptyList();
        }
    }

    @NotNull
    private List<SourceField> getSourceFields(final List<Field> fields) {
        final AtomicInteger index = new AtomicInteger();
        return fields.stream()
            .map(field -> ConnectorBuilders.sourceField(field.getName())
                .key(field.getKey())
                .nativeIndex(index.incrementAndGet())
                .nativeType(field.getNativeType())
                .dataType(field.getDataType())
                .description(field.getDescription())
                .build())
            .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public void close() {
        log.entry("glue_datacatalog_connector_close").with("connection_code", connectionCode).debug();
        try {
            client.close();
        } catch (IOException e) {
            log.entry("glue_datacatalog_connector_close_failed").with("connection_code", connectionCode).warn();
        }
    }

}
