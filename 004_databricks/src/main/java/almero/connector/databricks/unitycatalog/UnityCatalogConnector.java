/*
 * Collects Unity Catalog metadata for one connection. Inventory walks catalogs, then schemas, then
 * tables through the REST client, applying the filter at each level, and returns a
 * catalog/schema/name path for each table kept. Extraction parses such a path back into an item
 * reference, fetches that table and turns it into one dataset item with flattened columns, primary
 * key, foreign keys and technical metadata. When lineage is enabled, process items follow the
 * dataset: one for each upstream job that wrote the table, and one for a view's table
 * dependencies. Nested column types are flattened depth-first with a single counter for each
 * table, so native indices follow that order.
 */
package almero.connector.databricks.unitycatalog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.LogUtils;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.databricks.commons.DatabricksFilter;
import almero.connector.databricks.commons.DatabricksMetadata;
import almero.connector.databricks.commons.client.Field;
import almero.connector.databricks.commons.client.ItemRef;
import almero.connector.databricks.commons.client.Table;
import almero.connector.databricks.commons.client.TableDependency;
import almero.connector.databricks.commons.client.ViewDependencies;
import almero.connector.databricks.commons.client.ViewDependency;
import almero.connector.databricks.commons.client.AlmeroFieldType;
import almero.connector.databricks.commons.client.constraints.Constraint;
import almero.connector.databricks.commons.client.constraints.PrimaryKeyConstraint;
import almero.connector.databricks.commons.urlparsing.UrlProvider;
import almero.connector.databricks.unitycatalog.client.UnityCatalogRestClient;
import almero.connector.databricks.unitycatalog.client.model.fields.ArrayFieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.FieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.ImmutableJsonField;
import almero.connector.databricks.unitycatalog.client.model.fields.JsonField;
import almero.connector.databricks.unitycatalog.client.model.fields.MapFieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.StructFieldType;
import almero.connector.databricks.unitycatalog.client.model.lineage.Job;
import almero.connector.databricks.unitycatalog.client.model.lineage.JobInfo;
import almero.connector.databricks.unitycatalog.client.model.lineage.JobLineage;
import almero.connector.databricks.unitycatalog.client.model.lineage.TableLineage;
import almero.connector.filter.Filter;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.LabeledUrl;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.ForeignKey;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * Holds no mutable state between calls; each inventory or extraction starts its own tracing
 * context and works only through the client and the reference factory.
 */
public class UnityCatalogConnector extends JDatasetCollect {

    private static final SimpleLogger log = SimpleLogger.of(UnityCatalogConnector.class);

    private final UnityCatalogRestClient client;
    private final String connectionCode;
    /**
     * Full filter applied to tables; partial views of it built from the catalog and schema keys
     * prune the walk at the higher levels.
     */
    private final Filter filter;
    /**
     * Gates all lineage output; when false, extraction returns only the dataset item.
     */
    private final boolean isLineageEnabled;
    /**
     * Used as the host for table references built from a Table, as the source of the domain for
     * references built from a dependency name, and as the base of job URLs.
     */
    private final String baseUrl;
    private final DbReferenceFactory dbReferenceFactory;

    public UnityCatalogConnector(
            UnityCatalogRestClient client,
            String connectionCode,
            Filter filter,
            boolean isLineageEnabled,
            String baseUrl,
            DbReferenceFactory dbReferenceFactory
    ) {
        this.client = client;
        this.connectionCode = connectionCode;
        this.filter = filter;
        this.isLineageEnabled = isLineageEnabled;
        this.baseUrl = baseUrl;
        this.dbReferenceFactory = dbReferenceFactory;
    }

    @Override
    public void close() {
        // A failure in either close is logged with the connection code and not rethrown, so
        // closing the connector does not throw from here.
        try {
            client.close();
            dbReferenceFactory.close();
        } catch (Exception ex) {
            log.entry("unity_catalog_connector_close_failed")
                    .with("connection_code", connectionCode)
                    .error(ex);
        }

    }

    @Override
    public Iterator<SourcePath> doInventory() {
        TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("unity_catalog_inventory_start")
                .context(ctx)
                .info();
        // The whole table walk runs eagerly here, so the logged item count is final before the
        // iterator is handed back.
        List<SourcePath> inventoryList = getAllSourceItems(ctx);
        log.entry("unity_catalog_inventory_success")
                .context(ctx)
                .with("nb_items", inventoryList.size())
                .info();
        return inventoryList.iterator();
    }

    private List<SourcePath> getAllSourceItems(TracingContext ctx) {
        // Each path has three segments, catalog, schema and table name, which is the form
        // ItemRef::of parses back in doExtractItems.
        return getAllTables(ctx)
                .stream()
                .map(table -> ZeePaths.sourcePath(ItemRef.builder()
                        .catalog(table.getCatalogName())
                        .schema(table.getSchemaName())
                        .name(table.getName())
                        .build()
                        .toZeePath()))
                .collect(Collectors.toList());
    }

    private List<Table> getAllTables(TracingContext ctx) {

        // Catalogs are tested with a filter built from the catalog key alone, and schemas with one
        // built from catalog and schema keys, since those objects carry no table to match the full
        // filter against.
        Filter catalogFilter = this.filter.partial(DatabricksFilter.catalogKey);
        Filter schemaFilter = this.filter.partial(DatabricksFilter.catalogKey, DatabricksFilter.schemaKey);

        // Because the stream is lazy, schemas are listed only for catalogs that pass the filter,
        // and tables only for schemas that pass, so excluded branches cost no REST calls.
        return client.getCatalogList(ctx).stream()
                .filter(catalog -> catalogFilter.matches(DatabricksFilter.filterCatalog(catalog)))
                .flatMap(catalog -> client.getSchemaList(ctx, catalog.getName()).stream())
                .filter(schema -> schemaFilter.matches(DatabricksFilter.filterSchema(schema)))
                .flatMap(schema -> client.getTableList(ctx, schema.getCatalogName(), schema.getName()).stream())
                .filter(table -> this.filter.matches(DatabricksFilter.filterTable(table)))
                .collect(Collectors.toList());
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        // The parser turns the path into an ItemRef and the processor runs the extraction; the
        // empty list is supplied as the processor's default result.
        final ZeePathProcessor<ItemRef, List<SourceItem>> processor = ZeePathProcessor.<ItemRef, List<SourceItem>>builder("unity_catalog_extract_item")
                .parser(ItemRef::of)
                .processor(ref -> extractItems(ctx, ref))
                .defaultResult(Collections::emptyList)
                .build();
        return processor.process(ctx, path);
    }

    private List<SourceItem> extractItems(TracingContext ctx, ItemRef ref) {
        // Stream.of with a null table yields a single null element, which toSourceItems turns into
        // a logged error and an empty list rather than a thrown exception.
        return Stream.of(client.getTableInformation(ctx, ref))
                .flatMap(table ->
                        toSourceItems(ctx, ref, table).stream()
                )
                .collect(Collectors.toList());
    }

    /**
     * Builds one process item for each job found in the table's upstream lineage, with the job's
     * source tables as inputs and this table as the output.
     */
    private List<SourceItem> extractUpstreamJobs(
            TracingContext ctx, Table table
    ) {
        List<SourceItem> items = new ArrayList<>();

        @Nullable TableLineage tableLineage = client.getTableUpstreamLineage(ctx, table.toItemRef());
        // No lineage response means no process items for this table.
        if (tableLineage == null) {
            return List.of();
        }

        Map<JobInfo, List<Table>> jobLineage = getJobLineage(tableLineage);
        for (Map.Entry<JobInfo, List<Table>> entry : jobLineage.entrySet()) {
            String jobId = entry.getKey().getJobId();
            List<Table> jobSourceTables = entry.getValue();

            // An output reference that cannot be resolved gives an empty output list rather than
            // skipping the process; inputs that resolve to null are dropped one by one.
            if (!jobSourceTables.isEmpty()) {
                InternItemReference importedTable = internItemRef(ctx, table);
                List<InternItemReference> outputItemReference = importedTable != null ? List.of(importedTable) : List.of();

                List<InternItemReference> inputItemReference = jobSourceTables.stream()
                        .map(sourceTable -> internItemRef(ctx, sourceTable))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                // When the job lookup fails, the process still carries the job id and a URL
                // labelled with a null name, and its description stays null.
                @Nullable Job job = client.getJobInformation(ctx, jobId);
                PropertyValueMap technicalMetaData = PropertyValueMap.create()
                        .put(DatabricksMetadata.JOB_ID, jobId);

                if (job != null) {
                    technicalMetaData = technicalMetaData.put(DatabricksMetadata.JOB_NAME, job.getSettings().getName())
                            .put(DatabricksMetadata.JOB_URL, formatJobUrl(job.getJobId(), job.getSettings().getName()))
                            .put(DatabricksMetadata.CREATED_AT, formatDate(ctx, job.getCreatedTime()))
                            .put(DatabricksMetadata.CREATED_BY, job.getCreatorName());
                } else {
                    technicalMetaData = technicalMetaData.put(DatabricksMetadata.JOB_URL, formatJobUrl(jobId, null));
                }

                items.add(
                        ConnectorBuilders.sourceProcess("import " + table.getName())
                                .nativePath(ZeePaths.zeePath(List.of(table.getCatalogName(), table.getSchemaName(), table.getName(), jobId))
                                        .escapedValue())
                                .itemReferenceIn(inputItemReference)
                                .itemReferenceOut(outputItemReference)
                                .description(job != null ? job.getSettings().getDescription() : null)
                                .technicalMetadata(technicalMetaData)
                                .updateTime(TimeKeeper.now())
                                .build()
                );

            }
        }
        return items;
    }

    /**
     * Inverts the table-to-jobs lineage into jobs-to-tables, keeping only entries with job infos
     * and a valid table. For example, upstream A written by job j1 and B written by j1 and j2
     * gives {j1: [A, B], j2: [B]}. Keys are merged by JobInfo equality, and the map is a HashMap
     * from groupingBy, so job order is not fixed.
     */
    private Map<JobInfo, List<Table>> getJobLineage(@NotNull TableLineage tableLineage) {
        return tableLineage
                .getUpstreamTables().stream()
                .filter(lineage -> lineage.getJobInfos() != null && lineage.getTableInfo() != null && lineage.getTableInfo().isValidTable())
                .flatMap(lineage -> lineage.getJobInfos().stream().map(jobInfo -> new JobLineage(jobInfo, lineage.getTableInfo())))
                .collect(Collectors.groupingBy(JobLineage::getJobInfo,
                        Collectors.mapping(JobLineage::getTableInfo, Collectors.toList())));
    }

    private List<SourceItem> extractUpstreamViews(
            TracingContext ctx,
            Table table
    ) {
        // Keeps only dependencies that name a table with a full name; dependencies on other kinds
        // of object are dropped here.
        List<TableDependency> tableDependencies = Optional.ofNullable(table)
                .map(Table::getViewDependencies)
                .map(ViewDependencies::getDependencies)
                .orElse(Collections.emptyList())
                .stream()
                .filter(d -> d.getTable() != null && d.getTable().getTableFullName() != null)
                .map(ViewDependency::getTable)
                .collect(Collectors.toList());

        if (tableDependencies.isEmpty()) {
            return List.of();
        }

        List<InternItemReference> itemReferenceIn = tableDependencies.stream()
                .map(e -> internItemRef(ctx, e))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // If none of the dependency names resolves to an internal reference, no view process is
        // emitted, even though dependencies were listed.
        if (itemReferenceIn.isEmpty()) {
            return List.of();
        }

        InternItemReference itemReferenceOut = internItemRef(ctx, table);
        // The leading "view" segment sets this path apart from job process paths, which start with
        // the catalog name.
        List<String> zeePath = List.of("view", table.getCatalogName(), table.getSchemaName(), table.getName());

        return List.of(ConnectorBuilders.sourceProcess("CREATEVIEW " + table.getName())
                .nativePath(ZeePaths.zeePath(zeePath).escapedValue())
                .itemReferenceIn(itemReferenceIn)
                .itemReferenceOut(itemReferenceOut != null ? List.of(itemReferenceOut) : List.of())
                .description(table.getViewDefinition())
                .updateTime(TimeKeeper.now())
                .build()
        );
    }

    /**
     * Resolves a dependency by parsing its dotted full name into a Databricks table whose host is
     * the domain taken from baseUrl. A null dependency, a null name or a null reference from the
     * factory all end as null, and the logging step passes the reference through unchanged.
     */
    private InternItemReference internItemRef(TracingContext ctx, TableDependency table) {
        return Optional.ofNullable(table)
                .map(TableDependency::getTableFullName)
                .map(tableName -> DbTable.builder(DbEngine.DATABRICKS)
                        .host(UrlProvider.getDomain(baseUrl))
                        .parse(tableName)
                        .build())
                .map(dbTable -> this.dbReferenceFactory.itemReference(dbTable, true))
                .map(e -> {
                    log.entry("unity_catalog_intern_item_reference")
                            .context(ctx)
                            .more(LogUtils.logItemReference("reference", e))
                            .debug();
                    return e;
                })
                .orElse(null);
    }

    /**
     * Unlike the dependency overload, this one sets the host to baseUrl as given and fills
     * catalog, schema and table fields directly instead of parsing a full name.
     */
    @Nullable
    private InternItemReference internItemRef(TracingContext ctx, Table table) {
        if (table == null) {
            return null;
        }
        DbTable dbTable = DbTable.builder(DbEngine.DATABRICKS)
                .host(baseUrl)
                .database(table.getCatalogName())
                .schema(table.getSchemaName())
                .table(table.getName())
                .build();
        InternItemReference reference = this.dbReferenceFactory.itemReference(dbTable, true);
        if (reference == null) {
            return null;
        }
        log.entry("unity_catalog_intern_item_reference")
                .context(ctx)
                .more(LogUtils.logItemReference("reference", reference))
                .debug();
        return reference;
    }

    /**
     * Always puts the dataset item first, followed by job processes and then the view process when
     * lineage is enabled. A null table is logged as an error and gives an empty list.
     */
    public List<SourceItem> toSourceItems(TracingContext ctx, ItemRef itemRef, Table table) {

        List<SourceItem> items = new ArrayList<>();

        if (table != null) {
            log.entry("unity_catalog_table_to_source_item").context(ctx).with("table", table).debug();
            // Date values go through formatDate, so an unparseable or missing timestamp becomes a
            // null entry instead of failing the item.
            PropertyValueMap technicalMetaData = PropertyValueMap.create()
                    .put(DatabricksMetadata.CATALOG_NAME, table.getCatalogName())
                    .put(DatabricksMetadata.SCHEMA_NAME, table.getSchemaName())
                    .put(DatabricksMetadata.METASTORE_ID, table.getMetastoreId())
                    .put(DatabricksMetadata.TABLE_ID, table.getTableId())
                    .put(DatabricksMetadata.TYPE, table.getTableType())
                    .put(DatabricksMetadata.DATA_SOURCE_FORMAT, table.getDatasourceFormat())
                    .put(DatabricksMetadata.STORAGE_LOCATION, table.getStorageLocation())
                    .put(DatabricksMetadata.CREATED_AT, formatDate(ctx, table.getCreatedAt()))
                    .put(DatabricksMetadata.CREATED_BY, table.getCreatedBy())
                    .put(DatabricksMetadata.UPDATED_AT, formatDate(ctx, table.getUpdatedAt()))
                    .put(DatabricksMetadata.UPDATED_BY, table.getUpdatedBy())
                    .put(DatabricksMetadata.SQL_QUERY, table.getViewDefinition());

            items.add(ConnectorBuilders.sourceDataset(table.getName())
                    .nativePath(itemRef.toZeePath())
                    .fields(getSourceFields(ctx, table))
                    .description(table.getComment())
                    .technicalMetadata(technicalMetaData)
                    .updateTime(TimeKeeper.now())
                    .primaryKey(extractPrimaryKey(table))
                    .foreignKeys(extractForeignKeys(table))
                    .build()
            );

            if (isLineageEnabled) {
                items.addAll(extractUpstreamJobs(ctx, table));
                items.addAll(extractUpstreamViews(ctx, table));
            }

            return items;
        }

        log.entry("unity_catalog_convert_table_failed").context(ctx).with("item_ref", itemRef).error();
        return items;
    }

    /**
     * Flattens the child columns of every primary-key constraint, in constraint order; constraints
     * without a primary-key part are skipped.
     */
    private List<String> extractPrimaryKey(Table table) {

        List<Constraint> constraints = table.getTableConstraints();
        if (constraints == null) {
            return List.of();
        }

        return constraints.stream()
                .map(Constraint::getPrimaryKeyConstraint)
                .filter(Objects::nonNull)
                .map(PrimaryKeyConstraint::getChildColumns)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    private List<ForeignKey> extractForeignKeys(Table table) {

        List<Constraint> constraints = table.getTableConstraints();
        if (constraints == null) {
            return List.of();
        }

        // Each foreign-key constraint targets its parent table's path, with child columns as
        // source fields and parent columns as target fields, matched by position.
        return constraints.stream()
                .map(Constraint::getForeignKeyConstraint)
                .filter(Objects::nonNull)
                .map(k ->
                        ConnectorBuilders.foreignKey(convertFullNameToZeePath(k.getParentTable()))
                                .name(k.getName())
                                .sourceFields(k.getChildColumns())
                                .targetFields(k.getParentColumns())
                                .build()
                )
                .collect(Collectors.toList());
    }

    /**
     * Splits the full name on every dot, so "main.sales.orders" becomes the segments main, sales
     * and orders; a null name throws.
     */
    @NotNull
    public String convertFullNameToZeePath(String fullName) {
        return ZeePaths.nativePath(List.of(fullName.split("\\.")));
    }

    private List<SourceField> getSourceFields(TracingContext ctx, Table table) {
        // Expects a non-null column list; an empty one yields no fields and skips the schema log.
        List<Field> fields = table.getColumns();
        if (fields.isEmpty()) {
            return List.of();
        }

        List<SourceField> sourceFields = extractSchema(ctx, fields);
        log.entry("unity_catalog_extract_schema")
                .context(ctx)
                .with("table_name", table.getName())
                .with("nb_fields", sourceFields.size())
                .debug();
        return sourceFields;
    }

    /**
     * Reads the string as epoch milliseconds, so "0" gives the start of 1970 UTC. A null or
     * non-numeric value makes parseLong throw, which is logged as an error and returns null.
     */
    @Nullable
    private String formatDate(TracingContext ctx, String instantDate) {
        try {
            return DateUtil.display(Instant.ofEpochMilli(Long.parseLong(instantDate)));
        } catch (Exception e) {
            log.entry("unity_catalog_date_format_failed").context(ctx).with("instant_date", instantDate).error(e);
            return null;
        }
    }

    @NotNull
    private LabeledUrl formatJobUrl(String jobId, String jobName) {
        // When no job URL can be built, the label still carries the job name with a null URI.
        String jobUrl = UrlProvider.constructJobUrl(baseUrl, jobId);
        if (jobUrl == null) {
            return new LabeledUrl(null, jobName);
        } else {
            return new LabeledUrl(URI.create(jobUrl), jobName);
        }
    }

    /**
     * The counter is shared by every column and all nested children, so indices run depth-first.
     * For columns a int, b struct of x int and y array of int, then c int, the indices are a 0, b
     * 1, b.x 2, b.y 3, c 4.
     */
    private List<SourceField> extractSchema(TracingContext ctx, List<Field> fields) {
        final AtomicInteger index = new AtomicInteger();
        return fields.stream()
                .map(field -> toJsonField(ctx, field))
                .flatMap(field -> extractField(ctx, field, index).stream())
                .collect(Collectors.toList());
    }

    /**
     * A column whose type JSON failed to parse arrives as null and is dropped. Otherwise the field
     * itself is emitted, and for struct, map or array type names its expanded children follow it.
     */
    private List<SourceField> extractField(TracingContext ctx, JsonField field, AtomicInteger index) {
        if (field == null) {
            return List.of();
        }
        SourceField sourceField = createSourceField(field, index);
        if (isComplexType(field.getType().getType())) {
            List<SourceField> allFields = new ArrayList<>();
            allFields.add(sourceField);
            allFields.addAll(getChildrenFields(ctx, field, index));
            return allFields;
        }
        return List.of(sourceField);
    }

    private JsonField toJsonField(TracingContext ctx, Field field) {
        try {
            // Each column's type is described by its own JSON document, which is read into the
            // typed field model here.
            JsonField jsonField = new ObjectMapper().readValue(field.getTypeJson(), JsonField.class);
            log.entry("unity_catalog_read_json_field_success")
                    .context(ctx)
                    .with("field_name", jsonField.getName())
                    .with("field_type", jsonField.getType())
                    .debug();
            return jsonField;
        } catch (JsonProcessingException e) {
            // Returning null drops only this column; the rest of the table's schema is still
            // extracted.
            log.entry("unity_catalog_read_json_field_failed")
                    .context(ctx)
                    .with("field_name", field.getName())
                    .with("field_json", field.getTypeJson())
                    .error(e);
            return null;
        }
    }


    private List<SourceField> getChildrenFields(TracingContext ctx, JsonField field, AtomicInteger index) {
        log.entry("unity_catalog_read_children_fields")
                .context(ctx)
                .with("field_name", field.getName())
                .with("field_type", field.getType())
                .debug();

        final List<SourceField> result = new ArrayList<>();
        final FieldType dataType = field.getType();

        // An array does not emit a field for its element; it recurses with the element type under
        // the array's own name. So an array of struct with field x yields a child named with the
        // array's name plus ".x".
        if (dataType instanceof ArrayFieldType) {
            final ArrayFieldType arrayType = (ArrayFieldType) dataType;
            final JsonField arrayField = ImmutableJsonField.copyOf(field).withType(arrayType.getElementType());
            result.addAll(getChildrenFields(ctx, arrayField, index));
        }
        // A map emits a key field and a value field, so m of string to int gives m 0, m[key] 1,
        // m[value] 2. The key is never nullable and is not expanded further, while the value goes
        // through extractField, so complex values are expanded.
        if (dataType instanceof MapFieldType) {
            final MapFieldType mapType = (MapFieldType) dataType;
            final JsonField keyField = ImmutableJsonField.copyOf(field)
                    .withName(field.getName() + "[key]")
                    .withNullable(false)
                    .withType(mapType.getKeyType());

            final SourceField sourceKeyField = createSourceField(keyField, index);
            result.add(sourceKeyField);

            final JsonField valueField = ImmutableJsonField.copyOf(field)
                    .withName(field.getName() + "[value]")
                    .withNullable(mapType.isValueContainsNull())
                    .withComment(mapType.getDescription())
                    .withType(mapType.getValueType());

            final List<SourceField> extractedFields = this.extractField(ctx, valueField, index);
            if (!extractedFields.isEmpty()) {
                result.addAll(extractedFields);
            }
        }
        // Struct members are named parent.child and recursed through extractField, so deeper
        // structs produce dotted paths such as a.b.c.
        if (dataType instanceof StructFieldType) {
            final StructFieldType structType = (StructFieldType) dataType;
            final @Nullable List<JsonField> fields = structType.getFields();
            if (fields != null && !fields.isEmpty()) {
                fields.forEach(subField -> {
                    JsonField subJsonField = ImmutableJsonField
                            .builder()
                            .name(field.getName() + "." + subField.getName())
                            .type(subField.getType())
                            .comment(subField.getComment())
                            .nullable(subField.isNullable()).build();

                    result.addAll(extractField(ctx, subJsonField, index));
                });
            }
        }
        return result;
    }


    private SourceField createSourceField(JsonField field, AtomicInteger index) {
        FieldType fieldType = field.getType();
        // For arrays the data type comes from the element type and the description from the array
        // type, not from the field's comment.
        if (fieldType instanceof ArrayFieldType) {
            ArrayFieldType arrayFieldType = (ArrayFieldType) fieldType;
            return ConnectorBuilders.sourceField(field.getName())
                    .key(field.getName())
                    .nativeIndex(index.getAndIncrement())
                    .nativeType(arrayFieldType.getNativeType())
                    .dataType(AlmeroFieldType.of(arrayFieldType.getElementType().getType()))
                    .description(arrayFieldType.getDescription())
                    .multivalued(isMultivaluedType(field.getType()))
                    .nullable(field.isNullable())
                    .build();
        }

        return ConnectorBuilders.sourceField(field.getName())
                .key(field.getName())
                .nativeIndex(index.getAndIncrement())
                .nativeType(field.getType().getNativeType())
                .dataType(AlmeroFieldType.of(field.getType().getType()))
                .description(field.getComment())
                .multivalued(isMultivaluedType(field.getType()))
                .nullable(field.isNullable())
                .build();
    }

    /**
     * Decided from the type name, compared case-insensitively under Locale.US, while
     * getChildrenFields chooses its expansion by the type's class.
     */
    private boolean isComplexType(String typeName) {
        String lowerTypeName = typeName.toLowerCase(Locale.US);
        return "struct".equals(lowerTypeName) || "map".equals(lowerTypeName) || "array".equals(lowerTypeName);
    }

    /**
     * Arrays and maps are both multi-valued; structs are not.
     */
    private boolean isMultivaluedType(FieldType type) {
        return type instanceof ArrayFieldType || type instanceof MapFieldType;
    }
}
