/*
 * Catalogs SAS physical tables in two phases. Inventory walks every repository the client returns
 * and keeps the tables whose name and folder path pass the SasFilter. Each kept table becomes an
 * ItemRef of repository name and SAS id, emitted as a source path labelled library/table.
 * Extraction parses such a path back into an ItemRef, looks the table up again and builds one
 * dataset item with its columns, primary key and technical metadata. Per-table errors are logged
 * and that table is skipped, so one bad table does not stop the run.
 */
package almero.connector.sas;

import com.sas.metadata.remote.AssociationList;
import com.sas.metadata.remote.Column;
import com.sas.metadata.remote.PhysicalTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.sas.client.Field;
import almero.connector.sas.client.FieldType;
import almero.connector.sas.client.ImmutableField;
import almero.connector.sas.client.ImmutableSasDataset;
import almero.connector.sas.client.ItemRef;
import almero.connector.sas.client.Repository;
import almero.connector.sas.client.SasClient;
import almero.connector.sas.client.SasDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

public class SasConnector extends JDatasetCollect {
    private static final SimpleLogger log = SimpleLogger.of(SasConnector.class);

    /**
     * Every metadata lookup in both inventory and extraction goes through this one client.
     */
    private final SasClient client;
    /**
     * Connector name; it seeds each TracingContext and tags close failures in the log.
     */
    private final String connectionCode;
    /**
     * Applied during inventory only; extraction fetches whatever table its path points to.
     */
    private final SasFilter sasFilter;

    /**
     * Constructor
     * @param client SAS client
     * @param connectionCode connection code
     * @param sasFilter filter
     */
    public SasConnector(SasClient client, String connectionCode, SasFilter sasFilter) {
        this.client = client;
        this.connectionCode = connectionCode;
        this.sasFilter = sasFilter;
    }

    @Override
    public void close() {
        // Close failures are logged with the connection code instead of being rethrown.
        try {
            client.close();
        } catch (Exception e ) {
            log.entry("sas_connector_close_failed")
                    .with("connection_code", connectionCode)
                    .error(e);
        }
    }

    @Override
    public Iterator<SourcePath> doInventory() {
        TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("sas_inventory_start").context(ctx).info();
        // The whole inventory is built in memory before the iterator is returned, so nbItems is
        // the final count.
        List<SourcePath> inventoryList = getTablesFromRepositories(ctx);
        log.entry("sas_inventory_success").context(ctx).with("nbItems", inventoryList.size()).info();
        return inventoryList.iterator();
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        log.entry("sas_extract_items_start").context(ctx).info();
        // ItemRef.of turns the path back into the reference written during inventory, and the
        // processor is given an empty list as its default result.
        ZeePathProcessor<ItemRef, List<SourceItem>> processor = ZeePathProcessor.builder("sas_extract_item")
                .parser(ItemRef:: of)
                .processor(ref -> getDataset(ctx, ref))
                .defaultResult(Collections::emptyList)
                .build();
        return processor.process(ctx, path);
    }

    /**
     * Each repository yields SasDataset entries or nulls. After flattening, the nulls from tables
     * with no library or a failed conversion are dropped, and the rest become source paths with a
     * library/table label.
     */
    public List<SourcePath> getTablesFromRepositories(TracingContext ctx) {
        return client.getAllRepositories(ctx)
                .stream()
                .map(repository -> {
                    List<PhysicalTable> tableList = client.getTablesFromRepository(ctx, repository);
                    // Name and folder path are fetched for each table and matched by SasFilter
                    // against its name and path keys. With an empty or unparseable filter
                    // expression, every table passes.
                    return tableList.stream()
                            .filter(table -> sasFilter.filter(client.getObjectName(ctx, table), client.getObjectPath(ctx, table)))
                            .map(table -> itemRefFromTable(ctx, repository, table))
                            .collect(Collectors.toList());
                })
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .map(table -> ZeePaths.sourcePath(table.getItemRef().toZeePath() , labelFromTable(ctx, table)))
                .collect(Collectors.toList());
    }

    /**
     * Returns null, which the inventory drops, when the table's library cannot be found or any
     * lookup throws.
     */
    @Nullable
    private SasDataset itemRefFromTable(TracingContext ctx, Repository repository, PhysicalTable table) {
        try {
            String library = client.getLibraryFromTable(ctx, table);
            if (library == null) {
                log.entry("sas_inventory_library_retrieve_failed").context(ctx).with("table", table).warn();
                return null;
            }

            // The FQID stored as sasId is what extraction later uses to find the table; library
            // and table name only feed the label.
            return ImmutableSasDataset.builder()
                    .itemRef(ItemRef.builder()
                            .repositoryName(repository.getName())
                            .sasId(table.getFQID())
                            .build())
                    .libraryName(library)
                    .tableName(table.getName())
                    .build();
        } catch (Exception e) {
            log.entry("sas_inventory_failed")
                    .context(ctx)
                    .with("table", table)
                    .error(e);
            return null;
        }
    }

    /**
     * Joins library and table with a slash: library SALES and table ORDERS give the label
     * SALES/ORDERS.
     */
    private String labelFromTable(TracingContext ctx, SasDataset table) {
        try {
            return table.getLibraryName() + "/" + table.getTableName();
        } catch (Exception e) {
            log.entry("sas_label_generation_failed")
                    .context(ctx)
                    .with("table", table)
                    .error(e);
            return null;
        }
    }

    /**
     * A table the client cannot find gives an empty result, not an error. The copy into an
     * ArrayList yields a mutable list, because toSourceItem returns a singleton list or an empty
     * list.
     */
    private List<SourceItem> getDataset(TracingContext ctx, ItemRef ref) {
        PhysicalTable table = client.getTableInformation(ctx, ref);
        if (table == null) return Collections.emptyList();
        return new ArrayList<>(toSourceItem(ctx, ref, table));
    }

    private List<SourceItem> toSourceItem(TracingContext ctx, ItemRef itemRef, PhysicalTable table) {
        try {
            AssociationList columns = table.getColumns();
            List<Field> fields = new ArrayList<>() ;
            // The column's position in the association list becomes its native index, starting at
            // 0.
            for (int i = 0; i < columns.size(); i++) {
                Column column = (Column) columns.get(i);
                 // A column counts as nullable for any nonzero flag, and as part of the primary
                 // key when it has at least one key association.
                 fields.add(ImmutableField.builder()
                         .index(i)
                         .name(column.getSASColumnName())
                         .type(column.getSASColumnType())
                         .typeLength(column.getSASColumnLength())
                         .typeFormat(column.getSASFormat())
                         .description(column.getDesc())
                         .isNullable(column.getIsNullable() != 0)
                         .isPrimaryKey(column.getKeys() != null && !column.getKeys().isEmpty())
                         .build());
            }

            // The column name serves both as display name and as key, and the data type is derived
            // from the whole field, not only its SAS type.
            List<SourceField> fieldList = fields.stream()
                    .filter(Objects::nonNull)
                    .map(field -> ConnectorBuilders.sourceField(field.getName())
                            .key(field.getName())
                            .nativeIndex(field.index())
                            .nativeType(field.getFormattedNativeType())
                            .dataType(FieldType.of(field))
                            .description(field.getDescription())
                            .nullable(field.isNullable())
                            .build())
                    .collect(Collectors.toList());

            // Technical metadata
            PropertyValueMap technicalMetaDatas = PropertyValueMap.create()
                    .put(SasMetadata.REPOSITORY, itemRef.getRepositoryName())
                    .put(SasMetadata.LIBRARY, client.getLibraryFromTable(ctx, table))
                    .put(SasMetadata.SAS_ID, table.getFQID())
                    .put(SasMetadata.CREATION_TIME,  SasDataParser.parse(ctx,table.getMetadataCreated()))
                    .put(SasMetadata.UPDATE_TIME, SasDataParser.parse(ctx, table.getMetadataUpdated()))
                    .put(SasMetadata.UPDATED_BY, client.getObjectOwner(ctx,table,"Modified By"))
                    .put(SasMetadata.TYPE, table.getPublicType())
                    .put(SasMetadata.FOLDER, client.getObjectPath(ctx,table))
                    .put(SasMetadata.CREATED_BY, client.getObjectOwner(ctx,table,"Created By"));

            // Creation and update times go through SasDataParser, which reads text like
            // 05MAR2021:14:30:00 as UTC and gives null when parsing fails. updateTime is the
            // extraction moment, not the table's own update time. The primary key lists the
            // flagged columns in column order.
            return Collections.singletonList(
                    ConnectorBuilders.sourceDataset(table.getName())
                            .nativePath(itemRef.toZeePath())
                            .fields(fieldList)
                            .description(table.getDesc())
                            .technicalMetadata(technicalMetaDatas)
                            .primaryKey(fields.stream().filter(Field::isPrimaryKey).map(Field::getName).collect(Collectors.toList()))
                            .updateTime(TimeKeeper.now())
                            .build());
        } catch( Exception e ) {
            // Any failure while reading columns or metadata logs the table and returns no item, so
            // the extraction itself does not fail.
            log.entry("sas_table_conversion_failed")
                    .context(ctx)
                    .with("table", table)
                    .error(e);
            return Collections.emptyList();
        }
    }

}
