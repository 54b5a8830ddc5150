/*
 * Turns BigQuery tables and views listed in Google Data Catalog into dataset paths, then turns
 * each path back into one dataset with its columns and tag values. doInventory searches the
 * configured organisations and projects and maps each BigQuery search result to a four-segment
 * path of the form bigquery/project/dataset/table. doExtractItems parses that same path, looks up
 * the catalog entry and its tags through the shared DataCatalogRepository, and builds the dataset,
 * its flattened column list and technical metadata. The TagMap built once per item feeds both the
 * table-level and the per-column tag reading. close releases the repository, so it should come
 * after all inventory and extraction calls.
 */
package almero.connector.google.cloud.datacatalog;

import com.google.cloud.datacatalog.v1.ColumnSchema;
import com.google.cloud.datacatalog.v1.Entry;
import com.google.cloud.datacatalog.v1.IntegratedSystem;
import com.google.cloud.datacatalog.v1.Schema;
import com.google.cloud.datacatalog.v1.SearchCatalogRequest;
import com.google.cloud.datacatalog.v1.SearchCatalogResult;
import com.google.cloud.datacatalog.v1.Tag;
import com.google.cloud.datacatalog.v1.TagField;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.google.cloud.common.GoogleApiPermissionDeniedException;
import almero.connector.google.cloud.common.GoogleCloudConfig;
import almero.connector.google.cloud.datacatalog.bigquery.BigQueryTable;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.InstantSourceTechnicalMetadata;
import almero.connector.source.NumberSourceTechnicalMetadata;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.ZeePath;

import static java.util.stream.Collectors.toList;
import static almero.connector.commons.util.StringUtil.firstNonEmpty;
import static almero.connector.commons.zeepath.ZeePaths.segments;
import static almero.connector.commons.zeepath.ZeePaths.sourcePath;
import static almero.connector.commons.zeepath.ZeePaths.zeePath;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.DATASET_ID;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.DATASET_TYPE;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.ORIGIN;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.PROJECT_ID_TM;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.TABLE_ID;
import static almero.connector.google.cloud.datacatalog.bigquery.BigQueryRules.dataTypeOf;

public class GoogleDataCatalogConnector extends JDatasetCollect {
    /**
     * First path segment that marks a BigQuery item; bigQueryEntryPath writes it and
     * doExtractItems rejects paths that do not start with it.
     */
    private static final String BIGQUERY_PATH_PREFIX = "bigquery";

    private static final SimpleLogger log = SimpleLogger.of(GoogleDataCatalogConnector.class);

    /**
     * Connection name, used to build every tracing context and logged on close.
     */
    private final String connectionCode;
    private final GoogleCloudConfig config;
    /**
     * Source of every remote call (search, entry lookup, tag listing); it is closed by close().
     */
    private final DataCatalogRepository repository;
    private final SourceMetadataMapper metadataMapper;

    public GoogleDataCatalogConnector(String connectionCode,
                                      GoogleCloudConfig config,
                                      DataCatalogRepository repository,
                                      SourceMetadataMapper metadataMapper) {
        this.connectionCode = connectionCode;
        this.config = config;
        this.repository = repository;
        this.metadataMapper = metadataMapper;
    }

    @Override
    public Iterator<SourcePath> doInventory() {

        // One tracing context covers the whole inventory run, so all log entries below share it.
        final TracingContext ctx = TracingContext.inventory(connectionCode);
        final Instant startTime = Instant.now();

        log.entry("google_data_catalog_inventory_start")
                .context(ctx)
                .info();

        // The search query limits results to BigQuery tables and views; entryPath still checks the
        // system of each result.
        final SearchCatalogRequest.Scope scope = createScope();
        // Results that cannot be mapped come back as null and are dropped; collecting into a Set
        // means results that map to equal paths are listed once, and item_count counts them once.
        final Set<SourcePath> itemSet = repository.search(ctx, scope, "type=(table|view) AND system=bigquery")
                .stream()
                .map(result -> entryPath(ctx, result))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        if (log.isDebugEnabled()) {
            for (SourcePath sourcePath : itemSet) {
                log.entry("google_data_catalog_item_found")
                        .context(ctx)
                        .with("path", sourcePath.path().escapedValue())
                        .with("label", sourcePath.label())
                        .debug();
            }
        }

        log.entry("google_data_catalog_inventory_success")
                .context(ctx)
                .startTime(startTime)
                .with("item_count", itemSet.size())
                .info();

        // The iteration order follows the Set, so callers should not rely on the order of the
        // search results.
        return itemSet.iterator();
    }

    /**
     * Returns a path only for results whose integrated system is BIGQUERY; any other integrated
     * system, a user-specified system or no system at all gives a warning and null.
     */
    @Nullable
    private SourcePath entryPath(TracingContext ctx, SearchCatalogResult result) {
        if (result.hasIntegratedSystem()) {
            if (result.getIntegratedSystem() == IntegratedSystem.BIGQUERY) {
                return bigQueryEntryPath(ctx, result);
            }
            // Only BIGQUERY is supported, entries of other systems are skipped.
            log.entry("google_data_catalog_unsupported_integrated_system")
                    .context(ctx)
                    .with("system", result.getIntegratedSystem())
                    .with("display_name", result.getDisplayName())
                    .with("fqn_name", result.getFullyQualifiedName())
                    .with("linked_resource_name", result.getLinkedResource())
                    .with("search_result_type", result.getSearchResultType())
                    .with("search_result_subtype", result.getSearchResultSubtype())
                    .warn();
            return null;
        }
        if (result.hasUserSpecifiedSystem()) {
            log.entry("google_data_catalog_unsupported_user_specified_system")
                    .context(ctx)
                    .with("user_specified_system", result.getUserSpecifiedSystem())
                    .with("display_name", result.getDisplayName())
                    .with("fqn_name", result.getFullyQualifiedName())
                    .with("linked_resource_name", result.getLinkedResource())
                    .with("search_result_type", result.getSearchResultType())
                    .with("search_result_subtype", result.getSearchResultSubtype())
                    .warn();
            return null;
        }
        log.entry("google_data_catalog_no_system_declaration")
                .context(ctx)
                .with("display_name", result.getDisplayName())
                .with("fqn_name", result.getFullyQualifiedName())
                .with("linked_resource_name", result.getLinkedResource())
                .with("search_result_type", result.getSearchResultType())
                .with("search_result_subtype", result.getSearchResultSubtype())
                .warn();
        return null;
    }

    /**
     * Parses the linked resource name into project, dataset and table; for example project p,
     * dataset d and table t give the path bigquery/p/d/t. Returns null with a warning when
     * BigQueryTable.ofFullName cannot parse the name.
     */
    @Nullable
    private static SourcePath bigQueryEntryPath(TracingContext ctx, SearchCatalogResult result) {
        final BigQueryTable table = BigQueryTable.ofFullName(result.getLinkedResource());
        if (table != null) {
            final ZeePath zeePath = zeePath(Arrays.asList(BIGQUERY_PATH_PREFIX, table.getProject(), table.getDataset(), table.getTable()));
            return sourcePath(zeePath);
        }
        log.entry("google_data_catalog_unexpected_bigquery_resource_name")
                .context(ctx)
                .with("system", result.getIntegratedSystem())
                .with("display_name", result.getDisplayName())
                .with("fqn_name", result.getFullyQualifiedName())
                .with("linked_resource_name", result.getLinkedResource())
                .with("search_result_type", result.getSearchResultType())
                .with("search_result_subtype", result.getSearchResultSubtype())
                .warn();
        return null;
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        // Each extracted item gets its own tracing context that carries its path.
        final TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        final Instant startTime = Instant.now();

        log.entry("google_data_catalog_extract_item_start")
                .context(ctx)
                .with("zeepath", path.escapedValue())
                .warn();

        try {
            // Only paths shaped like the ones bigQueryEntryPath builds are accepted: exactly four
            // segments with bigquery first. Anything else yields an empty result instead of an
            // exception.
            final List<String> pathElements = segments(path);
            if (pathElements.size() != 4 || !BIGQUERY_PATH_PREFIX.equals(pathElements.get(0))) {
                log.entry("google_data_catalog_extract_item_unsupported_zeepath")
                        .context(ctx)
                        .with("zeepath", path.escapedValue())
                        .warn();
                return Collections.emptyList();
            }

            // Rebuilds the table from segments 1 to 3 so that its full name can be used for the
            // catalog lookup.
            final BigQueryTable table = BigQueryTable.builder()
                    .project(pathElements.get(1))
                    .dataset(pathElements.get(2))
                    .table(pathElements.get(3))
                    .build();
            // The entry lookup uses the table's full name, but tags are listed by the entry's own
            // catalog name, so the lookup must come first.
            final Entry linkedEntry = repository.lookupEntry(ctx, table.getFullName());
            final Stream<Tag> tags = repository.listTags(ctx, linkedEntry.getName()).stream();
            // The tag stream is consumed here once; the TagMap is then reused for the table-level
            // tags and for every column.
            final TagMap tagMap = TagMap.of(metadataMapper, tags);
            // Tag-derived values are read first; the five fixed keys (project, dataset, table,
            // origin and dataset type) are put afterwards on the same map.
            PropertyValueMap technicalMetadata = getTableTagFields(ctx, tagMap);
            technicalMetadata = technicalMetadata
                    .put(PROJECT_ID_TM, table.getProject())
                    .put(DATASET_ID, table.getDataset())
                    .put(TABLE_ID, table.getTable())
                    .put(ORIGIN, "BigQuery")
                    .put(DATASET_TYPE, getDatasetType(linkedEntry));

            // The dataset label is the entry's display name, or the table id when the display name
            // is empty.
            final SourceDataset dataset = ConnectorBuilders.sourceDataset(firstNonEmpty(linkedEntry.getDisplayName(),
                    table.getTable()))
                    .nativePath(path)
                    .fields(bigQueryTableFields(ctx, linkedEntry, tagMap))
                    .description(linkedEntry.getDescription())
                    .updateTime(TimeKeeper.now())
                    .technicalMetadata(technicalMetadata)
                    .build();

            log.entry("google_data_catalog_extract_item_success")
                    .context(ctx)
                    .startTime(startTime)
                    .with("zeepath", path.escapedValue())
                    .info();

            return Collections.singleton(dataset);
        } catch (GoogleApiPermissionDeniedException e) {
            log.entry("google_data_catalog_extract_item_denied")
                    .context(ctx)
                    .startTime(startTime)
                    .with("zeepath", path.escapedValue())
                    .quiet()
                    .warn(e);
            return List.of();
        } catch (Exception e) {
            log.entry("google_data_catalog_extract_item_failure")
                    .context(ctx)
                    .startTime(startTime)
                    .with("zeepath", path.escapedValue())
                    .warn(e);
            return List.of();
        }
    }

    /**
     * Derives the label from the BigQuery table spec's source type; for example BIGQUERY_VIEW
     * becomes "bigquery view".
     */
    @NotNull
    private String getDatasetType(@NotNull Entry linkedEntry) {
        // Table source type name, lower-cased, with underscores replaced by spaces
        return linkedEntry.getBigqueryTableSpec().getTableSourceType()
                .name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    /**
     * Lists all Google Datacatalog tags documented on entry and returns their typed values.
     *
     * @return a SourceTechnicalMetadata -> PropertyValueMap when they are not null
     */
    @NotNull
    private PropertyValueMap readTagEntries(TracingContext ctx, @NotNull Iterable<TagMap.TagEntry> tagEntries) {
        PropertyValueMap technicalMetadata = PropertyValueMap.create();

        for (final TagMap.TagEntry entry : tagEntries) {
            SourceTechnicalMetadata metDesc = entry.getTagDesc();
            TagField metVal = entry.getTagValue();
            try {
                // A tag whose value kind does not match its configured metadata type makes the
                // cast fail; the catch below logs that entry and skips it, and the loop goes on
                // with the other entries.
                switch (metVal.getKindCase()) {
                    case STRING_VALUE:
                        technicalMetadata = technicalMetadata.put((StringSourceTechnicalMetadata) metDesc, metVal.getStringValue());
                        break;
                    case ENUM_VALUE:
                        technicalMetadata = technicalMetadata.put((StringSourceTechnicalMetadata) metDesc, metVal.getEnumValue().getDisplayName());
                        break;
                    case BOOL_VALUE:
                        technicalMetadata = technicalMetadata.put((StringSourceTechnicalMetadata) metDesc, Boolean.toString(metVal.getBoolValue()));
                        break;
                    case DOUBLE_VALUE:
                        technicalMetadata = technicalMetadata.put((NumberSourceTechnicalMetadata) metDesc, metVal.getDoubleValue());
                        break;
                    case TIMESTAMP_VALUE:
                        final Instant metadataInstantValue = Instant.ofEpochSecond(metVal.getTimestampValue().getSeconds());
                        technicalMetadata = technicalMetadata.put((InstantSourceTechnicalMetadata) metDesc, metadataInstantValue);
                        break;
                    // This includes a field with no value set; such entries are logged and left
                    // out of the result.
                    default:
                        // Other field kinds are not handled
                        log.entry("google_data_catalog_read_tag_entries_unexpected_field_kind")
                                .context(ctx)
                                .with("kind", metVal.getKindCase().toString())
                                .warn();
                }
            } catch (ClassCastException e) {
                // The tag value kind does not match the type of the configured metadata.
                log.entry("google_data_catalog_read_tag_entries_invalid_value")
                        .context(ctx)
                        .with("kind", metVal.getKindCase().toString())
                        .with("value_class", e.getMessage())
                        .quiet()
                        .warn(e);
            }
        }
        return technicalMetadata;
    }

    @NotNull
    private PropertyValueMap getTableTagFields(@NotNull TracingContext ctx, @NotNull TagMap tagMap) {
        return readTagEntries(ctx, tagMap.getTableTags());
    }

    @NotNull
    private PropertyValueMap getColumnTagFields(@NotNull TracingContext ctx, @NotNull TagMap tagMap, String columnName) {
        return readTagEntries(ctx, tagMap.getColumnTags(columnName));
    }

    /**
     * Builds one SourceField per flattened column, with a 1-based native index in flattened order.
     * A RECORD column address with subcolumns city and zip gives address=1, address.city=2,
     * address.zip=3. A column is nullable unless its mode is REQUIRED, so an empty mode counts as
     * nullable. It is multivalued only when its mode is REPEATED.
     */
    private List<SourceField> bigQueryTableFields(TracingContext ctx, Entry linkedEntry, TagMap tagMap) {
        Schema schema = linkedEntry.getSchema();
        // google.cloud gives us a tree but we just need a list, let's flatten the result
        List<ColumnDesc> columnDescList = schema.getColumnsList().stream()
                .flatMap(c -> extractColumn("", c))
                .collect(toList());
        List<SourceField> fields = new ArrayList<>(columnDescList.size());
        int n = columnDescList.size();
        for (int i = 0; i < n; i++) {
            ColumnDesc colDesc = columnDescList.get(i);
            SourceField field = ConnectorBuilders.sourceField(colDesc.getName())
                    .key(colDesc.getName())
                    .nativeIndex(i + 1)
                    .nativeType(colDesc.getType())
                    .dataType(dataTypeOf(colDesc.getType()))
                    .description(colDesc.getDescription())
                    .nullable(!"REQUIRED".equals(colDesc.getMode()))
                    .multivalued("REPEATED".equals(colDesc.getMode()))
                    .sourceProperties(getColumnTagFields(ctx, tagMap, colDesc.getName()))
                    .build();

            fields.add(field);
        }
        return fields;
    }

    /**
     * Emits the column first and then, depth first, each subcolumn with the parent's full name and
     * a dot as its prefix. Top-level columns start with an empty prefix, so their names stay
     * unchanged.
     */
    private Stream<ColumnDesc> extractColumn(@NotNull String namePrefix, @NotNull ColumnSchema column) {
        final String columnName = namePrefix.concat(column.getColumn());
        final Stream<ColumnDesc> columnDesc = Stream.of(
                new ColumnDesc()
                        .name(columnName)
                        .type(column.getType())
                        .mode(column.getMode())
                        .description(column.getDescription())
        );
        if (column.getSubcolumnsCount() == 0) {
            return columnDesc;
        }
        return Stream.concat(columnDesc,
                column.getSubcolumnsList().stream().flatMap(c -> extractColumn(columnName.concat("."), c))
        );
    }

    /**
     * Adds every configured organisation id and project id to the search scope; with both lists
     * empty the scope includes neither kind of id.
     */
    private SearchCatalogRequest.Scope createScope() {
        SearchCatalogRequest.Scope.Builder scope = SearchCatalogRequest.Scope.newBuilder();

        for (String orga : config.organisationIdList()) {
            scope.addIncludeOrgIds(orga);
        }

        for (String project : config.projectIdList()) {
            scope.addIncludeProjectIds(project);
        }

        return scope.build();
    }

    @Override
    public void close() {
        log.entry("google_data_catalog_close")
                .with("connection", this.connectionCode)
                .debug();
        // After this the repository is closed, so the connector cannot make further calls.
        repository.close();
    }
}
