/*
 * Collects metadata from a cloud analytics REST API. Inventory lists each valid, filter-matching
 * item of resource type app as a path, and extraction turns one such path into datasets, a
 * visualization and, when possible, a lineage process. CloudRestClient supplies applications, data
 * models, lineage graphs, data connections and users. The connector keeps the client and compiled
 * filter across calls and closes the client in close. Extraction reads attributes first, then
 * groups the data model by table, then builds one dataset per table, a visualization embedding
 * those dataset paths, and lineage from database sources into the same paths. Missing responses
 * and unparsable values are logged and yield empty lists or null values instead of exceptions.
 */
package almero.connector.qlik.cloud;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.filter.Filter;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.LabeledUrl;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.qlik.cloud.client.CloudRestClient;
import almero.connector.qlik.cloud.client.model.Application;
import almero.connector.qlik.cloud.client.model.Attributes;
import almero.connector.qlik.cloud.client.model.DataConnection;
import almero.connector.qlik.cloud.client.model.DataModel;
import almero.connector.qlik.cloud.client.model.Field;
import almero.connector.qlik.cloud.client.model.ImmutableSchema;
import almero.connector.qlik.cloud.client.model.ImmutableTable;
import almero.connector.qlik.cloud.client.model.ItemRef;
import almero.connector.qlik.cloud.client.model.Lineage;
import almero.connector.qlik.cloud.client.model.Schema;
import almero.connector.qlik.cloud.client.model.Table;
import almero.connector.qlik.cloud.client.model.User;
import almero.connector.qlik.cloud.client.model.AlmeroFieldType;
import almero.connector.qlik.common.QlikFilter;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import almero.connector.source.ZeePath;

/**
 * All fields are final and set only in the constructor, so one instance keeps the same client,
 * filter and endpoint for every call.
 */
public class CloudConnector extends JDatasetCollect {
    private static final SimpleLogger log = SimpleLogger.of(CloudConnector.class);
    /**
     * Only applications whose resourceType equals this value enter the inventory; any other
     * resource type is dropped.
     */
    public static final String APPLICATION_TYPE = "app";
    /**
     * Connection name, used to build every tracing context and logged when closing the client
     * fails.
     */
    private final String connectionCode;

    private final CloudRestClient client;
    private final Filter filter;
    /**
     * API endpoint from configuration, possibly empty; it prefixes application URLs and is set as
     * the host on lineage tables.
     */
    private final String baseUrl;
    /**
     * Passed to the reference factory each time a lineage table is turned into an item reference.
     */
    private final boolean multiCatalogEnabled;
    private final DbReferenceFactory dbReferenceFactory;

    public CloudConnector(
            CloudRestClient client,
            String connectionCode,
            Filter filter,
            String qlikUrl,
            boolean multiCatalogEnabled,
            DbReferenceFactory dbReferenceFactory) {
        this.connectionCode = connectionCode;
        this.client = client;
        this.filter = filter;
        this.baseUrl = qlikUrl;
        this.multiCatalogEnabled = multiCatalogEnabled;
        this.dbReferenceFactory = dbReferenceFactory;
    }

    @Override
    public Iterator<SourcePath> doInventory() {
        final TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("qlik_cloud_inventory_start").context(ctx).info();

        // An application must pass all three tests: isValid, type app, and the compiled filter
        // applied to its name through QlikFilter.filter. Each survivor becomes an ItemRef holding
        // id and name and then a SourcePath; doExtractItems later parses these paths back with
        // ItemRef::of.
        final List<SourcePath> inventoryList =
                client.getAllApplication(ctx).stream()
                        .filter(
                                application ->
                                        application.isValid()
                                                && APPLICATION_TYPE.equals(application.resourceType())
                                                && filter.matches(QlikFilter.filter(application.name())))
                        .map(
                                application ->
                                        ItemRef.builder()
                                                .applicationId(application.resourceId())
                                                .applicationName(application.name())
                                                .build()
                                                .toSourcePath())
                        .collect(Collectors.toList());
        log.entry("qlik_cloud_inventory_success")
                .context(ctx)
                .with("nb_items", inventoryList.size())
                .info();
        // The list is fully collected first so that nb_items can be logged before its iterator is
        // returned.
        return inventoryList.iterator();
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        final TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        // Parses the path into an ItemRef, drops null refs and has an empty list as the default
        // result; the actual work is done in extractItems with the same tracing context.
        ZeePathProcessor<ItemRef, List<SourceItem>> processor =
                ZeePathProcessor.<ItemRef, List<SourceItem>>builder("qlik_cloud_extract_item")
                        .parser(ItemRef::of)
                        .filter(Objects::nonNull)
                        .processor(ref -> extractItems(ctx, ref))
                        .defaultResult(List::of)
                        .build();
        return processor.process(ctx, path);
    }

    /**
     * Fetches the application and returns an empty list when it or its attribute id is missing;
     * otherwise it returns the datasets first, then one visualization, then the lineage process if
     * one was built. Example: a data model with tables T1 and T2 plus a lineage graph with a
     * matched database node yields four items.
     */
    public List<SourceItem> extractItems(TracingContext ctx, ItemRef itemRef) {
        log.entry("qlik_cloud_extract_item_start")
                .with("application_id", itemRef.getApplicationId())
                .context(ctx)
                .debug();
        // Attributes

        final Application application = client.getApplication(ctx, itemRef);
        // A missing application is logged as a warning and yields no items, so one bad path does
        // not stop the run.
        if (application == null) {
            log.entry("qlik_cloud_extract_application_not_found").context(ctx).warn();
            return List.of();
        }
        final Attributes applicationAttributes = application.attributes();
        // The attribute id drives every later call (data model, lineage, application URL, native
        // paths), so without it nothing further is extracted.
        if (applicationAttributes != null && applicationAttributes.id() != null) {
            log.entry("qlik_cloud_extract_application_attributes_success")
                    .more(CloudLog.logApplicationAttributes(applicationAttributes))
                    .context(ctx)
                    .debug();
            // Date strings become Instants or null; CREATED_BY resolves the owner id to a user
            // name through one more API call and is null when there is no owner id or no user.
            final PropertyValueMap technicalMetaData =
                    PropertyValueMap.create()
                            .put(CloudMetadata.APPLICATION_NAME, applicationAttributes.name())
                            .put(CloudMetadata.APPLICATION_URL, formatApplicationUrl(applicationAttributes))
                            .put(
                                    CloudMetadata.CREATED_AT,
                                    getInstantDate(ctx, applicationAttributes.createdDate()))
                            .put(
                                    CloudMetadata.UPDATED_AT,
                                    getInstantDate(ctx, applicationAttributes.modifiedDate()))
                            .put(
                                    CloudMetadata.RELOADED_AT,
                                    getInstantDate(ctx, applicationAttributes.lastReloadTime()))
                            .put(CloudMetadata.CREATED_BY, getUsername(ctx, applicationAttributes.ownerId()));

            // Schema
            final Map<Table, List<Field>> schema = extractSchema(ctx, applicationAttributes);

            // Datasets, visualization and lineage all come from this one schema map, so their
            // table names agree.
            final List<SourceDataset> sourceDatasets =
                    extractSourceDatasets(ctx, applicationAttributes, schema);
            // Copied into a mutable list because the visualization and the lineage process are
            // appended below.
            final List<SourceItem> items = new ArrayList<>(sourceDatasets);

            // Visualization
            final List<String> datasetPaths =
                    schema.keySet().stream()
                            .map(table -> applicationZeePath(itemRef.getApplicationId(), table.name()))
                            .collect(Collectors.toList());
            // The visualization's native path is the escaped item path itself; its embedded
            // datasets are the table paths built just above with applicationZeePath, the same
            // helper that builds each dataset's native path, so changing one path format without
            // the other breaks the link.
            items.add(
                    ConnectorBuilders.sourceVisualization(applicationAttributes.name())
                            .nativePath(itemRef.toZeePath().escapedValue())
                            .description(applicationAttributes.description())
                            .technicalMetadata(technicalMetaData)
                            .embeddedDataset(datasetPaths)
                            .updateTime(TimeKeeper.now())
                            .build());

            // Lineage
            final SourceProcess applicationLineage =
                    extractLineage(ctx, applicationAttributes, datasetPaths);
            // Lineage is optional: extractLineage returns null when no input reference was built
            // or when there are no tables.
            if (applicationLineage != null) {
                items.add(applicationLineage);
            }
            log.entry("qlik_cloud_extract_application_success")
                    .more(CloudLog.logApplicationAttributes(applicationAttributes))
                    .with("nb_items", items.size())
                    .context(ctx)
                    .debug();
            return items;
        } else {
            // Attributes without an id are treated like a missing application: a warning and an
            // empty list.
            log.entry("qlik_cloud_extract_application_attributes_not_found")
                    .with("application_id", itemRef.getApplicationId())
                    .context(ctx)
                    .warn();
            return List.of();
        }
    }

    /**
     * Builds one process from database sources into this application's tables. For each lineage
     * node whose key has type db, it finds the data connection whose qri equals the key's part
     * before the last '#', parses the node label into a table and asks the reference factory for
     * an item reference. Returns null when no input reference was built or outputItems is empty.
     */
    private SourceProcess extractLineage(
            final TracingContext ctx,
            final Attributes applicationAttributes,
            final List<String> outputItems) {
        // Null when the API returns no lineage for this application; inputItems then stays empty
        // and the method returns null.
        @Nullable
        final Lineage applicationLineage = client.getLineage(ctx, applicationAttributes.id());
        final List<InternItemReference> inputItems = new ArrayList<>();
        if (applicationLineage != null) {
            applicationLineage
                    .graph()
                    .nodes()
                    .forEach(
                            (key, value) -> {
                                if ("db".equals(extractItemType(key))) {
                                    final String dataConnectionQri = extractDataConnectionId(key);
                                    // Data connections are listed from the client for each db
                                    // node; only those with both datasourceId and qri set are
                                    // candidates, and the first match wins. No match logs a
                                    // warning and yields null, which extractItemReference turns
                                    // into no reference.
                                    final DataConnection dataConnection =
                                            client.getDataConnections(ctx).data().stream()
                                                    .filter(
                                                            connection ->
                                                                    connection.datasourceId() != null
                                                                            && connection.qri() != null)
                                                    .filter(connection -> dataConnectionQri.equals(connection.qri()))
                                                    .findFirst()
                                                    .orElseGet(
                                                            () -> {
                                                                log.entry(
                                                                                "qlik_cloud_extract_application_lineage_data_connection_not_found")
                                                                        .with("dataConnectionQri", dataConnectionQri)
                                                                        .more(CloudLog.logApplicationAttributes(applicationAttributes))
                                                                        .context(ctx)
                                                                        .warn();
                                                                return null;
                                                            });
                                    final InternItemReference itemReference =
                                            extractItemReference(ctx, value.label(), dataConnection);
                                    // Nodes whose connection, datasource id or parsed table is
                                    // unusable add nothing, so there can be fewer inputs than db
                                    // nodes.
                                    if (itemReference != null) {
                                        inputItems.add(itemReference);
                                    }
                                }
                            });
        }
        // A process needs both sides; with no inputs or no outputs no process item is emitted.
        if (inputItems.isEmpty() || outputItems.isEmpty()) return null;
        // The native path puts the literal "lineage" where an application id goes and the
        // application id where a table name goes, giving the escaped path (lineage, A) for
        // application A.
        return ConnectorBuilders.sourceProcess("import " + applicationAttributes.name())
                .nativePath(applicationZeePath("lineage", applicationAttributes.id()))
                .itemReferenceIn(inputItems)
                .itemReferenceOut(
                        outputItems.stream()
                                .map(ConnectorBuilders::itemReference)
                                .collect(Collectors.toList()))
                .updateTime(TimeKeeper.now())
                .build();
    }

    /**
     * Returns the second ':'-separated part of a lineage node key, or an empty string. Example:
     * "p:db:q#t" splits into p, db and q#t and gives db; "abc" has only one part and gives an
     * empty string.
     */
    private String extractItemType(String key) {
        if (key == null || key.isEmpty()) return "";

        final String[] keys = key.split(":");
        if (keys.length >= 2) return keys[1];
        else return "";
    }

    /**
     * Returns everything before the last '#', or an empty string when there is none. Example:
     * "p:db:q#t" gives "p:db:q", and "a#b#c" gives "a#b". The result is compared with
     * DataConnection.qri.
     */
    private String extractDataConnectionId(String key) {
        if (key == null || key.isEmpty()) return "";

        final int lastIndex = key.lastIndexOf("#");
        if (lastIndex == -1) return "";
        return key.substring(0, lastIndex);
    }

    /**
     * Returns null when the connection or its datasourceId is null, or when the reference factory
     * cannot build a reference from the parsed table.
     */
    private InternItemReference extractItemReference(
            final TracingContext ctx, final String label, final DataConnection dataConnection) {
        if (dataConnection != null) {
            log.entry("qlik_cloud_extract_application_lineage_data_reference")
                    .with("lineage", label)
                    .with("data_connection_qri", dataConnection.qri())
                    .with("data_connection_connect_statement", dataConnection.qConnectStatement())
                    .context(ctx)
                    .debug();
            final String sourceSystemId = dataConnection.datasourceId();
            if (sourceSystemId != null) {
                // The datasource id chooses the engine, which both the table parser and the
                // reference factory receive.
                final DbEngine systemEngine = extractDbEngine(sourceSystemId);
                final DbTable table = extractDataReference(ctx, label, systemEngine);
                final InternItemReference reference =
                        dbReferenceFactory.itemReference(table, multiCatalogEnabled);
                if (reference == null) {
                    log.entry("qlik_cloud_tableau_itemref_table_skipped")
                            .context(ctx)
                            .with("message", "Not enough data to define the reference")
                            .warn();
                    return null;
                }
                return reference;
            }
        }
        return null;
    }

    private DbTable extractDataReference(
            final TracingContext ctx, final String label, final DbEngine engine) {
        // The node label is parsed as a table name under the chosen engine, with the API endpoint
        // as host.
        final DbTable table = DbTable.builder(engine, true).host(baseUrl).parse(label).build();
        log.entry("qlik_cloud_extract_application_lineage_data_reference_table")
                .more(CloudLog.logFullTable(table))
                .context(ctx)
                .debug();
        return table;
    }

    /**
     * Maps the two known datasource ids to engines and any other id to UNKNOWN instead of failing;
     * callers pass a non-null id, since a switch on a null String throws NullPointerException.
     */
    private DbEngine extractDbEngine(String datasourceId) {
        switch (datasourceId) {
            case "gbq":
                return DbEngine.BIGQUERY;
            case "snowflake":
                return DbEngine.SNOWFLAKE;
            default:
                return DbEngine.UNKNOWN;
        }
    }

    /**
     * Builds a map from table to its fields out of the application data model. System fields are
     * dropped, and every other field is paired with each name in its sourceTables, so a field
     * shared by T1 and T2 appears under both. Each name resolves to the first data-model table
     * with that name, or to a table holding only the name when none matches, and the pairs are
     * grouped by that table. Returns an empty map when there is no data model, which leaves the
     * caller with no datasets and no lineage.
     */
    private Map<Table, List<Field>> extractSchema(
            final TracingContext ctx, final Attributes applicationAttributes) {
        log.entry("qlik_cloud_extract_application_schema")
                .more(CloudLog.logApplicationAttributes(applicationAttributes))
                .context(ctx)
                .debug();

        final DataModel applicationDataModel =
                client.getApplicationDataModel(ctx, applicationAttributes.id());
        if (applicationDataModel == null) {
            log.entry("qlik_cloud_extract_application_schema_not_found")
                    .more(CloudLog.logApplicationAttributes(applicationAttributes))
                    .context(ctx)
                    .warn();
            return Map.of();
        }
        // Schema
        return applicationDataModel.fields().stream()
                .filter(field -> !field.isSystem())
                .flatMap(field -> field.sourceTables().stream().map(sourceTable -> Pair.of(sourceTable, field)))
                .map(
                        pair ->
                                ImmutableSchema.builder()
                                        .table(
                                                applicationDataModel.tables().stream()
                                                        .filter(table -> table.name().equals(pair.getKey()))
                                                        .findFirst()
                                                        .orElse(ImmutableTable.builder().name(pair.getKey()).build()))
                                        .field(pair.getValue())
                                        .build())
                .collect(
                        Collectors.groupingBy(
                                Schema::table, Collectors.mapping(Schema::field, Collectors.toList())));
    }

    /**
     * Emits one dataset per schema table, with row count and byte size as metadata and the table
     * comment as description. The primary key lists the names of non-nullable fields, and
     * getSourceFields makes exactly the fields tagged $key non-nullable.
     */
    private List<SourceDataset> extractSourceDatasets(
            final TracingContext ctx,
            final Attributes applicationAttributes,
            @NotNull final Map<Table, List<Field>> schema) {
        return schema.keySet().stream()
                .map(
                        table -> {
                            log.entry("qlik_cloud_extract_application_source_dataset")
                                    .more(CloudLog.logApplicationAttributes(applicationAttributes))
                                    .with("table_name", table.name())
                                    .context(ctx)
                                    .debug();
                            final PropertyValueMap technicalMetaData =
                                    PropertyValueMap.create()
                                            .put(CloudMetadata.NUMBER_OF_ROWS, table.numberOfRows())
                                            .put(CloudMetadata.BYTE_SIZE, table.byteSize());
                            // schema.get(table) cannot be null here because table comes from the
                            // same map's key set.
                            final List<SourceField> sourceFields = getSourceFields(schema.get(table));
                            return ConnectorBuilders.sourceDataset(table.name())
                                    .nativePath(applicationZeePath(applicationAttributes.id(), table.name()))
                                    .fields(sourceFields)
                                    .description(table.comment())
                                    .technicalMetadata(technicalMetaData)
                                    .primaryKey(
                                            sourceFields.stream()
                                                    .filter(field -> !field.nullable())
                                                    .map(field -> field.name().toString())
                                                    .collect(Collectors.toList()))
                                    .updateTime(TimeKeeper.now())
                                    .build();
                        })
                .collect(Collectors.toList());
    }

    /**
     * Converts fields in list order; the counter hands out native indexes 0, 1, 2 and so on, and
     * is an AtomicInteger because a lambda cannot update a plain local. Tags decide the rest:
     * joined with commas as native type, mapped to a data type, and the $key tag makes a field
     * non-nullable. Example: tags [$key, $numeric] give native type "$key,$numeric" and nullable
     * false.
     */
    private List<SourceField> getSourceFields(List<Field> fields) {
        AtomicInteger index = new AtomicInteger();
        return fields.stream()
                .map(
                        field -> {
                            final boolean isKey = field.tags().contains("$key");
                            // The field key is the escaped single-element path made from the field
                            // name.
                            return ConnectorBuilders.sourceField(field.name())
                                    .key(ZeePaths.zeePath(List.of(field.name())).escapedValue())
                                    .nativeIndex(index.getAndIncrement())
                                    .nativeType(String.join(",", field.tags()))
                                    .dataType(AlmeroFieldType.of(field.tags()))
                                    .description(field.comment())
                                    .nullable(!isKey)
                                    .build();
                        })
                .collect(Collectors.toList());
    }

    /**
     * Escapes the two-element path (applicationId, tableName); it builds dataset native paths, the
     * visualization's embedded datasets and the lineage process path.
     */
    public String applicationZeePath(String applicationId, String tableName) {
        return ZeePaths.zeePath(List.of(applicationId, tableName)).escapedValue();
    }

    /**
     * Returns null without any API call when userId is null, and null when the client finds no
     * user.
     */
    public String getUsername(final TracingContext ctx, final String userId) {
        if (userId == null) return null;
        final User user = client.getUsername(ctx, userId);
        return user != null ? user.name() : null;
    }

    /**
     * Parses an ISO-8601 instant with Instant.parse; null or empty input gives null, and a parse
     * failure is logged and gives null so that one bad date does not stop extraction.
     */
    private Instant getInstantDate(final TracingContext ctx, final String date) {
        if (date == null || date.isEmpty()) return null;
        try {
            return Instant.parse(date);
        } catch (Exception e) {
            log.entry("qlik_cloud_date_format_failed").context(ctx).with("date", date).error(e);
            return null;
        }
    }

    /**
     * Joins the endpoint, /sense/app/, the application id and /overview, so base B and id A give
     * B/sense/app/A/overview, labelled with the application name; URI.create throws
     * IllegalArgumentException if the result is not a valid URI.
     */
    @NotNull
    private LabeledUrl formatApplicationUrl(final Attributes applicationAttributes) {
        return new LabeledUrl(
                URI.create(baseUrl + "/sense/app/" + applicationAttributes.id() + "/overview"),
                applicationAttributes.name());
    }

    /**
     * Closing the client is the only cleanup; a failure is logged and not rethrown.
     */
    @Override
    public void close() {
        try {
            client.close();
        } catch (Exception e) {
            log.entry("qlik_cloud_connector_close_failed")
                    .with("connection_code", connectionCode)
                    .error(e);
        }
    }
}
