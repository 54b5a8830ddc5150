/*
 * Dataset connector for a Hive metastore reached through HiveMetastoreClient. Inventory connects,
 * lists tables, keeps those the compiled filter accepts and returns their paths. Extraction parses
 * a path into an ItemRef and fetches that table's metadata rows. It splits the rows at section
 * marker rows into column rows, partition rows and table-detail rows. It builds a Table from those
 * rows and turns it into a single source dataset with technical metadata. Each entry point calls
 * connect on the shared client before using it.
 */
package almero.connector.databricks.hivemetastore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.databricks.commons.DatabricksFilter;
import almero.connector.databricks.commons.DatabricksMetadata;
import almero.connector.databricks.commons.client.Field;
import almero.connector.databricks.commons.client.ImmutableField;
import almero.connector.databricks.commons.client.ImmutableTable;
import almero.connector.databricks.commons.client.ItemRef;
import almero.connector.databricks.commons.client.Table;
import almero.connector.databricks.commons.client.AlmeroFieldType;
import almero.connector.databricks.hivemetastore.client.HiveMetastoreClient;
import almero.connector.databricks.hivemetastore.client.MetadataQueryResult;
import almero.connector.filter.Filter;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

public class HiveMetastoreConnector extends JDatasetCollect {

    private static final SimpleLogger log = SimpleLogger.of(HiveMetastoreConnector.class);

    /**
     * Shared by every call and owned by this connector; close() releases it.
     */
    private final HiveMetastoreClient client;
    private final String connectionCode;
    private final Filter filter;

    public HiveMetastoreConnector(HiveMetastoreClient client, String connectionCode, Filter filter) {
        this.client = client;
        this.connectionCode = connectionCode;
        this.filter = filter;
    }

    @Override
    public void close() {
        // A failed close is logged, not rethrown, so shutdown carries on.
        try {
            this.client.close();
        } catch (Exception e) {
            log.entry("hive_metastore_connector_close_failed")
                    .with("connection_code", connectionCode)
                    .error(e);
        }
    }

    @Override
    public Iterator<SourcePath> doInventory() {

        TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("hive_metastore_inventory_start")
                .context(ctx)
                .info();

        // Inventory and extraction each call connect before using the client, so either one can
        // run first.
        client.connect(ctx);

        // List the tables and keep those matching the filter
        List<SourcePath> inventoryList = client
                .getListTables(ctx)
                .stream()
                .filter(table -> filter.matches(DatabricksFilter.filterItemRef(table)))
                .map(table -> ZeePaths.sourcePath(table.toZeePath()))
                .collect(Collectors.toList());

        log.entry("hive_metastore_inventory_success")
                .context(ctx)
                .with("nb_items", inventoryList.size())
                .info();

        return inventoryList.iterator();
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        client.connect(ctx);

        // The processor extracting the items of a table path
        ZeePathProcessor<ItemRef, List<SourceItem>> processor = ZeePathProcessor.builder("hive_metastore_extract_item")
                .parser(ItemRef::of)
                .processor(ref -> extractItem(ctx, ref))
                .defaultResult(Collections::emptyList)
                .build();

        return processor.process(ctx, path);
    }

    private List<SourceItem> extractItem(TracingContext ctx, ItemRef ref) {
        // The client returns one list of rows for the table; wrapping it in a stream lets
        // convertMetadata's list be flattened straight into the result.
        return Stream
                .of(client.getMetadata(ctx, ref))
                .flatMap(metadata -> convertMetadata(ctx, ref, metadata).stream())
                .collect(Collectors.toList());
    }


    private List<SourceItem> convertMetadata(TracingContext ctx, ItemRef itemRef, List<MetadataQueryResult> metadata) {

        // A table with no rows produces no source item, only an error log entry.
        if (metadata == null || metadata.isEmpty()) {
            log.entry("hive_metastore_convert_table_failed")
                    .context(ctx)
                    .with("item_ref", itemRef)
                    .error();
            return List.of();
        } else {
            log.entry("hive_metastore_table_to_source_item")
                    .context(ctx)
                    .with("table_details", metadata)
                    .debug();

            ImmutableTable.Builder datasetBuilder = ImmutableTable.builder();

            // The rows come in sections: column rows first, then an optional "# Partitioning"
            // marker row, then a "# Detailed Table Information" marker row. Example: markers at 3
            // and 7 give columns from 0 to 2, partitions from 4 to 6 and table details from 8 to
            // the end. With no partition marker, the columns run up to the details marker. This
            // marker is matched exactly, while the details marker only has to contain its text.
            int indexPartitioning = IntStream.range(0, metadata.size())
                    .filter(i -> metadata.get(i).getName().equals("# Partitioning"))
                    .findFirst()
                    .orElse(-1);
            int indexDetailedTable = IntStream.range(0, metadata.size())
                    .filter(i -> metadata.get(i).getName().contains("# Detailed Table Information"))
                    .findFirst()
                    .orElse(-1);

            // Split metadata into columns, partitions and table details
            List<MetadataQueryResult> fieldsMetadata = metadata.subList(0, indexPartitioning == -1 ? indexDetailedTable : indexPartitioning);
            List<MetadataQueryResult> partitionMetadata = indexPartitioning != -1 ? metadata.subList(indexPartitioning + 1, indexDetailedTable) : List.of();
            List<MetadataQueryResult> tableMetadata = metadata.subList(indexDetailedTable + 1, metadata.size());

            // If there is no catalog row then we take the hive_metastore by default
            datasetBuilder.catalogName("hive_metastore");

            // Fill table informations
            tableMetadata.forEach(meta -> mapMetadataRow(meta, datasetBuilder));

            // Fill fields
            List<Field> listFields = new ArrayList<>();
            // An AtomicInteger serves as the counter because the lambda can only use an
            // effectively final variable. Positions start at 0 and count only the rows the filter
            // keeps.
            AtomicInteger index = new AtomicInteger();
            fieldsMetadata
                    .stream()
                    .filter(field -> field.getType() != null && !field.getName().isEmpty() && !field.getName().startsWith("#"))
                    .forEach(field ->
                            listFields.add(
                                    ImmutableField
                                            .builder()
                                            .name(field.getName())
                                            .typeName(field.getType())
                                            .comment(field.getComment())
                                            .nullable(true) // Fields are always nullable with HiveMetastore
                                            .position(index.getAndIncrement())
                                            .build()
                            ));
            datasetBuilder.columns(listFields);

            // Fill partitions
            datasetBuilder.partitionedBy(getTablePartitions(partitionMetadata));

            // Hands off to the Table overload, which builds the source dataset.
            return convertMetadata(ctx, itemRef, datasetBuilder.build());
        }
    }

    private void mapMetadataRow(MetadataQueryResult metadataRow, ImmutableTable.Builder datasetBuilder) {
        // Detail rows hold the key in the name column and the value in the type column. The name
        // is trimmed before matching, and any key not listed here is ignored.
        switch (metadataRow.getName().trim()) {
            case "Location":
                datasetBuilder.storageLocation(metadataRow.getType());
                break;
            case "Created Time":
                datasetBuilder.createdAt(metadataRow.getType());
                break;
            case "Created By":
                datasetBuilder.createdBy(metadataRow.getType());
                break;
            case "Type":
                datasetBuilder.tableType(metadataRow.getType());
                break;
            case "Table":
                datasetBuilder.name(metadataRow.getType());
                break;
            case "Comment":
                datasetBuilder.comment(metadataRow.getType());
                break;
            case "Catalog":
                datasetBuilder.catalogName(metadataRow.getType());
                break;
            case "Database":
                datasetBuilder.schemaName(metadataRow.getType());
                break;
            case "Provider":
                datasetBuilder.datasourceFormat(metadataRow.getType());
                break;
        }
    }

    private String getTablePartitions(List<MetadataQueryResult> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        // If all fields begin with "#" we know that the table is not partitioned
        boolean isPartitioned = fields
                .stream()
                .filter(field -> !field.getName().startsWith("#"))
                .anyMatch(field -> !field.getName().equals("Not partitioned"));

        return isPartitioned ?
                fields
                        .stream()
                        .filter(field -> field.getType() != null && !field.getType().isEmpty() && !field.getName().startsWith("#"))
                        .map(MetadataQueryResult::getType)
                        .collect(Collectors.joining(", "))
                : null;
    }

    // Convert one source table to  one or multiple sourceItems
    public List<SourceItem> convertMetadata(TracingContext ctx, ItemRef itemRef, Table table) {

        if(table == null)
        {
            log.entry("hive_metastore_table_failed")
                    .context(ctx)
                    .with("item_ref", itemRef)
                    .error();
            return List.of();
        }

        log.entry("hive_metastore_table_to_source_item")
                .context(ctx)
                .with("table", table)
                .debug();
        List<SourceField> sourceFields = getSourceFields(table.getColumns());

        // These eight keys match the technical metadata the factory declares, so adding one here
        // means declaring it there too.
        PropertyValueMap technicalMetaData = PropertyValueMap.create()
                .put(DatabricksMetadata.CATALOG_NAME, table.getCatalogName())
                .put(DatabricksMetadata.SCHEMA_NAME, table.getSchemaName())
                .put(DatabricksMetadata.TYPE, table.getTableType())
                .put(DatabricksMetadata.DATA_SOURCE_FORMAT, table.getDatasourceFormat())
                .put(DatabricksMetadata.STORAGE_LOCATION, table.getStorageLocation())
                .put(DatabricksMetadata.CREATED_AT, formatDate(ctx, table.getCreatedAt()))
                .put(DatabricksMetadata.CREATED_BY, table.getCreatedBy())
                .put(DatabricksMetadata.PARTITIONED_BY, table.getPartitionedBy());

        return List.of(
                ConnectorBuilders.sourceDataset(table.getName())
                        .nativePath(itemRef.toZeePath())
                        .fields(sourceFields)
                        .description(table.getComment())
                        .technicalMetadata(technicalMetaData)
                        .updateTime(TimeKeeper.now())
                        .build()
        );

    }

    // Fill source fields for one itemRef
    private List<SourceField> getSourceFields(List<Field> fields) {
        if (fields == null || fields.isEmpty()) {
            return List.of();
        } else {
            // Skips null fields and fields with an empty name or type. A field counts as
            // multivalued only when its type maps to Struct.
            return fields
                    .stream()
                    .filter(field -> Objects.nonNull(field) && !field.getName().isEmpty() && !field.getTypeName().isEmpty())
                    .map(field -> ConnectorBuilders.sourceField(field.getName())
                            .key(field.getName())
                            .nativeIndex(field.getPosition())
                            .nativeType(field.getTypeName())
                            .dataType(AlmeroFieldType.of(field.getTypeName()))
                            .description(field.getComment())
                            .multivalued(AlmeroFieldType.of(field.getTypeName()).equals(JDataType.Struct))
                            .build()
                    )
                    .collect(Collectors.toList());
        }
    }

    @Nullable
    private String formatDate(TracingContext ctx, String date) {
        if (date == null)
            return null;
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // expects a weekday name, month name, day, time, zone and year in English. A parse
            // failure is only warned about and gives null, so the dataset is still built without a
            // creation date.
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            return DateUtil.display(sdf.parse(date).toInstant());
        } catch (Exception e) {
            log.entry("hive_metastore_date_parsing_failed")
                    .context(ctx)
                    .with("date", date)
                    .warn(e);
            return null;
        }
    }
}
