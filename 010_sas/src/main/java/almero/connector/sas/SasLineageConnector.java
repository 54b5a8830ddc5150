/*
 * Pulls jobs out of SAS metadata repositories through SasClient and turns each one into a source
 * process whose inputs and outputs are references to the tables the job reads and writes. doSync
 * drives the run: getJobsFromRepositories walks every repository, filters jobs by name and folder
 * path, and toSasJob gathers tables from each job's activities, steps and transformations.
 * toDataProcess then builds the process, using toInternReferenceList to turn the tables into
 * references. A failure on one job or one table is logged and skips only that item. The
 * sourceReference map is state shared across calls that caches machine names per repository and
 * schema for the connector's lifetime.
 */
package almero.connector.sas;

import com.sas.metadata.remote.ClassifierMap;
import com.sas.metadata.remote.DatabaseSchema;
import com.sas.metadata.remote.DeployedComponent;
import com.sas.metadata.remote.Job;
import com.sas.metadata.remote.Machine;
import com.sas.metadata.remote.PhysicalTable;
import com.sas.metadata.remote.RelationalSchema;
import com.sas.metadata.remote.SASLibrary;
import com.sas.metadata.remote.WorkTable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JCustomItemCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.sas.client.ImmutableSasJob;
import almero.connector.sas.client.Repository;
import almero.connector.sas.client.SasClient;
import almero.connector.sas.client.SasJob;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;

/**
 * Connector that extracts jobs from SAS repositories and maps them to
 * Almero SourceProcess. Input and output datasets are mapped to
 * Almero InternItemReference.
 */
public class SasLineageConnector extends JCustomItemCollect {
    private static final SimpleLogger log = SimpleLogger.of(SasLineageConnector.class);

    private final SasClient client;
    private final String connectionCode;
    private final SasFilter sasFilter;

    /**
     * Cache keyed by repository name, a slash and schema name; an empty Optional records that no
     * machine name was found, so that lookup is not repeated for the same key.
     */
    private final Map<String, Optional<String>> sourceReference;

    public SasLineageConnector(SasClient client, String connectionCode, SasFilter sasFilter) {
        this.client = client;
        this.connectionCode = connectionCode;
        this.sasFilter = sasFilter;
        this.sourceReference = new HashMap<>();
    }

    @Override
    public void close() {
        // Failures while closing the client are logged and swallowed, so close never throws.
        try {
            client.close();
        } catch (Exception e) {
            log.entry("sas_lineage_connector_close_failed").with("connection_code", connectionCode).error(e);
        }
    }

    @Override
    public Iterator<SourceItem> doSync() {
        final TracingContext ctx = TracingContext.synchronize(connectionCode);
        log.entry("sas_lineage_sync_start").context(ctx).info();

        // Every job is converted and collected into lists before the iterator is returned, so all
        // remote calls for the run happen inside doSync rather than while the caller iterates.
        final List<SasJob> jobsFromRepositories = getJobsFromRepositories(ctx);
        // toDataProcess returns null on failure, and that null is dropped from the list, so the
        // returned iterator yields no null items.
        final List<SourceItem> dataProcessList = jobsFromRepositories.stream()
                .map(job -> toDataProcess(ctx, job))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        log.entry("sas_lineage_job_synchronization_success")
                .context(ctx)
                .with("nb_element", dataProcessList.size())
                .info();

        return dataProcessList.iterator();
    }

    /**
     * Fetches all jobs from all SAS Repositories.
     *
     * @param ctx context of the sync
     * @return list of jobs to be synchronized
     */
    public List<SasJob> getJobsFromRepositories(final TracingContext ctx) {
        // Jobs are filtered by name and folder path before the costlier conversion. Conversions
        // that fail come back null and are removed after flattening, and jobs with neither input
        // nor output tables are dropped, so only jobs linked to at least one table remain.
        return client.getAllRepositories(ctx).stream()
                .map(repository -> {
                    final List<Job> jobListRepository = client.getJobsFromRepository(ctx, repository);
                    return jobListRepository.stream()
                            .filter(job -> sasFilter.filter(client.getObjectName(ctx, job), client.getObjectPath(ctx, job)))
                            .map(job -> toSasJob(ctx, job, repository))
                            .collect(Collectors.toList());
                })
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .filter(job -> !job.getInputDatasets().isEmpty() || !job.getOutputDatasets().isEmpty())
                .collect(Collectors.toList());
    }


    /**
     * Maps a job to a SourceProcess.
     */
    private SourceProcess toDataProcess(TracingContext ctx, SasJob job) {
        try {
            // The native path is built from the repository name and the SAS id, so a repository
            // named Foundation and a job id A5X give the escaped path of segments [Foundation,
            // A5X]; the job name plays no part in it.
            final List<String> segmentZeepath = new ArrayList<>();
            segmentZeepath.add(job.getRepository().getName());
            segmentZeepath.add(job.getSasId());

            // Creation and update times go through SasDataParser so they fit the instant-typed
            // keys; the owner, folder, repository and id values are stored as the strings SAS
            // returned.
            final PropertyValueMap technicalMetaDatas = PropertyValueMap.create()
                    .put(SasMetadata.REPOSITORY, job.getRepository().getName())
                    .put(SasMetadata.SAS_ID, job.getSasId())
                    .put(SasMetadata.CREATION_TIME, SasDataParser.parse(ctx, job.getMetadataCreated()))
                    .put(SasMetadata.UPDATE_TIME, SasDataParser.parse(ctx, job.getMetadataUpdated()))
                    .put(SasMetadata.UPDATED_BY, job.getMetadataLastModified())
                    .put(SasMetadata.FOLDER, job.getFolder())
                    .put(SasMetadata.CREATED_BY, job.getMetadataCreatedBy());

            // Input and output references are resolved against the job's own repository.
            // updateTime records the moment of this sync, while the SAS modification time is kept
            // separately under UPDATE_TIME.
            final SourceProcess dataProcess = ConnectorBuilders.sourceProcess(job.getName())
                    .nativePath(ZeePaths.zeePath(segmentZeepath).escapedValue())
                    .itemReferenceIn(toInternReferenceList(ctx, job.getInputDatasets(), job.getRepository()))
                    .itemReferenceOut(toInternReferenceList(ctx, job.getOutputDatasets(), job.getRepository()))
                    .description(job.getDescription())
                    .technicalMetadata(technicalMetaDatas)
                    .updateTime(TimeKeeper.now())
                    .build();

            log.entry("sas_lineage_success")
                    .context(ctx)
                    .with("data_process", dataProcess)
                    .info();

            return dataProcess;
        } catch (Exception e) {
            // Any exception while building the process ends here and returns null, which doSync
            // filters out so the remaining jobs still sync.
            log.entry("sas_lineage_job_conversion_failed")
                    .context(ctx)
                    .with("job", job)
                    .error(e);

            return null;
        }
    }

    /**
     * Maps a job to a SasJob.
     */
    private SasJob toSasJob(TracingContext ctx, Job job, Repository repository) {
        try {
            // Tables are pooled from every transformation of every activity and step before
            // filtering, so a table touched by several transformations appears only once in the
            // result.
            final List<ClassifierMap> classifierMapList = listJobTransformations(ctx, job);
            final ArrayList<PhysicalTable> sourceTables = new ArrayList<>();
            final ArrayList<PhysicalTable> targetTables = new ArrayList<>();

            for (final ClassifierMap classifierMap : classifierMapList) {
                sourceTables.addAll(client.transformationSourceTables(ctx, classifierMap));
                targetTables.addAll(client.transformationTargetTables(ctx, classifierMap));
            }

            // Source and target tables are filtered independently, so a table that a job both
            // reads and writes stays in both lists.
            final List<PhysicalTable> inputTables = filterTables(sourceTables);
            final List<PhysicalTable> outputTables = filterTables(targetTables);
            return ImmutableSasJob.builder()
                    .name(job.getName())
                    .description(job.getDesc())
                    .repository(repository)
                    .sasId(job.getId())
                    .metadataCreated(job.getMetadataCreated())
                    .metadataUpdated(job.getMetadataUpdated())
                    .folder(client.getObjectPath(ctx, job))
                    .metadataCreatedBy(client.getObjectOwner(ctx, job, "Created By"))
                    .metadataLastModified(client.getObjectOwner(ctx, job, "Modified By"))
                    .inputDatasets(inputTables)
                    .outputDatasets(outputTables)
                    .build();
        } catch (Exception e) {
            log.entry("sas_lineage_job_conversion_failed")
                    .context(ctx)
                    .with("job", job)
                    .error(e);
            // Null tells getJobsFromRepositories that this job failed; it is dropped there.
            return null;
        }
    }

    /**
     * Remove work table and duplicates.
     */
    private List<PhysicalTable> filterTables(List<PhysicalTable> tables) throws RemoteException {
        final HashSet<String> ids = new HashSet<>();
        final ArrayList<PhysicalTable> selectedTables = new ArrayList<>(tables.size());
        for (PhysicalTable table : tables) {
            // The FQID is added to the set before the WorkTable check, so a work table's id is
            // still recorded, and tables keep their order of first appearance. Example: [A, A, W]
            // where W is a work table yields [A].
            if (ids.add(table.getFQID()) && !(table instanceof WorkTable)) {
                selectedTables.add(table);
            }
        }

        return selectedTables;
    }

    /**
     * Map tables to a list of [InternItemReference].
     */
    private List<InternItemReference> toInternReferenceList(TracingContext ctx, List<PhysicalTable> tableList, Repository repository) {
        final ArrayList<InternItemReference> refList = new ArrayList<>();

        for (final PhysicalTable table : tableList) {
            try {
                final List<String> segments = new ArrayList<>();

                // Tables without a package are skipped without a log entry, and packages that are
                // neither SASLibrary nor DatabaseSchema also produce no reference.
                final RelationalSchema tablePackage = table.getTablePackage();
                if (tablePackage == null) {
                    continue;
                }

                // Library tables are referenced by repository name and FQID, with the client alias
                // as source reference. They are not checked against refList, since the lists
                // passed in from toDataProcess already hold each FQID once.
                if (tablePackage instanceof SASLibrary) {
                    segments.add(repository.getName());
                    segments.add(table.getFQID());

                    refList.add(ConnectorBuilders.itemReference(
                            ZeePaths.zeePath(segments).escapedValue(),
                            client.getAlias()));
                    continue;
                }

                if (tablePackage instanceof DatabaseSchema) {
                    final DatabaseSchema databaseSchema = (DatabaseSchema) tablePackage;
                    final DeployedComponent component = client.schemaDeployedComponent(ctx, repository, databaseSchema);
                    // A missing deployed component maps to "unknown", which the switch skips;
                    // otherwise the product name is lowercased so the case labels match whatever
                    // case SAS returns.
                    final String databaseType = component != null ? component.getProductName().toLowerCase(Locale.ROOT) : "unknown";

                    log.entry("sas_lineage_reference_track")
                            .context(ctx)
                            .with("repository", repository.getName())
                            .with("table", table.getTableName())
                            .with("databaseSchema", databaseSchema.getSchemaName())
                            .with("databaseType", databaseType)
                            .debug();

                    // The first case lowercases the table name, "unknown" skips the table, and
                    // every other product name, including the two listed ones, keeps the schema
                    // and table name as given.
                    switch (databaseType) {
                        case "redshift":
                            segments.add(databaseSchema.getSchemaName());
                            segments.add(table.getTableName().toLowerCase(Locale.ROOT));
                            break;
                        case "unknown":
                            log.entry("sas_lineage_unsupported_database")
                                    .context(ctx)
                                    .with("repository", repository.getName())
                                    .with("table", table.getTableName())
                                    .with("databaseSchema", databaseSchema.getSchemaName())
                                    .with("databaseType", databaseType)
                                    .debug();
                            // Inside the switch this continue moves on to the next table in the
                            // loop, so no reference is built for it.
                            continue;
                        case "oracle":
                        case "sqlsvr": // fall-through
                        default:
                            segments.add(databaseSchema.getSchemaName());
                            segments.add(table.getTableName());
                    }
                    // Null or empty schema or table names are removed so the path holds no blank
                    // segments; for example an empty schema with table ORDERS leaves just
                    // [ORDERS].
                    segments.removeIf(seg -> seg == null || seg.isEmpty());

                    final InternItemReference reference = ConnectorBuilders.itemReference(
                            ZeePaths.zeePath(segments).escapedValue(),
                            getSourceReference(ctx, databaseSchema, component, repository));

                    // Two tables can map to the same reference, for instance names that differ
                    // only in case under the lowercasing branch, so the list is checked with
                    // contains before adding.
                    if (!refList.contains(reference)) {
                        refList.add(reference);
                    }

                }
            } catch (Exception e) {
                // A failure on one table is logged and the loop continues with the next, so one
                // bad table does not drop the job's other references.
                log.entry("sas_lineage_intern_item_reference_failed")
                        .context(ctx)
                        .with("item", table).error(e);
            }
        }

        return refList;
    }

    /**
     * List for a job all the transformations.
     */
    private List<ClassifierMap> listJobTransformations(TracingContext ctx, Job job) {
        // Flattens job to activities, activities to steps and steps to transformations, calling
        // the client once per activity and once per step, and keeps the order the client returns.
        return client.jobActivities(ctx, job).stream()
                .flatMap(activity -> client.activitySteps(ctx, activity).stream())
                .flatMap(step -> client.stepTransformations(ctx, step).stream())
                .collect(Collectors.toList());
    }

    /**
     * Get the source reference of a [DatabaseSchema], cached per repository and schema.
     */
    @Nullable
    private String getSourceReference(TracingContext ctx, DatabaseSchema databaseSchema, DeployedComponent component, Repository repository) {
        try {
            // For example repository Foundation and schema SALES give the key Foundation/SALES.
            // The component passed on the first call for a key decides the cached value; later
            // calls with that key return it without a remote call.
            final String mappingKey = repository.getName() + "/" + databaseSchema.getSchemaName();

            return sourceReference.computeIfAbsent(mappingKey, __ -> {
                try {
                    final Machine machine = client.deployedComponentMachine(ctx, repository, component);
                    return machine != null ? Optional.of(machine.getName()) : Optional.empty();
                } catch (Exception e1) {
                    // A failed lookup is cached as empty too, so it is not retried during this
                    // connector's lifetime.
                    log.entry("sas_lineage_source_reference_fetch_value_failure")
                            .context(ctx)
                            .with("repository", repository.getName())
                            .with("database_schema", databaseSchema)
                            .error(e1);
                    return Optional.empty();
                }
            }).orElse(null);
        } catch (Exception e) {
            log.entry("sas_lineage_source_reference_failure")
                    .context(ctx)
                    .with("repository", repository.getName())
                    .with("database_schema", databaseSchema)
                    .error(e);
        }

        // Null means either that no machine name is known for this schema or that the lookup
        // itself failed.
        return null;
    }
}
