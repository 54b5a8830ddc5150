/*
 * Turns Google Data Lineage processes into data-process items for synchronization. doSync walks
 * every configured project and location pair. For each pair, generateDataProcesses lists the
 * processes, keeps those whose display name passes the filter, fetches a run and that run's
 * lineage events, and hands them to getSourceProcess. That method maps each link's source and
 * target fully qualified names to item references through toInternItemRef, which picks a database,
 * Dataplex or Cloud Storage parser from the prefix before the colon. Processes left with no input
 * or no output are dropped, and all results are held in memory before the iterator is returned.
 */
package almero.connector.google.cloud.datalineage;

import com.google.cloud.datacatalog.lineage.v1.EntityReference;
import com.google.cloud.datacatalog.lineage.v1.EventLink;
import com.google.cloud.datacatalog.lineage.v1.LineageEvent;
import com.google.cloud.datacatalog.lineage.v1.ListRunsResponse;
import com.google.cloud.datacatalog.lineage.v1.Run;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.filter.Filter;
import almero.connector.google.cloud.common.GoogleCloudConfig;
import almero.connector.google.cloud.common.GoogleMetadata;
import almero.connector.google.cloud.datalineage.client.GoogleDataLineageClient;
import almero.connector.google.cloud.dataplex.client.model.ImmutableItemRef;
import almero.connector.google.cloud.dataplex.client.model.ItemRef;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JCustomItemCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;

public class GoogleDataLineageConnector extends JCustomItemCollect {

    /**
     * Three greedy capture groups for project, location and process id; e.g.
     * "projects/p1/locations/us/processes/abc" yields p1, us and abc.
     */
    private static final String DATA_PROCESS_ZEEPATH_REGEX = "^projects/(.*)/locations/(.*)/processes/(.*)$";

    private static final SimpleLogger log = SimpleLogger.of(GoogleDataLineageConnector.class);

    /**
     * Used both as the key of the synchronization tracing context and in the log written when
     * closing fails.
     */
    private final String connectionCode;
    private final GoogleCloudConfig config;
    /**
     * All API calls go through this client, and close() closes it.
     */
    private final GoogleDataLineageClient client;
    /**
     * Matched against each process display name before any run or lineage call is made for that
     * process.
     */
    private final Filter filter;
    /**
     * Passed unchanged to DbReferenceFactory for every database reference built.
     */
    private final boolean multiCatalogEnabled;
    private final DbReferenceFactory dbReferenceFactory;

    public GoogleDataLineageConnector(String connectionCode, GoogleCloudConfig config, GoogleDataLineageClient client, Filter filter, boolean multiCatalogEnabled, DbReferenceFactory dbReferenceFactory) {
        this.connectionCode = connectionCode;
        this.config = config;
        this.client = client;
        this.filter = filter;
        this.multiCatalogEnabled = multiCatalogEnabled;
        this.dbReferenceFactory = dbReferenceFactory;
    }

    @Override
    public Iterator<SourceItem> doSync() {
        TracingContext ctx = TracingContext.synchronize(connectionCode);
        Instant startTime = Instant.now();
        log.entry("google_datalineage_sync_start").context(ctx).info();
        List<SourceItem> items = new ArrayList<>();

        for (String projectId : config.projectIdList()) {
            for (String locationId : config.locationIdList()) {
                log.entry("google_datalineage_retrieve_processes")
                        .with("project_id", projectId)
                        .with("location_id", locationId)
                        .context(ctx)
                        .info();
                items.addAll(generateDataProcesses(ctx, projectId, locationId));
            }
        }
        log.entry("google_datalineage_synchronization_done")
                .context(ctx)
                .startTime(startTime)
                .with("item_count", items.size())
                .info();
        return items.iterator();
    }

    /**
     * Processes are filtered by name first, so runs and lineage events are requested only for
     * processes that pass. The pipeline pairs each process with a run, drops processes with no
     * run, replaces the run with its lineage events, and drops processes for which
     * getSourceProcess returns null.
     */
    private List<SourceProcess> generateDataProcesses(TracingContext ctx, String projectId, String locationId) {
        // process is mapped to a dataprocess from the source.
        return client
                .getProcesses(ctx, projectId, locationId)
                .stream()
                .flatMap(p -> p.getProcessesList().stream())
                .filter(process -> filter.matches(GoogleDataLineageFilter.filter(process.getDisplayName())))
                .map((process) -> Pair.of(process, getLastRunFromProcess(ctx, process)))
                .filter((pair) -> pair.getValue() != null)
                .map((pair) -> Pair.of(pair.getKey(), getLineageFromRun(ctx, pair.getValue())))
                .map((pair) -> getSourceProcess(ctx, pair.getKey(), pair.getValue()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Flattens the run pages in the order the client returns them and takes the first run; null
     * when the process has no run, which generateDataProcesses uses to skip the process.
     */
    private Run getLastRunFromProcess(TracingContext ctx, com.google.cloud.datacatalog.lineage.v1.Process process) {
        return client
                .getProcessRuns(ctx, process.getName())
                .stream()
                .map(ListRunsResponse::getRunsList)
                .flatMap(Collection::stream)
                .findFirst()
                .orElse(null);
    }

    /**
     * Gathers the lineage events of every response page for the run into one list; an empty list
     * makes getSourceProcess return null.
     */
    public List<LineageEvent> getLineageFromRun(TracingContext ctx, Run run) {
        return client
                .getProcessRunLineageEvent(ctx, run.getName())
                .stream()
                .flatMap(r -> r.getLineageEventsList().stream())
                .collect(Collectors.toList());
    }

    @Nullable
    private SourceProcess getSourceProcess(TracingContext ctx, com.google.cloud.datacatalog.lineage.v1.Process process, List<LineageEvent> lineageEvents) {
        log.entry("google_data_lineage_generating_data_process")
                .context(ctx)
                .with("process", process)
                .with("lineageEvents", lineageEvents)
                .debug();

        // Each event link has a source and a target entity; links from all events are pooled, so
        // inputs and outputs are unions over the whole run.
        List<EventLink> linksResponses = lineageEvents.stream().flatMap((e) -> e.getLinksList().stream()).collect(Collectors.toList());

        // distinct runs before the null filter, so repeated names collapse to one reference, and
        // any number of unresolvable names collapse to a single null that is then dropped.
        List<InternItemReference> inputItemReference = linksResponses
                .stream()
                .map(EventLink::getSource)
                .map(EntityReference::getFullyQualifiedName)
                .map(fullyQualifiedName -> toInternItemRef(ctx, fullyQualifiedName))
                .distinct()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        List<InternItemReference> outputItemReference = linksResponses
                .stream()
                .map(EventLink::getTarget)
                .map(EntityReference::getFullyQualifiedName)
                .map(fullyQualifiedName -> toInternItemRef(ctx, fullyQualifiedName))
                .distinct()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // A reference that the process both reads and writes is removed from both sides; both
        // lists are distinct, so each remove drops its only occurrence. E.g. inputs [A, B] and
        // outputs [B, C] become [A] and [C].
        Set<InternItemReference> duplicateReferences = new HashSet<>();
        inputItemReference.stream()
                .filter(outputItemReference::contains)
                .forEach(duplicateReferences::add);

        for (InternItemReference duplicate : duplicateReferences) {
            log.entry("google_data_lineage_duplicate_reference_removed")
                    .context(ctx)
                    .with("duplicate", duplicate)
                    .debug();
            inputItemReference.remove(duplicate);
            outputItemReference.remove(duplicate);
        }

        // At least one input and one output must remain after duplicates are removed; a process
        // that only reads, only writes, or only rewrites its own inputs yields no item.
        if (inputItemReference.isEmpty() || outputItemReference.isEmpty()) {
            log.entry("google_data_lineage_process_has_no_lineage")
                    .context(ctx)
                    .with("inputs", inputItemReference)
                    .with("outputs", outputItemReference)
                    .debug();
            return null;
        }

        // When the name matches, the list is project, location and process id; the first two
        // become metadata and all of them form the native path.
        List<String> extractedPath = extractZeePathFromName(ctx, process.getName());

        String sourceType = process.getOrigin().getSourceType().name();
        // The job id is read from the bigquery_job_id attribute only for BIGQUERY origins; other
        // origins store a null job id.
        String jobId = sourceType.equals("BIGQUERY") ? process.getAttributesMap().get("bigquery_job_id").getStringValue() : null;

        PropertyValueMap technicalMetaData = PropertyValueMap.create()
                .put(GoogleMetadata.PROJECT_ID_MD, extractedPath.get(0))
                .put(GoogleMetadata.LOCATION_ID_MD, extractedPath.get(1))
                .put(GoogleDataLineageMetadata.ORIGIN, sourceType)
                .put(GoogleDataLineageMetadata.JOB_ID, jobId);

        // The display name is the item name, while the native path is built from the parsed name
        // segments and escaped.
        return ConnectorBuilders.sourceProcess(process.getDisplayName())
                .nativePath(ZeePaths.zeePath(extractedPath).escapedValue())
                .itemReferenceIn(inputItemReference)
                .itemReferenceOut(outputItemReference)
                .technicalMetadata(technicalMetaData)
                .updateTime(TimeKeeper.now())
                .build();
    }

    /**
     * The text before the first colon selects the system, and the text after it, up to any next
     * colon, is the name; e.g. "bigquery:proj.ds.tbl" gives type "bigquery" and "proj.ds.tbl".
     * Names without a colon yield null, which the caller drops.
     */
    private InternItemReference toInternItemRef(TracingContext ctx, String fullyQualifiedName) {
        int indexOfColon = fullyQualifiedName.indexOf(":");
        if (indexOfColon != -1) {
            String[] parts = fullyQualifiedName.split(":");
            return toItemReference(ctx, parts[0], parts[1]);
        } else {
            return null;
        }
    }


    /**
     * Known database prefixes are checked first, then "dataplex" and "gs"; any other prefix is
     * logged as unsupported and yields null.
     */
    private InternItemReference toItemReference(TracingContext ctx, String type, String table) {
        DbEngine engine = extractDbEngineFromType(type);
        if (engine != DbEngine.UNKNOWN) {
            return dbReferenceFactory.itemReference(getDbTable(ctx, engine, table), multiCatalogEnabled);
        } else if (type.equals("dataplex")) {
            return getDataplexInternItemRef(ctx, table);
        } else if (type.equals("gs")) {
            return getGoogleStorageInternItemRef(ctx, table);
        } else {
            log.entry("google_dataplex_unsupported_source_system")
                    .context(ctx)
                    .with("source_system_type", type)
                    .with("fully_qualified_name", table)
                    .warn();
            return null;
        }
    }

    /**
     * Exact, case-sensitive matching; "hive_metastore" maps to HIVE, and any other value maps to
     * UNKNOWN, which sends toItemReference to the non-database branches.
     */
    private DbEngine extractDbEngineFromType(String type) {
        switch (type) {
            case "bigquery":
                return DbEngine.BIGQUERY;
            case "redshift":
                return DbEngine.REDSHIFT;
            case "mysql":
                return DbEngine.MYSQL;
            case "oracle":
                return DbEngine.ORACLE;
            case "postgresql":
                return DbEngine.POSTGRESQL;
            case "sqlserver":
                return DbEngine.SQLSERVER;
            case "snowflake":
                return DbEngine.SNOWFLAKE;
            case "db2":
                return DbEngine.DB2;
            case "hive_metastore":
                return DbEngine.HIVE;
            default:
                return DbEngine.UNKNOWN;
        }
    }

    /**
     * Splits the name on dots and assigns host, port, database, schema and table by engine. Names
     * too short for their engine are logged and give null. Longer names are read from the right,
     * so extra leading segments are joined back into a dotted host name.
     */
    private DbTable getDbTable(TracingContext ctx, DbEngine engine, String table) {
        String[] splitTable = table.split("\\.");
        int splitLength = splitTable.length;

        DbTable.Builder tableBuilder = DbTable.builder(engine, true);

        log.entry("google_datalineage_reference_to_db_table")
                .with("engine", engine)
                .with("table", table)
                .context(ctx)
                .debug();

        switch (engine) {
            // BigQuery names are parsed whole by the builder, not from the split segments.
            case BIGQUERY:
                tableBuilder.parse(table);
                break;

            case REDSHIFT:
                // Needs exactly six segments: the first is the host, the third is parsed as the
                // port, and the last three are database, schema and table; the second is not used.
                // Integer.valueOf throws NumberFormatException if the third segment is not
                // numeric.
                if (splitLength != 6) {
                    log.entry("google_datalineage_reference_to_redshift_incorrect")
                            .with("table", table)
                            .context(ctx)
                            .warn();
                    return null;
                }
                tableBuilder
                        .host(splitTable[0])
                        .port(Integer.valueOf(splitTable[2]))
                        .database(splitTable[3])
                        .schema(splitTable[4])
                        .table(splitTable[5]);
                break;

            case MYSQL:
            case HIVE:
                // Needs at least three segments: host, schema, table. E.g.
                // "db.example.com.sales.orders" has 5 segments, so host is "db.example.com",
                // schema "sales" and table "orders".
                if (splitLength < 3) {
                    log.entry(String.format("google_datalineage_reference_to_%s_incorrect", engine.name()))
                            .with("table", table)
                            .context(ctx)
                            .warn();
                    return null;
                }

                if (splitLength == 3) {
                    tableBuilder
                            .host(splitTable[0])
                            .schema(splitTable[1])
                            .table(splitTable[2]);
                } else {
                    //if the .s is in hostname, only keeping the 2 last strings of the splitTable for the schema and the table
                    tableBuilder
                            .host(Arrays.stream(splitTable).limit(splitLength - 2).collect(Collectors.joining(".")))
                            .schema(splitTable[splitLength - 2])
                            .table(splitTable[splitLength - 1]);
                }
                break;

            case POSTGRESQL:
            case SQLSERVER:
            case ORACLE:
            case DB2:
            case SNOWFLAKE:
                // Needs at least four segments: host, database, schema, table. E.g.
                // "pg.example.com.shop.public.orders" has 6, so host is "pg.example.com", database
                // "shop", schema "public" and table "orders".
                if (splitLength < 4) {
                    log.entry(String.format("google_datalineage_reference_to_%s_incorrect", engine.name()))
                            .with("table", table)
                            .context(ctx)
                            .warn();
                    return null;
                }

                if (splitLength == 4) {
                    tableBuilder
                            .host(splitTable[0])
                            .database(splitTable[1])
                            .schema(splitTable[2])
                            .table(splitTable[3]);
                } else {
                    //if the .s is in hostname, only keeping the 3 last strings of the splitTable for the db, schema, table
                    tableBuilder
                            .host(Arrays.stream(splitTable).limit(splitLength - 3).collect(Collectors.joining(".")))
                            .database(splitTable[splitLength - 3])
                            .schema(splitTable[splitLength - 2])
                            .table(splitTable[splitLength - 1]);
                }
                break;
        }
        DbTable dbTable = tableBuilder.build();

        log.entry("google_datalineage_reference_to_db_table_success")
                .with("table_engine", dbTable.engine())
                .with("table_host", dbTable.host())
                .with("table_port", dbTable.port())
                .with("table_database", dbTable.database())
                .with("table_schema", dbTable.schema())
                .with("table_table", dbTable.table())
                .context(ctx)
                .debug();

        return dbTable;
    }

    /**
     * Expects exactly five dot-separated segments, read as project, location, lake, zone and
     * entity. The reference path comes from the ItemRef, and the alias joins project and location
     * with a dash, e.g. "p1-us".
     */
    private InternItemReference getDataplexInternItemRef(TracingContext ctx, String table) {
        String[] splitTable = table.split("\\.");

        if (splitTable.length != 5) {
            log.entry("google_datalineage_reference_to_dataplex_incorrect")
                    .with("table", table)
                    .context(ctx)
                    .warn();
            return null;
        }

        ItemRef itemRef = ImmutableItemRef.builder()
                .projectId(splitTable[0])
                .locationId(splitTable[1])
                .lakeId(splitTable[2])
                .zoneId(splitTable[3])
                .entityId(splitTable[4])
                .build();
        String alias = splitTable[0] + "-" + splitTable[1];
        return ConnectorBuilders.itemReference(itemRef.toZeePath().escapedValue(), alias);
    }

    private InternItemReference getGoogleStorageInternItemRef(TracingContext ctx, String table) {
        // Empty pieces from leading, trailing or doubled slashes are dropped before the path is
        // built.
        List<String> parts = Arrays.stream(table.split("/")).filter(part -> !part.isEmpty()).collect(Collectors.toList());

        if (parts.isEmpty()) {
            log.entry("google_datalineage_reference_to_google_storage_empty")
                    .with("table", table)
                    .context(ctx)
                    .warn();
            return null;
        }

        // The last segment is removed so the reference points at the containing path; e.g.
        // "bucket/dir/file.csv" gives path [bucket, dir] and alias "gs-bucket". A single segment
        // gives an empty path.
        LinkedList<String> path = new LinkedList<>(parts);
        path.removeLast();

        // The alias is built from the first path segment, even when the path is shortened above.
        String projectId = parts.get(0);
        String alias = "gs-" + projectId;

        return ConnectorBuilders.itemReference(ZeePaths.zeePath(path).escapedValue(), alias);
    }

    //Required - from datalineage definition:
    //Name of the process. The name is unique within the project and location. Format is:
    // projects/{project}/locations/{location}/processes/{process}
    private List<String> extractZeePathFromName(TracingContext ctx, String name) {
        //decode name to zee path
        Pattern pattern = Pattern.compile(DATA_PROCESS_ZEEPATH_REGEX);
        Matcher matcher = pattern.matcher(name);

        // The regex is anchored at both ends, so find succeeds only when the whole name has the
        // projects/…/locations/…/processes/… shape.
        if (matcher.find()) {
            String projectId = matcher.group(1);
            String locationId = matcher.group(2);
            String processId = matcher.group(3);

            log.entry("google_datalineage_process_name_extracted")
                    .with("process_name", name)
                    .with("project_id", projectId)
                    .with("location_id", locationId)
                    .with("process_id", processId)
                    .context(ctx)
                    .debug();

            return List.of(projectId, locationId, processId);
        }

        log.entry("google_datalineage_process_unexpected_name")
                .with("process_name", name)
                .context(ctx)
                .warn();

        // Without a match, the whole name comes back as the only element of the list.
        return List.of(name);
    }

    /**
     * A failure to close the client is logged with the connection code and not rethrown.
     */
    public void close() {
        try {
            client.close();
        } catch (IOException e) {
            log.entry("google_datalineage_connector_close_failed")
                    .with("connection_code", connectionCode)
                    .error(e);
        }
    }
}
