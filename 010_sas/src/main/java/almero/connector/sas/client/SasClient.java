package almero.connector.sas.client;

import com.sas.metadata.remote.AssociationList;
import com.sas.metadata.remote.CMetadata;
import com.sas.metadata.remote.ClassifierMap;
import com.sas.metadata.remote.DatabaseSchema;
import com.sas.metadata.remote.DeployedComponent;
import com.sas.metadata.remote.Job;
import com.sas.metadata.remote.Machine;
import com.sas.metadata.remote.MdException;
import com.sas.metadata.remote.MdFactory;
import com.sas.metadata.remote.MdObjectStore;
import com.sas.metadata.remote.MdObjectStoreImpl;
import com.sas.metadata.remote.PhysicalTable;
import com.sas.metadata.remote.PrimaryType;
import com.sas.metadata.remote.RelationalSchema;
import com.sas.metadata.remote.ResponsibleParty;
import com.sas.metadata.remote.SASLibrary;
import com.sas.metadata.remote.TransformationActivity;
import com.sas.metadata.remote.TransformationStep;

import java.io.Closeable;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/**
 * Client of the SAS Metadata Server
 */
public class SasClient implements Closeable {

    private final String alias;
    private final PatternFilter patternFilter;

    private final MdFactory mdFactory;
    private final MdObjectStore store;

    @NotNull
    private static final SimpleLogger log = SimpleLogger.of(SasClient.class);

    /**
     * Flags passed to the metadata subset query
     */
    private static final int SAS_METADATA_FLAGS = 393;

    public SasClient(@NotNull SasConnectionInformation connectionInformation,
                     @NotNull MdFactory mdFactory,
                     @NotNull MdObjectStore mdObjectStore) {
        this.patternFilter = connectionInformation.getPatternFilter();
        // Alias has the form "server:port", for example "sasmeta:8561"; the port is kept as the
        // string it was given.
        this.alias = connectionInformation.getServer() + ":" + connectionInformation.getPort();
        this.mdFactory = mdFactory;
        this.store = mdObjectStore;
    }

    /**
     * Close the connection to the SAS Metadata Server.
     *
     * @throws IOException if an I/O error occurs while closing the store
     */
    @Override
    public void close() throws IOException {
        // The store is disposed before the OMR connection is closed, because disposing it may
        // still need the connection that the factory holds.
        this.store.dispose();
        this.mdFactory.closeOMRConnection();
    }

    /**
     * Retrieve online repositories in SAS metadata
     *
     * @return {@link List} of {@link Repository}
     */
    @NotNull
    public List<Repository> getAllRepositories(@NotNull final TracingContext exchangeCtx) {
        try {
            log.entry("sas_listing_repositories").context(exchangeCtx).debug();
            final List<CMetadata> repositories = mdFactory.getOMIUtil().getRepositories();
            // A null repository list from the server is treated as empty. Any failure during
            // listing is logged and also yields an empty list, so callers cannot tell an error
            // from having no repositories.
            return repositories != null
                ? repositories.stream()
                .flatMap(repository -> SasClient.this.toRepository(exchangeCtx, repository))
                .collect(Collectors.toList())
                : List.of();
        } catch (final Exception e) {
            log.entry("sas_listing_repositories_failed").context(exchangeCtx).error(e);
            return List.of();
        }
    }


    /**
     * Converts {@link CMetadata} to {@link Repository}
     *
     * @param repositoryMetadata {@link CMetadata} of the repository
     * @return {@link Stream} of one element if the conversion succeeded, of zero otherwise
     */
    private Stream<Repository> toRepository(@NotNull final TracingContext exchangeCtx,
                                            @NotNull final CMetadata repositoryMetadata) {
        // Any exception while reading the name or FQID is logged and turned into an empty stream
        // instead of being thrown.
        try {
            final Repository repository = ImmutableRepository.builder()
                .name(repositoryMetadata.getName())
                .id(repositoryMetadata.getFQID())
                .build();
            log.entry("sas_repository_retrieve_success").context(exchangeCtx)
                .with("repository", repository.getName()).debug();
            return Stream.of(repository);
        } catch (final Exception e) {
            log.entry("sas_repository_retrieve_failed").context(exchangeCtx).error(e);
            return Stream.empty();
        }
    }

    /**
     * Retrieve a repository
     *
     * @param repositoryName name of the repository
     * @return the first {@link Repository} found, null if none is found
     */
    @Nullable
    private Repository getRepositoryByName(@NotNull final TracingContext ctx, @NotNull final String repositoryName) {
        // Every call re-lists all repositories from the server. Names are compared exactly and
        // case-sensitively, and the first match wins when names are duplicated.
        return getAllRepositories(ctx).stream()
            .filter(repo -> repo.getName().equals(repositoryName))
            .findFirst().orElse(null);
    }

    /**
     * Retrieve the table information for one table
     */
    @Nullable
    public PhysicalTable getTableInformation(@NotNull final TracingContext exchangeCtx, @NotNull final ItemRef ref) {
        try {
            final Repository repository = getRepositoryByName(exchangeCtx, ref.getRepositoryName());
            // An unknown repository name returns null without logging anything.
            if (repository == null) {
                return null;
            }

            log.entry("sas_table_information_start").context(exchangeCtx)
                .with("sasId", ref.getSasId())
                .with("repository", repository.getName())
                .info();
            // The SAS id is inserted into the search expression exactly as given. An id containing
            // a single quote would change the query.
            final String xmlSelect = "<XMLSELECT Search=\"*[@Id='" + ref.getSasId() + "']\"/>";
            final List<PhysicalTable> result = selectObjects(exchangeCtx, repository, "PhysicalTable", xmlSelect, PhysicalTable.class);

            // Empty, duplicate and failed lookups all return null, and only the log entry tells
            // them apart.
            if (result.isEmpty()) {
                log.entry("sas_table_information_failure_not_found").context(exchangeCtx)
                    .with("sasId", ref.getSasId())
                    .with("repository", ref.getRepositoryName()).warn();
                return null;
            }

            if (result.size() > 1) {
                log.entry("sas_table_information_failure_duplicate_found").context(exchangeCtx)
                    .with("sas_id", ref.getSasId())
                    .with("repository", ref.getRepositoryName())
                    .with("table_count", result.size()).warn();
                return null;
            }
            log.entry("sas_table_information_success").context(exchangeCtx)
                .with("sas_id", ref.getSasId())
                .with("repository", repository.getName()).debug();
            return result.get(0);
        } catch (final Exception e) {
            log.entry("sas_get_table_information_failed").context(exchangeCtx)
                .with("sasId", ref.getSasId())
                .with("repository", ref.getRepositoryName())
                .error(e);
        }
        return null;
    }

    /**
     * Retrieve tables from a given repository
     *
     * @param repository SAS {@link Repository}
     * @return {@link List} of {@link PhysicalTable}
     */
    public List<PhysicalTable> getTablesFromRepository(@NotNull final TracingContext exchangeCtx, @NotNull final Repository repository) {
        try {
            log.entry("sas_repository_table_retrieve").context(exchangeCtx)
                .with("repository", repository.getName()).info();
            // The search is made on PublicType "Table", but results are then kept only if they are
            // PhysicalTable instances.
            String xmlSelect = generateXmlSelect("Table");
            log.entry("sas_xml_select_filter").context(exchangeCtx)
                .with("xmlSelect", xmlSelect)
                .with("repository", repository.getName()).debug();
            List<PhysicalTable> tableList = selectObjects(exchangeCtx, repository, "PhysicalTable", xmlSelect, PhysicalTable.class);
            log.entry("sas_physical_table_retrieve_success").context(exchangeCtx)
                .with("repository", repository.getName())
                .body("sas_tablelist", tableList).debug();
            return tableList;
        } catch (Exception e) {
            log.entry("sas_retrieve_repository_table_failed").context(exchangeCtx).error(e);
            // Any failure is logged and returns an empty list, the same result as a repository
            // with no tables.
            return List.of();
        }
    }

    private String generateXmlSelect(String publicType) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<XMLSELECT Search=\"*")
            .append("[@PublicType='").append(publicType).append("'");

        if (patternFilter.hasFilterCriteria()) {
            // The filter clause is joined with " and " inside the same bracket, so it narrows the
            // PublicType condition rather than adding alternatives.
            stringBuilder.append(" and ").append(this.patternFilter.buildSelectFilterPattern());
        }

        stringBuilder.append("]");

        // For tables, a second predicate keeps only tables whose package is a SASLibrary with
        // PublicType "Library".
        if (publicType.equals("Table")) {
            stringBuilder.append("[TablePackage/SASLibrary[@PublicType='Library']]"); //Object containing the table
        }

        stringBuilder.append("\"/>");

        return stringBuilder.toString();
    }

    /**
     * Builds a list of {@link T} extends {@link PrimaryType} from SAS search query.
     *
     * @param exchangeCtx Exchange context
     * @param repository SAS {@link Repository} object to search in
     * @param sasType String of the SAS type of object to search
     * @param xmlSelect {@link String} of the query to filter results
     * @param klass Target class of the elements of the returned {@link List}
     * @param <T> Target type
     * @return {@link List} of {@link T} extends {@link PrimaryType}
     * @throws RemoteException from the OMIUtils
     * @throws MdException     from the OMIUtils
     */
    private <T extends PrimaryType> List<T> selectObjects(@NotNull final TracingContext exchangeCtx, final Repository repository, final String sasType,
                                                          final String xmlSelect,
                                                          final Class<T> klass) throws RemoteException, MdException {
        // Every object query goes through this call with the same SAS_METADATA_FLAGS and the
        // shared store.
        final List<?> result = mdFactory.getOMIUtil().getMetadataObjectsSubset(store, repository.getId(), sasType, SAS_METADATA_FLAGS, xmlSelect);
        return list(exchangeCtx, result, klass);
    }

    /**
     * Builds a {@link List} form a {@link List} of supertype.
     *
     * @param result of the supertype to be filtered
     * @param klass  of the target type
     * @param <T>    Target type
     */
    @NotNull
    private <T> List<T> list(@NotNull final TracingContext exchangeCtx, @Nullable final List<?> result, final Class<T> klass) {
        // A null server result is treated as empty. Elements that are not of the requested class
        // are logged at debug level and skipped rather than causing a failure.
        if (result == null) {
            return List.of();
        }
        // The list is sized for the full input, so it may be larger than the number of elements
        // kept.
        final ArrayList<T> list = new ArrayList<>(result.size());
        for (Object o : result) {
            if (klass.isInstance(o)) {
                list.add(klass.cast(o));
            } else {
                log.entry("sas_client_list_invalid_class").context(exchangeCtx)
                    .with("expected_class", klass.getName())
                    .with("actual_class", o != null ? o.getClass().getName() : "null")
                    .with("item", o)
                    .debug();
            }
        }
        return list;
    }

    /**
     * Retrieve the first object of the given name and SAS type
     *
     * @param objectName name of the object to fetch
     * @return the first matching object, null if none is found
     */
    @Nullable
    private <T extends PrimaryType> T getObjectByNameAndType(@NotNull final TracingContext exchangeCtx,
                                                             @NotNull final Repository repository,
                                                             @NotNull final String objectName,
                                                             @NotNull final String sasType,
                                                             @NotNull final Class<T> klass) {
        try {
            // The name is quoted for the search expression, and only the first match
            // is used if several objects share the name.
            final String xmlSelect = "<XMLSELECT Search=\"*[@Name=" + searchLiteral(objectName) + "]\"/>";
            final List<T> result = selectObjects(exchangeCtx, repository, sasType, xmlSelect, klass);
            final T object = !result.isEmpty() ? result.get(0) : null;
            log.entry("sas_object_retrieve").context(exchangeCtx)
                .with("repository", repository.getName())
                .with("object", object)
                .with("sas_type", sasType)
                .debug();
            return object;
        } catch (RemoteException | MdException | ClassCastException e) {
            log.entry("sas_client_get_object_by_name_failure").context(exchangeCtx)
                .with("object_name", objectName)
                .with("sas_type", sasType)
                .error(e);
            return null;
        }
    }

    /**
     * Quotes a value for use in a search expression, using double quotes when it contains an apostrophe.
     */
    private static String searchLiteral(@NotNull final String value) {
        return value.indexOf('\'') >= 0 ? "&quot;" + value + "&quot;" : "'" + value + "'";
    }

    /**
     * Retrieve object's folder
     *
     * @param object Chosen object
     * @return String of the object's folder
     */
    @Nullable
    public String getObjectPath(@NotNull final TracingContext exchangeCtx, final PrimaryType object) {
        try {
            // The cast requires the object's store to be an MdObjectStoreImpl. Otherwise the
            // resulting ClassCastException is logged and null is returned.
            return mdFactory.getOMIUtil().getObjectPath((MdObjectStoreImpl) object.getObjectStore(), object, false);
        } catch (Exception e) {
            log.entry("sas_object_folder_retrieve_failed").context(exchangeCtx).with("object", object).error(e);
        }
        return null;
    }

    /**
     * Retrieve object's name
     *
     * @param object Chosen object
     * @return String of the object's name
     */
    @Nullable
    public String getObjectName(@NotNull final TracingContext exchangeCtx, final PrimaryType object) {
        try {
            return object.getName();
        } catch (Exception e) {
            log.entry("sas_object_name_retrieve_failed").context(exchangeCtx).with("object", object).error(e);
        }
        return null;
    }

    /**
     * Retrieve object's owner depending on its role label
     *
     * @param object           Object of which the owner has to be retrieved
     * @param responsibleLabel Role of the responsible party to look for
     * @return name of the owner, empty if none is found
     */
    public String getObjectOwner(@NotNull final TracingContext exchangeCtx, final PrimaryType object, final String responsibleLabel) {
        try {
            final List<ResponsibleParty> parties = list(exchangeCtx, object.getResponsibleParties(), ResponsibleParty.class);
            for (ResponsibleParty party : parties) {
                // The comparison is exact. A party whose role is null makes this line throw, which
                // ends the search and returns "".
                if (party.getRole().equals(responsibleLabel)) {
                    return party.getName();
                }
            }
        } catch (Exception e) {
            log.entry("sas_owner_retrieve_failed").context(exchangeCtx).with("object", object).error(e);
        }
        // An empty string means either that no party has the given role or that an error occurred.
        return "";
    }

    /**
     * Retrieve Jobs of a given repository
     *
     * @param repository SAS Repository
     * @return {@link List} of {@link Job}
     */
    public List<Job> getJobsFromRepository(@NotNull final TracingContext exchangeCtx, @NotNull final Repository repository) {
        try {
            final String xmlSelect = generateXmlSelect("Job");
            log.entry("sas_xml_select_filter").context(exchangeCtx)
                .with("xmlSelect", xmlSelect)
                .with("repository", repository.getName()).debug();
            return selectObjects(exchangeCtx, repository, "Job", xmlSelect, Job.class);
        } catch (final Exception e) {
            log.entry("sas_jobs_from_repository_failed").context(exchangeCtx).with("repository", repository.getName()).error(e);
            return List.of();
        }
    }

    /**
     * Retrieve {@link TransformationActivity} from the given {@link Job}
     *
     * @param job The job
     * @return {@link List} of {@link TransformationActivity}
     */
    public List<TransformationActivity> jobActivities(@NotNull final TracingContext exchangeCtx, @NotNull final Job job) {
        final ArrayList<TransformationActivity> activities = new ArrayList<>();
        try {
            // Only TransformationActivity entries are kept. On a remote error, whatever was
            // collected before the failure is still returned.
            for (Object o : job.getJobActivities()) {
                if (o instanceof TransformationActivity) {
                    activities.add((TransformationActivity) o);
                }
            }
        } catch (RemoteException | MdException e) {
            log.entry("sas_client_job_activities_failure").context(exchangeCtx).with("job", job).error(e);
        }
        return activities;
    }

    /**
     * Retrieve the {@link TransformationStep} of a specified {@link TransformationActivity}
     *
     * @param activity The activity to get the step from
     * @return {@link List} of {@link TransformationStep}
     */
    public List<TransformationStep> activitySteps(@NotNull final TracingContext exchangeCtx, @NotNull final TransformationActivity activity) {
        final ArrayList<TransformationStep> steps = new ArrayList<>();
        try {
            // Non-step entries are skipped. On a remote error, the steps collected so far are
            // returned.
            for (Object o : activity.getSteps()) {
                if (o instanceof TransformationStep) {
                    steps.add((TransformationStep) o);
                }
            }
        } catch (RemoteException | MdException e) {
            log.entry("sas_client_activity_steps_failure").context(exchangeCtx).with("activity", activity).error(e);
        }
        return steps;
    }

    /**
     * Retrieve {@link ClassifierMap} from the given {@link TransformationStep}
     *
     * @param step Step to get transformation from
     * @return {@link List} of {@link ClassifierMap}
     */
    public List<ClassifierMap> stepTransformations(@NotNull final TracingContext exchangeCtx, @NotNull final TransformationStep step) {
        final ArrayList<ClassifierMap> transformations = new ArrayList<>();
        try {
            // Only ClassifierMap entries are kept. On a remote error, a partial list is returned.
            for (Object o : step.getTransformations()) {
                if (o instanceof ClassifierMap) {
                    transformations.add((ClassifierMap) o);
                }
            }
        } catch (RemoteException | MdException e) {
            log.entry("sas_client_step_transformations_failure").context(exchangeCtx).with("step", step).error(e);
        }
        return transformations;
    }

    /**
     * Retrieve the source table of a given {@link ClassifierMap}
     *
     * @param classifierMap {@link ClassifierMap} to get tables from
     * @return {@link List} of source {@link PhysicalTable}
     */
    public List<PhysicalTable> transformationSourceTables(@NotNull final TracingContext exchangeCtx, @NotNull final ClassifierMap classifierMap) {
        try {
            // Sources that are not PhysicalTable instances, such as other classifier kinds, are
            // silently dropped.
            return list(exchangeCtx, classifierMap.getClassifierSources(), PhysicalTable.class);
        } catch (RemoteException | MdException e) {
            log.entry("sas_client_transformation_source_tables_failure").context(exchangeCtx).with("transformation", classifierMap).error(e);
        }
        return List.of();
    }

    /**
     * Build a list of {@link PhysicalTable} from the target elements of a {@link ClassifierMap}
     *
     * @param classifierMap ClassifierMap containing the target tables
     * @return a {@link List} of {@link PhysicalTable}
     */
    public List<PhysicalTable> transformationTargetTables(@NotNull final TracingContext exchangeCtx, @NotNull final ClassifierMap classifierMap) {
        try {
            // Targets that are not PhysicalTable instances are dropped, so the result may be empty
            // even when the map has targets.
            return list(exchangeCtx, classifierMap.getClassifierTargets(), PhysicalTable.class);
        } catch (RemoteException | MdException e) {
            log.entry("sas_client_transformation_target_tables_failure").context(exchangeCtx).with("transformation", classifierMap).error(e);
        }
        return List.of();
    }

    /**
     * Retrieve the {@link DeployedComponent} of a given {@link DatabaseSchema}
     * <p>
     * The first element of the schema's {@link AssociationList} of deployed components is returned.
     * </p>
     *
     * @param databaseSchema The {@link DatabaseSchema} to get DeployedComponent from.
     * @return The corresponding {@link DeployedComponent}, null if it can't be found
     */
    @Nullable
    public DeployedComponent schemaDeployedComponent(@NotNull final TracingContext exchangeCtx,
                                                     @NotNull final Repository repository,
                                                     @NotNull final DatabaseSchema databaseSchema) {
        try {
            // The schema is fetched again by name to obtain a complete object, so a different
            // schema with the same name may be the one returned.
            final DatabaseSchema schema = getObjectByNameAndType(
                exchangeCtx,
                repository,
                databaseSchema.getName(),
                "DatabaseSchema",
                DatabaseSchema.class);

            if (schema == null) {
                return null;
            }

            final AssociationList components = schema.getDeployedComponents();
            // If the first component is not a DeployedComponent, the cast throws and the exception
            // is logged, resulting in null.
            return components != null && !components.isEmpty()
                ? (DeployedComponent) components.get(0) : null;
        } catch (final Exception e) {
            log.entry("sas_client_schema_deployed_component_failure").context(exchangeCtx)
                .with("repository", repository.getName())
                .with("database_schema", databaseSchema).error(e);
        }
        return null;
    }

    /**
     * Retrieve the {@link Machine} of a given {@link DeployedComponent}
     *
     * @param deployedComponent The {@link DeployedComponent} to get Machine from.
     * @return The corresponding {@link Machine}, null if it can't be found
     */
    @Nullable
    public Machine deployedComponentMachine(@NotNull final TracingContext exchangeCtx,
                                            @NotNull final Repository repository,
                                            @NotNull final DeployedComponent deployedComponent) {

        try {
            // The component is fetched again by name to obtain its associated machine, taking the
            // first object found with that name.
            final DeployedComponent completeComponent = getObjectByNameAndType(exchangeCtx,
                repository,
                deployedComponent.getName(),
                "DeployedComponent",
                DeployedComponent.class);
            return completeComponent != null ? completeComponent.getAssociatedMachine() : null;

        } catch (final Exception e) {
            log.entry("sas_client_deployed_component_machine_failure").context(exchangeCtx)
                .with("repository", repository.getName())
                .with("deployed_component", deployedComponent).error(e);
        }
        return null;
    }

    /**
     * @param table the table to get the library from
     * @return the library name, or null if it can't be found
     */
    @Nullable
    public String getLibraryFromTable(@NotNull final TracingContext exchangeCtx, @NotNull final PhysicalTable table) {
        try {
            RelationalSchema tablePackage = table.getTablePackage();
            // Packages that are not SASLibrary instances, such as database schemas, give null.
            return (tablePackage instanceof SASLibrary) ? tablePackage.getName() : null;
        } catch (final Exception e) {
            log.entry("sas_table_library_retrieve_failed").context(exchangeCtx)
                .with("table", table).error(e);
        }
        return null;
    }

    /**
     * @return The alias of the SAS Metadata Server
     */
    public String getAlias() {
        return alias;
    }
}
