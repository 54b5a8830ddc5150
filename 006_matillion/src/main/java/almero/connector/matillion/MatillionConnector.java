/*
 * Turns one configured connection into a lazy stream of source processes, one for each selected
 * transformation job, each carrying the tables it reads and writes. doSync walks groups, then
 * projects, then the main version of each project, then that version's transformation jobs,
 * filtering each level through the shared Filter. For each job, extractItems exports the job and
 * the project's default environment, expands `${...}` variables in component parameters, and reads
 * table parameters and SQL queries to build input and output dataset links. A failure at any level
 * is logged and yields an empty stream, so the remaining groups, projects and jobs are still
 * processed.
 */
package almero.connector.matillion;

import java.io.IOException;
import java.net.URI;
import java.time.DateTimeException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.collection.StreamIterators;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.sql.parser.SqlParser;
import almero.connector.commons.sql.parser.SqlTable;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.util.Lazy;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.filter.Filter;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JCustomItemCollect;
import almero.connector.jdk.LabeledUrl;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.matillion.client.Cardinality;
import almero.connector.matillion.client.ElementJson;
import almero.connector.matillion.client.ElementValueJson;
import almero.connector.matillion.client.EnvironmentJson;
import almero.connector.matillion.client.MatillionClient;
import almero.connector.matillion.client.NameJson;
import almero.connector.matillion.client.ParameterJson;
import almero.connector.matillion.client.TransformationJson;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;

/**
 * Connector state is fixed at construction; every sync reuses the same client, filter and flags.
 * close() closes the client, so any iterator that doSync returned should be consumed before that.
 */
public class MatillionConnector extends JCustomItemCollect {
    /**
     * Parameter value meaning "take this from the environment"; computeActualValue swaps it for
     * the environment's database or schema.
     */
    private static final String ENVIRONMENT_DEFAULT = "[Environment Default]";
    /**
     * Matches a variable use such as `${target_schema}` and captures the name without the braces;
     * a name cannot contain a closing brace.
     */
    private static final Pattern VARIABLE_APPLICATION_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");
    /**
     * Matches a component reference such as `$T{Load Orders}`; the same pattern tells expansion
     * what to quote and tells datasetLinkStream what to drop.
     */
    private static final Pattern COMPONENT_REFERENCE_PATTERN = Pattern.compile("\\$T\\{([^}]+)\\}");
    private static final List<String> SQL_QUERY_PARAM = List.of("SQL Query");
    /**
     * Order matters: readFirstValue stops at the first of these names that the component defines.
     */
    private static final List<String> TABLE_FIELDS = List.of("Table Name", "Target Table", "Target Table Name");
    /**
     * View Name is appended after the table names, so a component that defines both a table field
     * and View Name is linked through the table field.
     */
    private static final List<String> VIEW_FIELDS ;
    static {
        final ArrayList<String> list = new ArrayList<>(TABLE_FIELDS.size() + 1);
        list.addAll(TABLE_FIELDS);
        list.add("View Name");
        VIEW_FIELDS = List.copyOf(list);
    }
    private static final List<String> SCHEMA_FIELDS = List.of("Schema", "Target Schema");
    private static final List<String> DATABASE_FIELDS = List.of("Database");
    private static final String SNOWFLAKE_DOMAIN = ".snowflakecomputing.com";
    private static final SimpleLogger log = SimpleLogger.of(MatillionConnector.class);

    @NotNull private final String connectionCode;
    @NotNull private final MatillionClient client;
    @NotNull private final VersionHandler versionHandler;
    @NotNull private final Filter filter;
    @NotNull private final URI endpoint;
    /**
     * Passed to dbReferenceFactory for each reference that itemReferences builds.
     */
    private final boolean multiCatalogEnabled;
    /**
     * When true, tableLinks also reads View Name, so view components produce links too.
     */
    private final boolean lineageViewEnabled;
    private final DbReferenceFactory dbReferenceFactory;

    public MatillionConnector(final String connectionCode, @NotNull final MatillionClient client, @NotNull final VersionHandler versionHandler, @NotNull final Filter filter, @NotNull final URI endpoint, final boolean multiCatalogEnabled, final boolean lineageViewEnabled, final DbReferenceFactory dbReferenceFactory) {
        this.connectionCode = Objects.requireNonNull(connectionCode, "connectionCode");
        this.client = Objects.requireNonNull(client, "client");
        this.versionHandler = Objects.requireNonNull(versionHandler, "versionHandler");
        this.filter = Objects.requireNonNull(filter, "filter");
        this.endpoint = Objects.requireNonNull(endpoint, "endpoint");
        this.multiCatalogEnabled = multiCatalogEnabled;
        this.lineageViewEnabled = lineageViewEnabled;
        this.dbReferenceFactory = dbReferenceFactory;
    }

    /**
     * An IOException from the client is logged and not rethrown, so closing never fails the
     * caller.
     */
    @Override
    public void close() {
        log.entry("matillion_connector_close").with("connection_code", connectionCode).debug();
        try {
            client.close();
        } catch (IOException e) {
            log.entry("matillion_connector_close_failed").error(e);
        }
    }

    /**
     * Nothing is fetched until the returned iterator is advanced; the end log with the item count
     * runs when the stream is closed, which closingAtEnd triggers once the iterator is exhausted.
     */
    @Override
    public Iterator<SourceItem> doSync() {
        final var ctx = TracingContext.synchronize(connectionCode);
        log.entry("matillion_synchronize_start").context(ctx).info();
        // Counts items as they pass through peek, so the count in the end log covers only the
        // items actually consumed.
        final var itemCounter = new AtomicLong();
        //noinspection resource
        return StreamIterators.closingAtEnd(findGroup(ctx)
                .flatMap(group -> findProject(ctx, group))
                .flatMap(project -> findVersion(ctx, project).stream())
                .flatMap(version -> findTransformation(ctx, version))
                .flatMap(transformation -> extractItems(ctx, transformation))
                .peek(__ -> itemCounter.incrementAndGet())
                .onClose(() -> log.entry("matillion_synchronize_end").context(ctx).with("count", itemCounter.get()).info()));
    }

    /**
     * Only the group key of the filter is checked here, so a filter that also names projects or
     * jobs still lets the enclosing group through.
     */
    @NotNull
    private Stream<GroupCtx> findGroup(final TracingContext ctx) {
        try {
            final var groupFilter = filter.partial(MatillionFilter.groupKey);
            return client.getGroups(ctx).stream()
                    .filter(group -> groupFilter.matches(MatillionFilter.groupItem(group.name())))
                    .map(GroupCtx::of);
        } catch(final Exception e) {
            log.entry("matillion_find_group_failed").context(ctx).error();
            return Stream.empty();
        }
    }

    /**
     * Projects are matched on both group and project keys; each project's default environment
     * lookup is wrapped in Lazy rather than called while the projects are listed.
     */
    @NotNull
    private Stream<ProjectCtx> findProject(final TracingContext ctx, final GroupCtx group) {
        try {
            final var projectFilter = filter.partial(MatillionFilter.groupKey, MatillionFilter.projectKey);
            return client.getProjects(ctx, group.groupName())
                    .stream()
                    .filter(project -> projectFilter.matches(MatillionFilter.projectItem(group, project.name())))
                    .map(project -> ImmutableProjectCtx.builder()
                            .groupCtx(group)
                            .projectName(project.name())
                            .defaultEnvironment(Lazy.of(() -> findDefaultEnvironment(ctx, group, project)))
                            .build());
        } catch(final Exception e) {
            log.entry("matillion_find_project_failed").context(ctx).with("group", group.groupName()).error();
            return Stream.empty();
        }
    }

    /**
     * Returns the first environment flagged as default, or null when there is none; a null here
     * later makes extractItems throw and skip the job.
     */
    @Nullable
    private EnvironmentJson findDefaultEnvironment(final TracingContext ctx, final GroupCtx group, final NameJson project) {
        return client.exportEnvironments(ctx, group.groupName(), project.name())
                .stream()
                .filter(EnvironmentJson::getDefaultEnvironment)
                .findFirst()
                .orElse(null);
    }

    /**
     * At most one version is kept per project: the first whose lowercased name equals the
     * handler's main version, so a version named Default matches a main version of default.
     * Versions with a null name are ignored.
     */
    @NotNull
    private Optional<VersionCtx> findVersion(final TracingContext ctx, final ProjectCtx project) {
        try {
            final var mainVersion = versionHandler.mainVersion(project.groupName(), project.projectName());

            final var allVersions = client.getVersions(ctx, project.groupName(), project.projectName());
            if (allVersions.isEmpty()) {
                log.entry("matillion_find_version_no_version_found")
                        .context(ctx)
                        .with("group", project.groupName())
                        .with("project", project.projectName())
                        .debug();
            }

            final var found = allVersions.stream()
                    .filter(v -> v.name() != null && mainVersion.equals(v.name().toLowerCase()))
                    .map(v -> VersionCtx.of(project, v))
                    .findFirst();

            // Distinguishes two empty outcomes: no versions at all is logged at debug level, while
            // versions present but none matching the main version is logged as a warning.
            if (!allVersions.isEmpty() && found.isEmpty()) {
                log.entry("matillion_find_version_main_version_not_found")
                        .context(ctx)
                        .with("group", project.groupName())
                        .with("project", project.projectName())
                        .with("main_version", mainVersion)
                        .warn();
            }
            if (found.isPresent()) {
                log.entry("matillion_find_version_main_version_found")
                        .context(ctx)
                        .with("group", project.groupName())
                        .with("project", project.projectName())
                        .with("main_version", mainVersion)
                        .info();
            }
            return found;
        } catch(final Exception e) {
            log.entry("matillion_find_version_failed")
                    .context(ctx)
                    .with("group", project.groupName())
                    .with("project", project.projectName())
                    .error(e);
            return Optional.empty();
        }
    }

    /**
     * Unlike the earlier levels, this checks the complete filter, since a job item carries group,
     * project, version and job name.
     */
    @NotNull
    private Stream<JobCtx> findTransformation(final TracingContext ctx, final VersionCtx version) {
        try {
            return client.getTransformations(ctx, version.groupName(), version.projectName(), version.versionName()).stream()
                    .filter(t -> filter.matches(MatillionFilter.jobItem(version, t.name())))
                    .map(job -> ImmutableJobCtx.builder()
                            .versionCtx(version)
                            .jobName(job.name())
                            .build()
                    );
        } catch(final Exception e) {
            log.entry("matillion_find_transformation_failed").context(ctx).with("group", version.groupName()).with("project", version.projectName()).with("version", version.versionName()).error();
            return Stream.empty();
        }
    }

    /**
     * Builds a single SourceProcess for the job, or an empty stream when the platform is
     * unsupported or any runtime error occurs, such as a missing default environment.
     */
    @NotNull
    private Stream<SourceItem> extractItems(final TracingContext ctx, final JobCtx jobCtx) {
        log.entry("matillion_extract_item_start")
                .context(ctx)
                .with("group", jobCtx.groupName())
                .with("project", jobCtx.projectName())
                .with("version", jobCtx.versionName())
                .with("job", jobCtx.jobName())
                .info();
        try {
            //export job platform
            final var transformationExport = client.exportTransformation(ctx, jobCtx.groupName(), jobCtx.projectName(), jobCtx.versionName(), jobCtx.jobName());
            // The export's environment string picks the SQL dialect and the table engine; jobs on
            // an unsupported platform are skipped before any further parsing.
            final var platform = Platform.parse(transformationExport.environment());
            if(platform == Platform.UNSUPPORTED) {
                log.entry("matillion_extract_item_unsupported_platform")
                        .context(ctx)
                        .with("platform", transformationExport.environment())
                        .with("group", jobCtx.groupName())
                        .with("project", jobCtx.projectName())
                        .with("version", jobCtx.versionName())
                        .with("job", jobCtx.jobName())
                        .warn();
                return Stream.empty();
            }

            // Only the first exported object is used; an empty list throws
            // IndexOutOfBoundsException, which the catch below turns into a skipped job.
            final var transformation = transformationExport.getObjects().get(0);
            var description = transformation.getInfo().description();
            // A blank description becomes null, so the process gets no description instead of
            // whitespace.
            if(description != null && description.isBlank()) {
                description = null;
            }
            final String zeepath = ZeePaths.nativePath(List.of(jobCtx.groupName(), jobCtx.projectName(), jobCtx.jobName()));
            final var technicalMetaData = PropertyValueMap.create()
                    .put(MatillionMetadata.GROUP_NAME_TM, jobCtx.groupName())
                    .put(MatillionMetadata.PROJECT_NAME_TM, jobCtx.projectName())
                    .put(MatillionMetadata.VERSION_NAME_TM, jobCtx.versionName())
                    .put(MatillionMetadata.TRANSFORMATION_ID_TM, transformation.getInfo().id())
                    .put(MatillionMetadata.TRANSFORMATION_NAME_TM, transformation.getInfo().name())
                    .put(MatillionMetadata.LINK_TO_SOURCE_TM, linkToSource(ctx, jobCtx))
                    .put(MatillionMetadata.TRANSFORMATION_DESCRIPTION_TM, transformation.getInfo().description())
                    .put(MatillionMetadata.TRANSFORMATION_CREATION_DATE_TM, displayDate(toInstant(ctx, transformation.getJobObject().getCreated())));

            // This is the first place the project's deferred environment lookup is requested.
            final var defaultEnvironment = jobCtx.defaultEnvironment();
            if(defaultEnvironment == null) {
                throw new IllegalStateException("Default environment is required");
            }
            // Variables have to be built before the context, since every later parameter read
            // expands `${...}` through them.
            final var variables = handleVariables(ctx, defaultEnvironment, transformation);
            final var components = parseComponents(transformation);

            final var context = ImmutableContext.builder()
                    .ctx(ctx)
                    .platform(platform)
                    .environment(defaultEnvironment)
                    .variables(variables)
                    .components(components)
                    .build();

            // Links come back as a set, and itemReferences splits it into inputs and outputs by
            // direction.
            final var datasetLinks = findDatasetLinks(context);
            final var sourceProcess = ConnectorBuilders.sourceProcess(jobCtx.jobName())
                    .nativePath(zeepath)
                    .itemReferenceIn(itemReferences(datasetLinks, LinkDirection.IN))
                    .itemReferenceOut(itemReferences(datasetLinks, LinkDirection.OUT))
                    .technicalMetadata(technicalMetaData)
                    .description(description)
                    .updateTime(TimeKeeper.now())
                    .build();


            log.entry("matillion_extract_item_success").context(ctx).with("source_process", sourceProcess).debug();
            return Stream.of(sourceProcess);
        } catch(final RuntimeException e) {
            log.entry("matillion_extract_item_failure").context(ctx).with("group", jobCtx.groupName()).with("project", jobCtx.projectName()).with("version", jobCtx.versionName()).with("job", jobCtx.jobName()).quiet().warn(e);
            return Stream.empty();
        }
    }

    /**
     * Uses a fragment-only URI, which URI.resolve answers by keeping every part of the endpoint
     * and replacing just its fragment.
     */
    private LabeledUrl linkToSource(final TracingContext ctx, final JobCtx jobCtx) {
        try {
            // This builds a fragment such as "#G/P/V/Job", resolved against the endpoint. Names
            // are quoted, so a name with spaces still gives a valid link.
            final var fragment = new StringJoiner("/")
                    .add(jobCtx.groupName())
                    .add(jobCtx.projectName())
                    .add(jobCtx.versionName())
                    .add(jobCtx.jobName())
                    .toString();
            final var uri = endpoint.resolve(new URI(null, "", fragment));
            return new LabeledUrl(uri, jobCtx.jobName());

        } catch (final Exception e) {
            log.entry("matillion_link_to_source_failure")
                    .context(ctx)
                    .with("group", jobCtx.groupName())
                    .with("project", jobCtx.projectName())
                    .with("version", jobCtx.versionName())
                    .with("job", jobCtx.jobName())
                    .error();
            // The link is optional metadata, so a failure gives null instead of dropping the whole
            // job.
            return null;
        }
    }

    /**
     * Environment variables with a null value are dropped, while job variables are always kept;
     * both maps are handed to VariableHandler, which context.variables() resolves names against.
     */
    @NotNull
    private VariableHandler handleVariables(final TracingContext ctx, final EnvironmentJson environment, final TransformationJson jobXml) {
        log.entry("matillion_manage_variables").context(ctx).debug();
        final var environmentVariables = environment.getVariables().entrySet().stream()
                .filter(e -> e.getValue() != null)
                .collect(
                        Collectors.toMap(
                        Map.Entry::getKey,
                        e -> VariableValue.of(e.getValue()))
                );
        // Stream.ofNullable makes a job with no job object contribute no job variables instead of
        // failing.
        final var jobVariables = Stream.ofNullable(jobXml.getJobObject())
                .flatMap(jobObject -> jobObject.getVariables().entrySet().stream())
                .collect(
                        Collectors.toMap(
                                Map.Entry::getKey,
                                e -> VariableValue.of(e.getValue().value())));

        return new VariableHandler(environmentVariables, jobVariables);
    }

    /**
     * Each component keeps its id, its input and output cardinality and its parsed parameters;
     * ComponentHandler.of indexes the list so that references can be looked up by name.
     */
    @NotNull
    private ComponentHandler parseComponents(final TransformationJson jobXml) {
        final var components = jobXml.getJobObject().getComponents().values()
                .stream()
                .map(xml -> ImmutableComponent.builder()
                            .id(xml.id())
                            .inputCardinality(xml.inputCardinality())
                            .outputCardinality(xml.outputCardinality())
                            .parameters(parseParameters(xml.parameters()))
                            .build())
                .collect(Collectors.toUnmodifiableList());


        return ComponentHandler.of(components);
    }

    @NotNull
    private Map<String, Parameter> parseParameters(final Map<String, ParameterJson> xmlMap) {
        // Parameters are keyed by name, and toUnmodifiableMap throws IllegalStateException when
        // two parameters share a name, which skips the job in extractItems.
        return xmlMap.values()
                .stream()
                .sorted(Comparator.comparing(ParameterJson::slot))
                .map(param -> ImmutableParameter.builder()
                        .name(param.name())
                        .addAllValue(parseParameterValue(param))
                        .build()
                )
                .collect(Collectors.toUnmodifiableMap(
                        Parameter::name,
                        Function.identity()
                ));
    }

    /**
     * Returns one inner list per element, with elements and their values each sorted by slot; for
     * example, elements in slots 2 and 1 come out as [slot1 values, slot2 values].
     */
    @NotNull
    List<List<ParameterValue>> parseParameterValue(final ParameterJson param) {
        return param.elements().values().stream()
                .sorted(Comparator.comparing(ElementJson::slot))
                .map(element -> element.values().values().stream()
                        .sorted(Comparator.comparing(ElementValueJson::slot))
                        .map(ev -> ParameterValue.of(ev.type(), ev.value()))
                        .collect(Collectors.toUnmodifiableList()))
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Links from every component are gathered into one set, so equal links produced by several
     * components appear only once.
     */
    @NotNull
    private Set<DatasetLink> findDatasetLinks(final Context context) {
        log.entry("matillion_analyze_components").context(context.ctx()).trace();
        // A HashSet does not keep insertion order; itemReferences sorts later to give a stable
        // order.
        final var links = new HashSet<DatasetLink>();
        for (final var component : context.components().allComponents()) {
            log.entry("matillion_analyze_component")
                    .context(context.ctx())
                    .with("id", component.id())
                    .with("name", component.name())
                    .debug();
            links.addAll(componentLinks(context, component));
        }
        return links;
    }

    /**
     * A single component can yield both kinds of link: one from its table parameters and any
     * number from its SQL query.
     */
    @NotNull
    List<DatasetLink> componentLinks(final Context context, final Component component) {
        return Stream.concat(
                tableLinks(context, component),
                sqlComponentLinks(context, component)
        ).collect(Collectors.toUnmodifiableList());
    }

    /**
     * Returns at most one link, and none when no table parameter is set or its expanded value is
     * blank.
     */
    private Stream<DatasetLink> tableLinks(final Context context, final Component component) {
        final List<String> tableFields = lineageViewEnabled ? VIEW_FIELDS : TABLE_FIELDS;
        final String table = readFirstValue(context, component, tableFields);
        if(table == null || table.isBlank()) {
            return Stream.empty();
        }

        // A component with zero outputs is treated as a sink that writes the table (OUT); any
        // other cardinality means it reads the table (IN).
        final LinkDirection direction = component.outputCardinality() == Cardinality.ZERO ? LinkDirection.OUT : LinkDirection.IN;
        final String schema = readFirstValue(context, component, SCHEMA_FIELDS);
        final String database = readFirstValue(context, component, DATABASE_FIELDS);

        log.entry("matillion_table_link_description")
                .context(context.ctx())
                .with("component_name", component::name)
                .with("direction", direction)
                .with("database", database)
                .with("schema", schema)
                .with("table", table)
                .debug();

        return newDatasetLink(context, direction, database, schema, table);
    }

    private Stream<DatasetLink> sqlComponentLinks(final Context context, final Component component) {
        // Only components with a SQL Query parameter reach the parser; every other component
        // returns here.
        String query = readFirstValue(context, component, SQL_QUERY_PARAM);
        if(query == null){
            return Stream.empty();
        }
        // Component references are quoted before parsing so that the parser treats them as
        // identifiers.
        query = referenceExpansion(context, component, query);

        log.entry("matillion_component_query")
                .context(context.ctx())
                .with("component_name", component.name())
                .body(query)
                .debug();

        // Source tables become IN links and target tables become OUT links; for example, INSERT
        // INTO a SELECT FROM b gives b as IN and a as OUT.
        final var statement = SqlParser.of(context.platform().engine()).parseFirst(context.ctx(), query);

        final Stream<DatasetLink> inputLinks = statement.sourceTables().stream()
                .flatMap(t -> datasetLinkStream(context, t, LinkDirection.IN));
        final Stream<DatasetLink> outputLinks = statement.targetTables().stream()
                .flatMap(t -> datasetLinkStream(context, t, LinkDirection.OUT));
        return Stream.concat(inputLinks, outputLinks);
    }

    /**
     * A table whose whole name is a `$T{...}` reference gives no link; any other table keeps the
     * database and schema the parser found, and blank parts are filled in later by newDbTable.
     */
    @NotNull
    private Stream<DatasetLink> datasetLinkStream(final Context context, final SqlTable t, final LinkDirection direction) {
        // A Dataset named $T{componentName} is probably reference to the dataset produced by another component of name
        // componentName.
        if (COMPONENT_REFERENCE_PATTERN.matcher(t.table()).matches()) {
            return Stream.empty();
        }
        final String database = t.database();
        final String schema = t.schema();
        return newDatasetLink(context, direction, database, schema, t.table());
    }

    /**
     * For example, a schema value of "[Environment Default]", an empty string or null all become
     * environment.getSchema(), while any other value is kept as it is.
     */
    @Nullable
    private static String computeActualValue(final Context context, final String value, final Function<EnvironmentJson, String> getter) {
        if (value == null || value.isBlank() || value.equals(ENVIRONMENT_DEFAULT)) {
            return getter.apply(context.environment());
        }
        return value;
    }

    /**
     * The first parameter name the component defines decides the result, even when that parameter
     * has no value; later names are not tried.
     */
    @Nullable
    private String readFirstValue(final Context context, final Component component, final List<String> paramNames) {
        final var params = component.parameters();
        for(final var pName : paramNames) {
            final var parameter =  params.get(pName);
            if(parameter != null) {
                final var value = parameter.firstValue();
                final var text =  value != null ? value.value() : null;
                // A defined parameter with no first value gives null, so the caller treats the
                // field as absent.
                if(text == null) {
                    return null;
                }
                return variableExpansion(context, component, text);
            }
        }
        return null;
    }

    /**
     * Starts a fresh resolution chain for each top-level parameter value.
     */
    private String variableExpansion(final Context context, final Component component, final String text) {
        return variableExpansion(context, component, new LinkedHashSet<>(), text);
    }

    /**
     * Replaces each `${name}` with that variable's value after expanding it in turn. A name
     * already in the chain, or one with no variable, is left as literal text; for example, a =
     * "${b}" and b = "${a}" expand a to "${a}" and log the path a -> b -> a.
     */
    private String variableExpansion(final Context context, final Component component, final LinkedHashSet<String> resolved, final String text) {
        final Matcher matcher = VARIABLE_APPLICATION_PATTERN.matcher(text);
        return  matcher.replaceAll(m -> {
            final var name = m.group(1);
            // The chain holds only the ancestors of this occurrence, so repeated siblings such as
            // "${x}_${x}" both expand normally.
            if(resolved.contains(name)) {
                final var path = new StringJoiner(" -> ");
                for(final var p : resolved) {
                    path.add(p);
                }
                path.add(name);
                log.entry("matillion_variable_expansion_recursive_definition")
                        .context(context.ctx())
                        .with("text", text)
                        .with("component_name", component::name)
                        .with("environment", () -> context.environment().getName())
                        .with("path", path.toString())
                        .warn();
                // quoteReplacement is needed because replaceAll would otherwise read `$` and `\`
                // in the original text as group references.
                return Matcher.quoteReplacement(m.group());
            }

            final var value = context.variables().get(name);
            if(value == null) {
                log.entry("matillion_variable_expansion_no_variable_defined")
                        .context(context.ctx())
                        .with("text", text)
                        .with("component_name", component::name)
                        .with("environment", () -> context.environment().getName())
                        .with("name", name)
                        .warn();
                return Matcher.quoteReplacement(m.group());
            }

            log.entry("matillion_variable_expansion_expand_variable")
                    .context(context.ctx())
                    .with("component_name", component::name)
                    .with("environment", () -> context.environment().getName())
                    .with("name", name)
                    .with("value", value)
                    .debug();
            // Each branch gets its own copy of the chain, so entries added in one branch never
            // block a sibling.
            var newResolved = new LinkedHashSet<>(resolved);
            newResolved.add(name);
            // The expanded value may itself contain `$` or `\`, so it is quoted before replaceAll
            // inserts it.
            return Matcher.quoteReplacement(variableExpansion(context, component, newResolved, value.value()));
        });
    }

    /**
     * Each `$T{...}` reference is wrapped in double quotes whether or not a component of that name
     * exists; the lookup affects only the log level.
     */
    private String referenceExpansion(final Context context, final Component component, final String query) {
        final Matcher matcher = COMPONENT_REFERENCE_PATTERN.matcher(query);
        return matcher.replaceAll(m -> {
            final var name = m.group(1);
            if(context.components().getByName(name) != null) {
                log.entry("matillion_reference_expansion_found")
                        .context(context.ctx())
                        .with("component_name", component::name)
                        .with("referenced_component", name)
                        .debug();
            } else {
                log.entry("matillion_reference_expansion_not_found")
                        .context(context.ctx())
                        .with("component_name", component::name)
                        .with("referenced_component", name)
                        .warn();
            }
            // `$0` is the whole match, so `$T{Comp}` becomes `"$T{Comp}"` in the query.
            return "\"$0\"";
        });
    }

    @Nullable
    private String displayDate(final Instant date) {
        return date != null ? DateUtil.display(date) : null;
    }

    /**
     * Epoch milliseconds beyond the range Instant supports throw DateTimeException; the creation
     * date is then logged and left out.
     */
    @Nullable
    private Instant toInstant(final TracingContext ctx, @Nullable final Long time) {
        if(time == null) {
            return null;
        }
        try {
            return Instant.ofEpochMilli(time);
        } catch (final DateTimeException e) {
            log.entry("matillion_invalid_instant_value").context(ctx).with("time", time).warn(e);
            return null;
        }
    }

    /**
     * Gives a single link when newDbTable can build the table, and no link when it cannot.
     */
    private Stream<DatasetLink> newDatasetLink(final Context context, final LinkDirection direction, final String database, final String schema, final String table) {
        return newDbTable(context, database, schema, table)
                .map(dbTable -> ImmutableDatasetLink.builder()
                        .ref(dbTable)
                        .direction(direction)
                        .build());
    }

    /**
     * Any missing piece of information (no environment, host, database, schema or table, or a bad
     * Redshift port) drops the table with a single warning listing everything that was missing.
     */
    @NotNull
    private Stream<DbTable> newDbTable(final Context context, String database, String schema, String table) {
        final var environment = context.environment();
        if(environment == null) {
            return Stream.empty();
        }

        final var missing = new ArrayList<String>();
        // The engine comes from the platform, so for example Redshift tables are built with the
        // Redshift engine.
        final var dbTableBuilder = DbTable.builder(context.platform().engine(), false);

        final var url = environment.getUrl();
        setOrMiss("url", url, dbTableBuilder::host, missing);
        if(url == null || url.isBlank()) {
            missing.add("url");
        }
        dbTableBuilder.host(url);

        // Port is only used for Redshift; a non-numeric value is recorded as missing, which drops
        // the table.
        final var port = environment.getPort();
        if (context.platform() == Platform.REDSHIFT && port != null && !port.isBlank()) {
            try {
                dbTableBuilder.port(Integer.parseInt(port));

            } catch (final NumberFormatException e) {
                missing.add("invalid port format " + e.getMessage());
            }
        }

        database = computeActualValue(context, database, EnvironmentJson::getDatabase);
        setOrMiss("database", database, dbTableBuilder::database, missing);

        schema = computeActualValue(context, schema, EnvironmentJson::getSchema);
        setOrMiss("schema", schema, dbTableBuilder::schema, missing);

        setOrMiss("table", table, dbTableBuilder::table, missing);

        // Every check runs before this point, so the warning lists all the problems at once rather
        // than just the first.
        if(!missing.isEmpty()) {
            log.entry("matillion_new_dbtable_missing_information")
                    .context(context.ctx())
                    .with("missing", String.join(",", missing))
                    .with("url", url)
                    .with("port", port)
                    .with("database", database)
                    .with("schema", schema)
                    .with("table", table)
                    .warn();
            return Stream.empty();
        }

        return Stream.of(dbTableBuilder.build());
    }

    /**
     * Calls the setter only for non-blank values; otherwise adds infoName to the missing list that
     * newDbTable reports.
     */
    private static void setOrMiss(final String infoName, final String info, final Consumer<String> setter, final ArrayList<String> missing) {
        if(info == null || info.isBlank()) {
            missing.add(infoName);
        }else {
            setter.accept(info);
        }
    }

    /**
     * Keeps the links in one direction, sorts the tables for a stable order, and drops any table
     * for which the factory returns no reference.
     */
    private List<InternItemReference> itemReferences(final Set<DatasetLink> datasetLinks, final LinkDirection direction) {
        return datasetLinks.stream()
                .filter(l -> l.direction() == direction)
                .map(DatasetLink::ref)
                .sorted()
                .flatMap(table -> Stream.ofNullable(dbReferenceFactory.itemReference(table, multiCatalogEnabled)))
                .collect(Collectors.toUnmodifiableList());
    }

}
