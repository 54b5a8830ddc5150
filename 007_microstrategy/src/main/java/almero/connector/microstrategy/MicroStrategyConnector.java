/*
 * Collects MicroStrategy dossiers, their datasets and, optionally, lineage processes through the
 * REST client, on behalf of the dataset-collect base class. Inventory pages through a search of
 * document definitions, keeps those that pass the configured filter, and turns each into a dossier
 * path labeled with its project name. Extraction parses a path back into a reference and, for
 * dossiers only, loads the dossier definition, answering prompts when the server demands them. It
 * then gathers the linked datasets with their fields and adds a visualization item. The instance
 * keeps state across calls: the set of datasets already emitted, a cache of database connections,
 * and a lazily loaded map of project names.
 */
package almero.connector.microstrategy;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import scala.jdk.javaapi.CollectionConverters;

import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.db.DbEngine;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.sql.parser.SqlParser;
import almero.connector.commons.sql.parser.SqlParserException;
import almero.connector.commons.sql.parser.SqlStatement;
import almero.connector.commons.sql.parser.SqlTable;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.util.ObjectUtil;
import almero.connector.commons.util.StringUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.LabeledUrl;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.microstrategy.client.DssXmlType;
import almero.connector.microstrategy.client.HttpConflictException;
import almero.connector.microstrategy.client.HttpException;
import almero.connector.microstrategy.client.HttpForbiddenException;
import almero.connector.microstrategy.client.HttpServerException;
import almero.connector.microstrategy.client.HttpTimeoutException;
import almero.connector.microstrategy.client.ImmutableMsElementPrompt;
import almero.connector.microstrategy.client.ImmutableMsObjectPrompt;
import almero.connector.microstrategy.client.ImmutableMsOtherPrompt;
import almero.connector.microstrategy.client.ImmutableMsPrompts;
import almero.connector.microstrategy.client.ImmutableMsValuePrompt;
import almero.connector.microstrategy.client.JsonMapper;
import almero.connector.microstrategy.client.MicroStrategyApiException;
import almero.connector.microstrategy.client.MicroStrategyRestApi;
import almero.connector.microstrategy.client.MsAncestorInfo;
import almero.connector.microstrategy.client.MsAttributeFieldInfo;
import almero.connector.microstrategy.client.MsBaseObjectInfo;
import almero.connector.microstrategy.client.MsChapter;
import almero.connector.microstrategy.client.MsConnection;
import almero.connector.microstrategy.client.MsCubeFields;
import almero.connector.microstrategy.client.MsCubeInfo;
import almero.connector.microstrategy.client.MsDataSetDetailInfo;
import almero.connector.microstrategy.client.MsDatabase;
import almero.connector.microstrategy.client.MsDatabaseType;
import almero.connector.microstrategy.client.MsDatasource;
import almero.connector.microstrategy.client.MsDateValue;
import almero.connector.microstrategy.client.MsDossier;
import almero.connector.microstrategy.client.MsDossierTreeDefinition;
import almero.connector.microstrategy.client.MsElement;
import almero.connector.microstrategy.client.MsElementPrompt;
import almero.connector.microstrategy.client.MsItemInfo;
import almero.connector.microstrategy.client.MsMetricDefinition;
import almero.connector.microstrategy.client.MsNumericValue;
import almero.connector.microstrategy.client.MsObject;
import almero.connector.microstrategy.client.MsObjectPrompt;
import almero.connector.microstrategy.client.MsObjectType;
import almero.connector.microstrategy.client.MsOtherPrompt;
import almero.connector.microstrategy.client.MsPage;
import almero.connector.microstrategy.client.MsPhysicalTable;
import almero.connector.microstrategy.client.MsProjectInfo;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.microstrategy.client.MsPrompts;
import almero.connector.microstrategy.client.MsSearchResultObject;
import almero.connector.microstrategy.client.MsTable;
import almero.connector.microstrategy.client.MsTextValue;
import almero.connector.microstrategy.client.MsTypedValue;
import almero.connector.microstrategy.client.MsUser;
import almero.connector.microstrategy.client.MsValuePrompt;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceContactRelation;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * The microstrategy connector.
 */
public class MicroStrategyConnector extends JDatasetCollect {

    /**
     * Parses the creation and modification timestamps of a dossier. The pattern requires
     * milliseconds and a numeric offset without a colon, such as +0000, and the offset is what
     * lets Instant.from succeed. A timestamp without milliseconds or offset throws
     * DateTimeParseException, which extractVisualization does not catch.
     */
    private static final DateTimeFormatter MSTR_DATE_TIME_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /**
     * A metric whose expression text equals this literal gets no description, the same as when the
     * text is absent.
     */
    private static final String NULL_METRIC_EXPRESSION = "null";
    private static final SimpleLogger log = SimpleLogger.of(MicroStrategyConnector.class);

    /**
     * Line separator used both for the multi-line warning banners and for the markdown dossier
     * description.
     */
    public static final String EOL = "\n";
    /**
     * Error code carried by an HttpConflictException when a dossier cannot be defined until its
     * prompts are answered. A conflict with any other code, or with no error body, is rethrown.
     */
    public static final String PROMPT_ERROR = "ERR010";

    /**
     * Supplies the connection code, inventory filter, lineage and multi-catalog switches, and the
     * ancestor level used as dossier category.
     */
    @NotNull
    private final MicroStrategyConfig microStrategyConfig;
    /**
     * Consulted first for every prompt; a non-null answer from it wins over every guessing rule
     * below.
     */
    @NotNull
    private final PromptAnswerRepository promptAnswerRepository;
    /**
     * Every remote call goes through this client, and each call receives the tracing context of
     * the current operation.
     */
    @NotNull
    private final MicroStrategyRestApi restApi;
    /**
     * Built in the constructor from the connection code and released in close. It turns database
     * tables found in lineage into item references.
     */
    @NotNull
    private final DbReferenceFactory dbReferenceFactory;

    /**
     * Guards only the first load of projectNameById; later reads skip the lock.
     */
    private final Lock projectNameByIdLock = new ReentrantLock();
    /**
     * Null until the first projectName call. Volatile, so a thread that sees a non-null value also
     * sees the fully built map from the double-checked load.
     */
    private volatile Map<String, String> projectNameById;
    /**
     * Dataset references already emitted by this instance, shared by every dossier it extracts and
     * never cleared. A dataset used by several dossiers is therefore built and emitted once; later
     * dossiers only refer to its path.
     */
    private final Set<ItemRef> processedDatasets = new HashSet<>();

    /**
     * Connections fetched by id in database(), kept for the life of the instance.
     * HashMap.computeIfAbsent stores nothing when the fetch returns null, so a null result is
     * fetched again on the next lookup.
     */
    private final Map<String, MsConnection> connectionCache = new HashMap<>();

    public MicroStrategyConnector(
        final @NotNull MicroStrategyConfig microStrategyConfig,
        final @NotNull PromptAnswerRepository promptAnswerRepository,
        final @NotNull MicroStrategyRestApi restApi) {
        this.microStrategyConfig = microStrategyConfig;
        this.promptAnswerRepository = promptAnswerRepository;
        this.restApi = restApi;
        // The factory needs the connection code so references it builds belong to this connection;
        // close() releases it after the base class is closed.
        this.dbReferenceFactory = new DbReferenceFactory("microstrategy", microStrategyConfig.getConnectionCode());
    }

    @Override
    public void close() {
        // The base class is closed first, then the reference factory this class owns.
        super.close();
        dbReferenceFactory.close();
    }

    /**
     * Produces the inventory of source item paths exposed by the source system
     *
     * @return the items paths
     */
    @Override
    public Iterator<SourcePath> doInventory() {
        // One tracing context spans the whole inventory, so every search page and project lookup
        // is logged under it.
        final TracingContext ctx = TracingContext.inventory(microStrategyConfig.getConnectionCode());
        log.entry("microstrategy_inventory_start")
            .context(ctx)
            .info();
        final Instant startTime = Instant.now();
        try {
            // The search is fed increasing offsets and the results are streamed. The filter runs
            // before mapping, so project names are looked up only for kept dossiers. Collecting to
            // a list forces every page inside this try, so any failure is caught below.
            final List<SourcePath> inventory = PaginatedIterable.byOffset(
                offset -> restApi.search(ctx, MsObjectType.DOCUMENT_DEFINITION, offset)
                    .getResult()
            )
                .stream()
                .filter(microStrategyConfig.getItemFilter())
                .map(dossier -> sourcePath(ctx, dossier))
                .collect(Collectors.toList());
            log.entry("microstrategy_inventory_success")
                .context(ctx)
                .startTime(startTime)
                .with("item_count", inventory.size())
                .info();
            // Returned only after the full list is built; callers never receive a partial
            // inventory.
            return inventory.iterator();
        } catch (final Exception e) {
            // Any exception, from a page fetch or from the project list load, discards the whole
            // inventory. The result is then an empty iterator, not the dossiers found before the
            // failure.
            log.entry("microstrategy_inventory_failure")
                .context(ctx)
                .startTime(startTime)
                .error(e);
            return Collections.emptyIterator();
        }
    }

    private SourcePath sourcePath(final TracingContext ctx, final MsSearchResultObject item) {
        // The path encodes project id and dossier id, so doExtractItems can parse it back with
        // ItemRef.parse.
        final ItemRef dossierRef = ItemRef.dossier(item.getProjectId(), item.getId());
        final String projectName = projectName(ctx, item.getProjectId());
        final ZeePath path = dossierRef.toZeePath();
        // Backslash-joined label; for a project named Sales and a dossier named Q1 it reads
        // Sales\Q1. A project id absent from the cached list yields the text null as prefix,
        // because Java string concatenation renders null that way.
        final String label = projectName + "\\" + item.getName();
        log.entry("microstrategy_inventory_item_found")
            .context(ctx)
            .with("path", path::escapedValue)
            .with("label", label)
            .debug();
        return SourcePath.apply(path, label);
    }

    /**
     * Loads the items on the specified item path.
     *
     * @param path the item path
     * @return the iterable of loaded items
     */
    @Override
    public Iterable<SourceItem> doExtractItems(final ZeePath path) {
        final TracingContext ctx = TracingContext.extractItem(microStrategyConfig.getConnectionCode(), path);
        // References that do not parse as dossiers are filtered out, and the processor then
        // answers with the default empty list, so only dossier paths reach listLinkedDatasets.
        final ZeePathProcessor<ItemRef, List<SourceItem>> processor = ZeePathProcessor.<ItemRef, List<SourceItem>>builder("microstrategy_extract_item")
            .parser(ItemRef::parse)
            .filter(ref -> ref.getType() == ItemType.DOSSIER)
            .processor(this::listLinkedDatasets)
            .defaultResult(Collections::emptyList)
            .build();
        return processor.process(ctx, path);
    }

    private List<SourceItem> listLinkedDatasets(final TracingContext ctx, final ItemRef dossierRef) {
        final Instant startTime = Instant.now();
        log.entry("microstrategy_extract_dossier_start")
            .context(ctx)
            .with("dossier_id", dossierRef.getItemId())
            .with("item_id", dossierRef.getProjectId())
            .with("item_type", dossierRef.getType())
            .debug();
        final String projectId = dossierRef.getProjectId();
        final String dossierId = dossierRef.getItemId();
        try {
            // Holds either the plain definition or, when prompts block it, the definition of an
            // instance whose prompts were answered.
            MsDossierTreeDefinition dossierDefinition;
            try {
                dossierDefinition = restApi.dossierDefinition(ctx, projectId, dossierId);
            } catch (final HttpConflictException e) {
                // Only the prompt error code is handled here; any other conflict propagates to the
                // outer catch clauses.
                if (e.getError() == null || !PROMPT_ERROR.equals(e.getError().getCode())) {
                    throw e;
                }
                log.entry("microstrategy_extract_dossier_with_prompt")
                    .context(ctx)
                    .with("dossier_id", dossierRef.getItemId())
                    .with("item_id", dossierRef.getProjectId())
                    .with("item_type", dossierRef.getType())
                    .info();
                // Order matters: the instance must exist before its prompts can be listed, the
                // answers must be submitted before the instance definition resolves, and the same
                // instance id ties the four calls together.
                final String instanceId = restApi.createDocumentInstance(ctx, projectId, dossierId);
                final List<MsPrompt> promptList = restApi.loadInstancePrompts(ctx, projectId, dossierId, instanceId);
                final MsPrompts prompts = guessPromptAnswer(ctx, projectId, dossierId, instanceId, promptList);
                restApi.answerInstancePrompts(ctx, projectId, dossierId, instanceId, prompts);
                dossierDefinition = restApi.dossierInstanceDefinition(ctx, projectId, dossierId, instanceId);
            }
            // A separate fetch of the dossier object, needed for the owner, certification flag,
            // dates and ancestors in the visualization metadata.
            final MsDossier dossier = restApi.fetchObject(ctx, projectId, dossierId, MsObjectType.DOCUMENT_DEFINITION);
            final List<SourceDatasetOrPath> linkedDatasetList = listLinkedDatasets(ctx, projectId, dossierDefinition);
            // Room for every linked dataset plus the single visualization item appended at the
            // end.
            final List<SourceItem> items = new ArrayList<>(linkedDatasetList.size() + 1);
            for (final SourceDatasetOrPath item : linkedDatasetList) {
                // hasSourceDataset is tested first, so path-only entries never touch the set.
                // Set.add returns false for a reference already present, which keeps a dataset
                // seen by an earlier dossier, or twice in this one, from being emitted again.
                if (item.hasSourceDataset() && processedDatasets.add(item.getItemRef())) {
                    items.add(item.getSourceDataset());
                    // Each lineage process follows the dataset it describes, and it is computed
                    // only for datasets emitted in this call.
                    if (microStrategyConfig.isLineageEnabled()) {
                        items.addAll(extractDataProcesses(ctx, projectId, item.getSourceDataset()));
                    }
                }
            }
            // The visualization lists the paths of all linked datasets, including those emitted
            // earlier and skipped above, so every dossier still points to every dataset it uses.
            items.add(extractVisualization(ctx,
                projectId,
                dossierDefinition,
                dossier,
                linkedDatasetList.stream().map(sp -> sp.getZeePath().escapedValue()).collect(Collectors.toList()))
            );
            log.entry("microstrategy_extract_dossier_success")
                .context(ctx)
                .startTime(startTime)
                .with("item_count", items.size())
                .with("dossier_id", dossierRef.getItemId())
                .with("item_id", dossierRef.getProjectId())
                .with("item_type", dossierRef.getType())
                .info();
            return items;
        } catch (final HttpForbiddenException e) {
            log.entry("microstrategy_extract_dossier_missing_permission")
                .context(ctx)
                .startTime(startTime)
                .with("dossier_id", dossierRef.getItemId())
                .with("item_id", dossierRef.getProjectId())
                .with("item_type", dossierRef.getType())
                .body(
                    "+--------------------------------------------------------------------------------------------+" + EOL +
                    "+     ALMERO USER DOESN'T HAVE ENOUGH PERMISSION ON SOME OBJECTS RELATED TO THIS DOSSIER     +" + EOL +
                    "+--------------------------------------------------------------------------------------------+")
                .quiet()
                .warn(e);
            return Collections.emptyList();
        } catch (final HttpTimeoutException e) {
            log.entry("microstrategy_extract_dossier_timeout")
                .context(ctx)
                .startTime(startTime)
                .with("dossier_id", dossierRef.getItemId())
                .with("item_id", dossierRef.getProjectId())
                .with("item_type", dossierRef.getType())
                .body(
                    "+-------------------------------------------------------+" + EOL +
                    "+     TIMEOUT: MICROSTRATEGY DIDN'T RESPOND ON TIME     +" + EOL +
                    "+-------------------------------------------------------+")
                .quiet()
                .warn(e);
            return Collections.emptyList();
        } catch (final HttpServerException e) {
            log.entry("microstrategy_extract_dossier_serveur_error")
                .context(ctx)
                .startTime(startTime)
                .with("dossier_id", dossierRef.getItemId())
                .with("item_id", dossierRef.getProjectId())
                .with("item_type", dossierRef.getType())
                .body(
                    "+--------------------------------------------------------------------------------+" + EOL +
                    "+     SERVER-SIDE ERROR: MICROSTRATEGY SAID IT FAILED TO PROCESS THE REQUEST     +" + EOL +
                    "+--------------------------------------------------------------------------------+")
                .quiet()
                .warn(e);
            return Collections.emptyList();
        } catch (final HttpException e) {
            log.entry("microstrategy_extract_dossier_failed")
                .context(ctx)
                .startTime(startTime)
                .with("dossier_id", dossierRef.getItemId())
                .with("item_id", dossierRef.getProjectId())
                .with("item_type", dossierRef.getType())
                .warn(e);
            return Collections.emptyList();
        } catch (final MicroStrategyApiException e) {
            log.entry("microstrategy_extract_dossier_api_error")
                .context(ctx)
                .startTime(startTime)
                .with("dossier_id", dossierRef.getItemId())
                .with("item_id", dossierRef.getProjectId())
                .with("item_type", dossierRef.getType())
                .error(e);
            return Collections.emptyList();
        }
    }

    private MsPrompts guessPromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final String instanceId,
        final List<MsPrompt> promptList) {

        // Answers each prompt independently and keeps the server's order, so the submitted list
        // matches the list that was loaded.
        final List<MsPrompt> readyList = promptList.stream()
            .map(p -> guessPromptAnswer(ctx, projectId, dossierId, instanceId, p))
            .collect(Collectors.toList());
        return ImmutableMsPrompts.builder()
            .prompts(readyList)
            .build();
    }

    private MsPrompt guessPromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final String instanceId,
        final MsPrompt prompt) {

        // A stored answer short-circuits everything, including optional prompts and prompts that
        // already carry answers.
        final MsPrompt withResponse = promptAnswerRepository.answer(prompt);
        if (withResponse != null) {
            return withResponse;
        }
        // Optional prompts go back untouched, leaving them to the server.
        if (!prompt.isRequired()) {
            return prompt;
        }
        // Required prompts are dispatched on their type; every type that is not value, objects,
        // elements or expression is treated as a generic prompt.
        switch (prompt.getType()) {
            case VALUE:
                return guessValuePromptAnswer(ctx, projectId, dossierId, (MsValuePrompt) prompt);
            case OBJECTS:
                return guessObjectPromptAnswer(ctx, projectId, dossierId, instanceId, (MsObjectPrompt) prompt);
            case ELEMENTS:
                return guessElementPromptAnswer(ctx, projectId, dossierId, instanceId, (MsElementPrompt) prompt);
            case EXPRESSION:
                return guessExpressionPromptAnswer(ctx, projectId, dossierId, instanceId, (MsOtherPrompt) prompt);
            default:
                return guessOtherPromptAnswer(ctx, projectId, dossierId, (MsOtherPrompt) prompt);
        }
    }

    @NotNull
    private MsValuePrompt guessValuePromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final MsValuePrompt prompt) {

        // An answer already present on the prompt is kept as is.
        final MsTypedValue answer = prompt.getAnswers();
        if (answer != null) {
            return prompt;
        }
        // The first non-null of default, minimum and maximum is used; for example, with no default
        // and a minimum of 10, the answer becomes 10.
        MsTypedValue newAnswer = ObjectUtil.firstNonNull(prompt.getDefaultAnswer(), prompt.getMin(), prompt.getMax());
        if (newAnswer == null) {
            // Without any bound or default, a placeholder is chosen by data type: the number 1,
            // the text foo, or the current date and time.
            switch (prompt.getDataType()) {
                case NUMERIC:
                    newAnswer = new MsNumericValue(1);
                    log.entry("microstrategy_guess_value_prompt_numeric")
                        .context(ctx)
                        .with("project_id", projectId)
                        .with("dossier_id", dossierId)
                        .with("id", prompt.getId())
                        .with("name", prompt.getName())
                        .with("type", prompt.getType())
                        .with("dataType", prompt.getDataType())
                        .with("guessed_value", "1")
                        .debug();
                    break;
                case TEXT:
                    newAnswer = new MsTextValue("foo");
                    log.entry("microstrategy_guess_value_prompt_text")
                        .context(ctx)
                        .with("project_id", projectId)
                        .with("dossier_id", dossierId)
                        .with("id", prompt.getId())
                        .with("name", prompt.getName())
                        .with("type", prompt.getType())
                        .with("dataType", prompt.getDataType())
                        .with("guessed_value", "foo")
                        .debug();
                    break;
                case DATE:
                    newAnswer = new MsDateValue(OffsetDateTime.now());
                    log.entry("microstrategy_guess_value_prompt_date")
                        .context(ctx)
                        .with("project_id", projectId)
                        .with("dossier_id", dossierId)
                        .with("id", prompt.getId())
                        .with("name", prompt.getName())
                        .with("type", prompt.getType())
                        .with("dataType", prompt.getDataType())
                        .with("guessed_value", newAnswer)
                        .debug();
                    break;
                // For any other data type the prompt goes back unanswered and its full JSON is
                // logged as a warning.
                default:
                    log.entry("microstrategy_cannot_guess_value_prompt")
                        .context(ctx)
                        .with("project_id", projectId)
                        .with("dossier_id", dossierId)
                        .with("type", prompt.getType())
                        .with("dataType", prompt.getDataType())
                        .body(() -> JsonMapper.of().prettyPrint(prompt))
                        .warn();
                    break;
            }
        }
        // A new immutable prompt is built with the chosen answer, while the original prompt stays
        // untouched.
        return newAnswer != null
            ? ImmutableMsValuePrompt.builder().from(prompt).answers(newAnswer).build()
            : prompt;
    }

    @NotNull
    private MsElementPrompt guessElementPromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final String instanceId,
        final MsElementPrompt prompt) {

        // Missing bounds default to a minimum of 1 and an unbounded maximum, so a prompt without
        // bounds needs at least one element.
        final int min = Optional.ofNullable(prompt.getMin()).orElse(1);
        final int max = Optional.ofNullable(prompt.getMax()).orElse(Integer.MAX_VALUE);
        final List<MsElement> answer = prompt.getAnswers();
        // Existing answers are kept only when their count fits the bounds; with min 1 and max 3,
        // two answers are kept but an empty list is not.
        if (answer != null && min <= answer.size() && answer.size() <= max) {
            return prompt;
        }
        final List<MsElement> newAnswer;
        final List<MsElement> defaultAnswer = prompt.getDefaultAnswer();
        // The default answer is used under the same count rule as existing answers.
        if (defaultAnswer != null && min <= defaultAnswer.size() && defaultAnswer.size() <= max) {
            newAnswer = defaultAnswer;
            log.entry("microstrategy_guess_element_prompt_default_answers")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .with("guessed_value", newAnswer)
                .debug();
        } else if (min == 0) {
            newAnswer = Collections.emptyList();
            log.entry("microstrategy_guess_element_prompt_empty_list")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .debug();
        } else {
            // Otherwise exactly min elements are requested from the instance, the smallest count
            // that meets the lower bound.
            newAnswer = restApi.listInstancePromptElements(ctx, projectId, dossierId, instanceId, prompt.getId(), min);
            log.entry("microstrategy_guess_element_prompt_loaded_list")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .body(() -> JsonMapper.of().prettyPrint(newAnswer))
                .debug();
        }
        // The prompt is returned unchanged only if the element list came back null.
        return newAnswer != null
            ? ImmutableMsElementPrompt.builder().from(prompt).answers(newAnswer).build()
            : prompt;
    }

    @NotNull
    private MsObjectPrompt guessObjectPromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final String instanceId,
        final MsObjectPrompt prompt) {

        // Same bounds rule as element prompts: a missing minimum means 1 and a missing maximum
        // means unbounded.
        final int min = Optional.ofNullable(prompt.getMin()).orElse(1);
        final int max = Optional.ofNullable(prompt.getMax()).orElse(Integer.MAX_VALUE);
        final List<MsObject> answer = prompt.getAnswers();
        // Existing objects are kept when their count is within bounds; otherwise defaults, then an
        // empty list for min 0, then a remote fetch are tried in turn.
        if (answer != null && min <= answer.size() && answer.size() <= max) {
            return prompt;
        }
        final List<MsObject> newAnswer;
        final List<MsObject> defaultAnswer = prompt.getDefaultAnswer();
        if (defaultAnswer != null && min <= defaultAnswer.size() && defaultAnswer.size() <= max) {
            newAnswer = defaultAnswer;
            log.entry("microstrategy_guess_object_prompt_default_answers")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .with("guessed_value", newAnswer)
                .debug();
        } else if (min == 0) {
            newAnswer = Collections.emptyList();
            log.entry("microstrategy_guess_object_prompt_empty_list")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .debug();
        } else {
            // Fetches min candidate objects from the instance, enough to reach the lower bound.
            newAnswer = restApi.listInstancePromptObjects(ctx, projectId, dossierId, instanceId, prompt.getId(), min);
            log.entry("microstrategy_guess_object_prompt_loaded_list")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .body(() -> JsonMapper.of().prettyPrint(newAnswer))
                .debug();
        }
        return newAnswer != null
            ? ImmutableMsObjectPrompt.builder().from(prompt).answers(newAnswer).build()
            : prompt;
    }

    private MsPrompt guessExpressionPromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final String instanceId,
        final MsOtherPrompt prompt) {

        // Expression answers are raw JSON, so only presence is checked, through definedNode; no
        // count bounds apply.
        final JsonNode answer = prompt.getAnswers();
        if (definedNode(answer)) {
            return prompt;
        }
        final JsonNode defaultAnswers = prompt.getDefaultAnswers();
        if (definedNode(defaultAnswers)) {
            log.entry("microstrategy_guess_expression_prompt_default_answers")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .with("guessed_value", defaultAnswers)
                .debug();
            // Copies the default JSON into the answers of a new immutable prompt.
            return ImmutableMsOtherPrompt.builder().from(prompt).answers(defaultAnswers).build();
        }
        // With neither answers nor defaults, the prompt goes back unanswered and the warning
        // carries its full JSON, leaving the outcome to the server.
        log.entry("microstrategy_cannot_guess_expression_prompt_answers")
            .context(ctx)
            .with("project_id", projectId)
            .with("dossier_id", dossierId)
            .with("type", prompt.getType())
            .body(() -> JsonMapper.of().prettyPrint(prompt))
            .warn();
        return prompt;
    }

    private MsPrompt guessOtherPromptAnswer(
        final TracingContext ctx,
        final String projectId,
        final String dossierId,
        final MsOtherPrompt prompt) {

        // Same decision as for expression prompts: existing answers, then defaults, else
        // unanswered with a warning.
        final JsonNode answer = prompt.getAnswers();
        if (definedNode(answer)) {
            return prompt;
        }
        final JsonNode defaultAnswers = prompt.getDefaultAnswers();
        if (definedNode(defaultAnswers)) {
            log.entry("microstrategy_guess_other_prompt_default_answer")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossierId)
                .with("id", prompt.getId())
                .with("name", prompt.getName())
                .with("type", prompt.getType())
                .with("guessed_value", defaultAnswers)
                .debug();
            return ImmutableMsOtherPrompt.builder().from(prompt).answers(defaultAnswers).build();
        }
        log.entry("microstrategy_cannot_guess_other_prompt_answer")
            .context(ctx)
            .with("project_id", projectId)
            .with("dossier_id", dossierId)
            .with("type", prompt.getType())
            .body(() -> JsonMapper.of().prettyPrint(prompt))
            .warn();
        return prompt;
    }

    /**
     * Null and empty containers count as undefined; any scalar counts as defined. For example, []
     * and {} give false, while "x" and {"a":1} give true. A Jackson null node is not a container,
     * so it counts as defined.
     */
    private boolean definedNode(final JsonNode node) {
        return node != null && (!node.isContainerNode() || node.elements().hasNext());
    }

    private SourceItem extractVisualization(
        final TracingContext ctx,
        final String projectId,
        final MsDossierTreeDefinition dossierDefinition,
        final MsDossier dossier,
        final List<String> embeddedDatasetPathList) {
        // The path is rebuilt from the definition id, the same form the inventory produced for
        // this dossier.
        final ItemRef dossierRef = ItemRef.dossier(projectId, dossierDefinition.getId());
        // The owner is fetched by id from the dossier object, since the tree definition carries no
        // owner.
        final MsUser user = restApi.fetchUser(ctx, dossier.getOwner().getId());

        // Null when the user has no email, in which case the visualization gets no contact
        // relation.
        final SourceContactRelation owner = buildOwner(user);

        // The markdown description and the link metadata are both derived from the application
        // base URI.
        return ConnectorBuilders.sourceVisualization(dossierDefinition.getName())
            .nativePath(dossierRef.toZeePath().escapedValue())
            .markdownDescription(extractDescription(ctx, projectId, dossierDefinition))
            .updateTime(TimeKeeper.now())
            .technicalMetadata(PropertyValueMap.create()
                .put(MicroStrategyMetadata.DOSSIER_ID_TM, dossierDefinition.getId())
                .put(MicroStrategyMetadata.DOSSIER_NAME_TM, dossierDefinition.getName())
                .put(MicroStrategyMetadata.DOSSIER_LINK_TM, extractDossierLink(ctx, projectId, dossierDefinition))
                .put(MicroStrategyMetadata.PROJECT_ID_TM, projectId)
                .put(MicroStrategyMetadata.PROJECT_NAME_TM, projectName(ctx, projectId))
                .put(MicroStrategyMetadata.OWNER, user.getName())
                .put(MicroStrategyMetadata.DOSSIER_CERTIFIED, dossier.getCertifiedInfo().isCertified() ? "Yes" : "No")
                .put(MicroStrategyMetadata.DOSSIER_CREATION_DATE,
                    DateUtil.display(Instant.from(MSTR_DATE_TIME_FMT.parse(dossier.getDateCreated()))))
                .put(MicroStrategyMetadata.DOSSIER_LAST_MODIFICATION_DATE,
                    DateUtil.display(Instant.from(MSTR_DATE_TIME_FMT.parse(dossier.getDateModified()))))
                .put(MicroStrategyMetadata.DOSSIER_CATEGORY,
                    dossier.getAncestors().stream()
                        .filter(ancestor -> microStrategyConfig.getDossierCategoryLevel() != null &&
                            microStrategyConfig.getDossierCategoryLevel() == ancestor.getLevel()
                        )
                        .findFirst()
                        .map(MsAncestorInfo::getName)
                        .orElse(null)))
            .embeddedDataset(embeddedDatasetPathList)
            .contactRelations(owner != null ? Collections.singletonList(owner) : Collections.emptyList())
            .updateTime(TimeKeeper.now())
            .build();
    }

    private List<SourceItem> extractDataProcesses(
        final TracingContext ctx,
        final String projectId,
        final SourceDataset sourceDataset) {
        // Filled from inside the forEach lambda, so every attribute adds its source tables to the
        // same input list.
        final List<InternItemReference> itemReferenceInList = new ArrayList<>();

        // Only fields whose native type contains attribute after lowercasing are traced; the two
        // field builders set the native type to attribute or Attribute, so metrics are skipped.
        // Attributes the server does not return are dropped.
        CollectionConverters.asJava(sourceDataset.fields()).stream()
            .filter(field -> field.nativeType().toLowerCase().contains("attribute"))
            .map(field -> restApi.fetchAttribute(ctx, projectId, field.key().key()))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .forEach(attribute -> {
                // Lineage walks attribute, then lookup table, then primary datasource, and the
                // physical table provides either a SQL statement or a table name.
                final String tableId = attribute.getAttributeLookupTable().getObjectId();
                final MsTable table = restApi.fetchTable(ctx, projectId, tableId);
                final String datasourceId = table.getPrimaryDataSource().getId();
                final MsPhysicalTable physicalTable = table.getPhysicalTable();
                final String sqlStatement = physicalTable.getSqlStatement();
                final String tableName = physicalTable.getTableName();

                // With neither SQL nor table name there is nothing to trace; the return leaves
                // only this lambda call, and the next attribute still runs.
                if (StringUtil.isEmpty(sqlStatement) && StringUtil.isEmpty(tableName)) {
                    log.entry("microstrategy_lineage_no_sql_or_table_name")
                        .context(ctx)
                        .with("project_id", projectId)
                        .with("attribute_id", attribute.getInformation().getObjectId())
                        .warn();
                    return;
                }

                final MsDatasource datasource = restApi.fetchDatasource(ctx, projectId, datasourceId);
                // The engine selects the SQL dialect and the table name parsing; without a
                // database type it falls back to the unknown engine.
                final DbEngine dbEngine = Optional.ofNullable(datasource.getDatabase())
                    .map(MsDatabase::getType)
                    .map(MsDatabaseType::engine)
                    .orElse(DbEngine.UNKNOWN);

                // May be null, in which case tables keep whatever database they parsed from their
                // own names.
                final String database = database(ctx, datasource, projectId, datasourceId);

                // SQL takes precedence, so a table name alongside a statement is ignored.
                if (StringUtil.nonEmpty(sqlStatement)) {
                    try {
                        // One statement text may hold several statements, and every source table
                        // of each becomes an input reference.
                        final List<SqlStatement> statements = SqlParser.of(dbEngine).parse(ctx, sqlStatement);
                        for (SqlStatement statement : statements) {
                            for (SqlTable sqlTable : statement.sourceTables()) {
                                final DbTable.Builder tableBuilder = sqlTable.toDbTable(dbEngine);
                                // A database resolved from the connection overrides any database
                                // given in the parsed table.
                                if (database != null) {
                                    tableBuilder.database(database);
                                }
                                final DbTable dbTable = tableBuilder.build();
                                final InternItemReference ref = dbReferenceFactory.itemReference(dbTable, microStrategyConfig.isMultiCatalogEnabled());
                                // The factory may return null for a table it cannot reference;
                                // such tables are dropped.
                                if (ref != null) {
                                    itemReferenceInList.add(ref);
                                }
                            }
                        }
                    } catch (final SqlParserException e) {
                        // A parse failure drops only this attribute's references; other attributes
                        // keep theirs.
                        log.entry("microstrategy_parse_sql_failure")
                            .context(ctx)
                            .with("project_id", projectId)
                            .with("attribute_id", attribute.getInformation().getObjectId())
                            .with("sql_statement", sqlStatement)
                            .warn();
                    }
                } else if (StringUtil.nonEmpty(tableName)) {
                    final DbTable dbTable;
                    final String tablePrefix = physicalTable.getTablePrefix();
                    if (StringUtil.nonEmpty(tablePrefix)) {
                        // Prefix and name are joined with no separator, so the prefix must carry
                        // its own dot: sales. and orders give sales.orders, parsed into a
                        // qualified table.
                        final String fullName = tablePrefix.concat(tableName);
                        dbTable = DbTable.builder(dbEngine).parse(fullName).build();
                    } else {
                        // Without a prefix, the name is taken whole as the table, with no parsing
                        // of qualifiers.
                        dbTable = DbTable.builder(dbEngine).table(tableName).build();
                    }
                    final InternItemReference ref = dbReferenceFactory.itemReference(dbTable, microStrategyConfig.isMultiCatalogEnabled());
                    if (ref != null) {
                        itemReferenceInList.add(ref);
                    }
                }
            });

        // Exactly one process is returned, even with no inputs: named IMPORT plus the dataset
        // name, placed under transformation with the last segment of the dataset path, and writing
        // to the dataset itself.
        return Collections.singletonList(ConnectorBuilders.sourceProcess("IMPORT ".concat(sourceDataset.name().value()))
            .nativePath(ZeePaths.nativePath(Arrays.asList("transformation",
                ((ZeePath.Part) sourceDataset.nativePath().parts().last()).value())))
            .itemReferenceIn(itemReferenceInList)
            .itemReferenceOut(Collections.singletonList(InternItemReference.apply(sourceDataset.nativePath())))
            .updateTime(TimeKeeper.now())
            .build()
        );
    }

    private String database(
        final TracingContext ctx,
        final MsDatasource datasource,
        final String projectId,
        final String datasourceId) {

        // Each missing link in datasource, database, connection id, connection and connection
        // string ends the lookup with null, leaving the database unset.
        if (datasource == null) {
            return null;
        }
        final MsDatabase database = datasource.getDatabase();
        if (database == null) {
            return null;
        }
        final MsConnection connectionSummary = database.getConnection();
        if (connectionSummary == null) {
            return null;
        }
        final String connectionId = connectionSummary.getId();
        if (connectionId == null) {
            return null;
        }
        // Attributes that share a datasource share its connection, so each connection id is
        // fetched at most once while the fetch returns non-null.
        final MsConnection connection = connectionCache.computeIfAbsent(connectionId,
            id -> restApi.fetchConnection(ctx, projectId, id));
        if (connection == null) {
            return null;
        }
        final String connectionString = connection.getConnectionString();
        if (StringUtil.isEmpty(connectionString)) {
            return null;
        }
        // Strings that start with DSN are logged and skipped; no database is derived from them.
        if (connectionString.startsWith("DSN")) {
            log.entry("microstrategy_connection_dsn_not_supported")
                .context(ctx)
                .with("database_type", database.getType())
                .with("project_id", projectId)
                .with("datasource_id", datasourceId)
                .with("connection_id", connectionId)
                .warn();
            return null;
        }
        final Map<String, String> connectionStringMap = parseConnectionString(connectionString);
        // Only Google BigQuery is handled, where the Project ID entry becomes the database; for
        // Project ID=p1;Other=x the result is p1. Every other type logs a warning and yields null.
        switch (database.getType()) {
            case google_big_query:
                return connectionStringMap.get("Project ID");
            default:
                log.entry("microstrategy_connection_code_unhandled_type")
                    .context(ctx)
                    .with("project_id", projectId)
                    .with("datasource_id", datasourceId)
                    .with("connection_id", connectionId)
                    .warn();
        }
        return null;
    }

    /**
     * Keys and values are not trimmed, so A=1; Project ID=p1 produces the key " Project ID" with a
     * leading space, and a lookup of Project ID then misses.
     */
    private Map<String, String> parseConnectionString(final String connectionString) {
        if (StringUtil.isEmpty(connectionString)) {
            return Collections.emptyMap();
        }
        // Expects a "key=value;key=value" form and splits on the first '=' only, so values may
        // contain '='. Segments without '=' are skipped, and for a repeated key the first value
        // is kept.
        return Arrays.stream(connectionString.split(";"))
            .map(value -> value.split("=", 2))
            .filter(kv -> kv.length == 2)
            .collect(Collectors.toMap(kv -> kv[0], kv -> kv[1], (first, second) -> first));
    }

    private SourceContactRelation buildOwner(final MsUser user) {
        // No email means no contact; the owner's name alone is not enough.
        if (StringUtil.isEmpty(user.getDefaultEmailAddress())) {
            return null;
        }
        // The first word becomes the first name and the rest, rejoined with single spaces, the
        // last name. First Middle Last gives First and Middle Last; a one-word name leaves the
        // last name null.
        final String[] splitName = user.getName().split(" ");
        return ConnectorBuilders.contact("Owner")
            .email(user.getDefaultEmailAddress())
            .firstName(splitName[0])
            .lastName(splitName.length > 1 ? String.join(" ", Arrays.copyOfRange(splitName, 1, splitName.length)) : null)
            .build();
    }

    @NotNull
    private String extractDescription(final TracingContext ctx, final String projectId, final MsDossierTreeDefinition dossier) {
        // Builds markdown: a header line with a linked or plain dossier name, a table-of-contents
        // heading, then each chapter name followed by its pages as bullets.
        final StringBuilder sb = new StringBuilder();
        final URI dossierUri = extractDossierUri(ctx, projectId, dossier);
        sb.append("Dossier ");
        if (dossierUri != null) {
            sb.append('[').append(dossier.getName()).append("](").append(dossierUri.toASCIIString()).append(")");
        } else {
            sb.append(dossier.getName());
        }
        sb.append(MicroStrategyConnector.EOL);
        sb.append("# Table of Content").append(MicroStrategyConnector.EOL);
        // A dossier without chapters gets an italic notice instead of a contents list, and the
        // method returns early.
        if (dossier.getChapters() == null || dossier.getChapters().isEmpty()) {
            sb.append("*This dossier contains no chapters or pages*");
            return sb.toString();
        }
        for (final MsChapter chapter : dossier.getChapters()) {
            sb.append(chapter.getName()).append(MicroStrategyConnector.EOL);
            final List<MsPage> pages = chapter.getPages();
            // A chapter without pages still shows its name, with no bullets under it.
            if (pages == null || pages.isEmpty()) {
                continue;
            }
            for (final MsPage page : pages) {
                // Each page is linked when its URI resolves; otherwise it is listed as plain text.
                final URI pageUri = extractPageUri(ctx, projectId, dossier, page);
                sb.append("* ");
                if (pageUri != null) {
                    sb.append('[');
                }
                sb.append(page.getName());
                if (pageUri != null) {
                    sb.append("](").append(pageUri.toASCIIString()).append(')');
                }
                sb.append(MicroStrategyConnector.EOL);
            }
        }
        return sb.toString();
    }

    @Nullable
    private LabeledUrl extractDossierLink(final TracingContext ctx, final String projectId, final MsDossierTreeDefinition dossier) {
        final URI uri = extractDossierUri(ctx, projectId, dossier);
        // Labeled with the dossier name, or null when the URI cannot be built, in which case the
        // link metadata is null.
        return uri != null ? new LabeledUrl(uri, dossier.getName()) : null;
    }

    @Nullable
    private URI extractDossierUri(final TracingContext ctx, final String projectId, final MsDossierTreeDefinition dossier) {
        // Relative path project id, slash, dossier id. URI.resolve appends it when the base path
        // ends with a slash and replaces the base's last segment when it does not. Ids containing
        // characters illegal in a URI, such as spaces, throw URISyntaxException and give null.
        final String uriTxt = projectId + "/" + dossier.getId();
        try {
            return restApi.getAppBaseUri().resolve(new URI(uriTxt));
        } catch (final URISyntaxException e) {
            log.entry("microstrategy_extract_dossier_link_failed")
                .context(ctx)
                .with("uri", uriTxt)
                .warn(e);
            return null;
        }
    }

    @Nullable
    private URI extractPageUri(final TracingContext ctx, final String projectId, final MsDossierTreeDefinition dossier, final MsPage page) {
        // Same scheme as the dossier URI, with the page key as a third segment.
        final String uriTxt = projectId + "/" + dossier.getId() + "/" + page.getKey();
        try {
            return restApi.getAppBaseUri().resolve(new URI(uriTxt));
        } catch (final URISyntaxException e) {
            log.entry("microstrategy_extract_page_link_failed")
                .context(ctx)
                .with("uri", uriTxt)
                .warn(e);
            return null;
        }
    }

    @NotNull
    private List<SourceDatasetOrPath> listLinkedDatasets(
        final TracingContext ctx,
        final String projectId,
        final MsDossierTreeDefinition dossier) {

        // Used-by reports come first, then datasets declared in the definition, and distinct
        // relies on SourceDatasetOrPath equality. Collecting here runs every field lookup at once,
        // before the caller records anything in processedDatasets.
        return Stream.concat(extractDossierUsedByDatasets(ctx, projectId, dossier), extractDossierInnerDatasets(ctx, projectId, dossier))
            .distinct()
            .collect(Collectors.toList());
    }

    @NotNull
    private Stream<SourceDatasetOrPath> extractDossierInnerDatasets(
        final TracingContext ctx,
        final String projectId,
        final MsDossierTreeDefinition dossier) {

        // Each dataset declared in the dossier definition becomes either a path-only entry, when
        // already emitted, or a full dataset with fields from its available objects.
        return dossier.getDatasets().stream()
            .map(ds -> {
                final ItemRef datasetRef = ItemRef.dataset(projectId, ds.getId());
                // Skipping datasets already processed avoids field lookups, including metric
                // definition fetches, for datasets that will not be emitted again.
                if (processedDatasets.contains(datasetRef)) {
                    return SourceDatasetOrPath.of(datasetRef);
                }
                return SourceDatasetOrPath.of(
                    datasetRef,
                    ConnectorBuilders.sourceDataset(ds.getName())
                        .nativePath(datasetRef.toZeePath())
                        .fields(extractDatasetFieldList(ctx, projectId, ds))
                        .technicalMetadata(PropertyValueMap.create()
                            .put(MicroStrategyMetadata.DATASET_ID_TM, ds.getId())
                            .put(MicroStrategyMetadata.DATASET_NAME_TM, ds.getName()))
                        .updateTime(TimeKeeper.now())
                        .build());
            });
    }

    @NotNull
    private Stream<SourceDatasetOrPath> extractDossierUsedByDatasets(
        final TracingContext ctx,
        final String projectId,
        final MsDossierTreeDefinition dossier) {

        try {
            // Searches the report definitions that use this dossier; the results become datasets
            // keyed by report id.
            final List<MsItemInfo> usedByDatasets = restApi.metadataSearchesUsedBy(ctx, projectId, DssXmlType.DocumentDefinition, dossier.getId(), DssXmlType.ReportDefinition);
            return usedByDatasets.stream()
                .flatMap(report -> {
                    final ItemRef reportRef = ItemRef.dataset(projectId, report.getId());
                    if (processedDatasets.contains(reportRef)) {
                        return Stream.of(SourceDatasetOrPath.of(reportRef));
                    }

                    final List<SourceField> sourceFields;
                    // Cube reports read their fields from the cube definition; every other subtype
                    // uses a second used-by search for metrics and attributes.
                    switch (report.getSubtype()) {
                        case ReportEmmaCube:
                            sourceFields = extractFieldsFromCubeDefinition(ctx, projectId, dossier, report);
                            break;
                        default:
                            sourceFields = extractFieldsFromMetadataSearch(ctx, projectId, dossier, report);
                            break;
                    }
                    // A report without a name is labeled with its id.
                    return Stream.of(SourceDatasetOrPath.of(reportRef,
                        ConnectorBuilders.sourceDataset(ObjectUtil.firstNonNull(report.getName(), report.getId()))
                            .nativePath(reportRef.toZeePath())
                            .fields(sourceFields)
                            .technicalMetadata(PropertyValueMap.create()
                                .put(MicroStrategyMetadata.DATASET_ID_TM, report.getId())
                                .put(MicroStrategyMetadata.DATASET_NAME_TM, report.getName())
                                .put(MicroStrategyMetadata.REPORT_SUBTYPE_TM, report.getSubtype().toString())
                            )
                            .description(report.getDescription())
                            .updateTime(TimeKeeper.now())
                            .build()
                    ));
                });
        } catch (final RuntimeException e) {
            log.entry("microstrategy_fetch_dossier_datasets_failed")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossier.getId())
                .with("dossier_name", dossier.getName())
                .error();
            return Stream.empty();
        }
    }

    @NotNull
    private List<SourceField> extractFieldsFromCubeDefinition(
        final TracingContext ctx,
        final String projectId,
        final MsDossierTreeDefinition dossier,
        final MsItemInfo report) {
        try {
            final MsCubeInfo cube = restApi.cubeDefinition(ctx, projectId, report.getId());
            // Attributes come first, then metrics, with one shared counter, so indexes run on
            // across both: 2 attributes and 3 metrics give 0, 1, then 2, 3, 4.
            final AtomicInteger nextIndex = new AtomicInteger();
            final MsCubeFields availableObjects = cube.getDefinition().getAvailableObjects();
            return Stream.concat(availableObjects.getAttributes().stream(), availableObjects.getMetrics().stream())
                .flatMap(field -> extractDatasetField(ctx, projectId, field, nextIndex))
                .collect(Collectors.toList());
        } catch (final RuntimeException e) {
            log.entry("microstrategy_extract_cube_report_failed")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossier.getId())
                .with("dossier_name", dossier.getName())
                .with("report_id", report.getId())
                .with("report_name", report.getName())
                .with("report_subtype", report.getSubtype())
                .error(e);
            return Collections.emptyList();
        }
    }

    @NotNull
    private List<SourceField> extractFieldsFromMetadataSearch(
        final TracingContext ctx,
        final String projectId,
        final MsDossierTreeDefinition dossier,
        final MsItemInfo report) {

        try {
            final AtomicInteger nextIndex = new AtomicInteger();
            try {
                // Fields are the metrics and attributes that the report uses, in the order the
                // search returns them, with indexes from 0.
                final List<MsItemInfo> metricList = restApi.metadataSearchesUsedBy(ctx, projectId, report.getType(), report.getId(), DssXmlType.Metric, DssXmlType.Attribute);
                return metricList.stream()
                    .map(m -> extractDatasetField(m, nextIndex))
                    .collect(Collectors.toList());
            } catch (final RuntimeException e) {
                log.entry("microstrategy_extract_cube_report_failed")
                    .context(ctx)
                    .with("project_id", projectId)
                    .with("dossier_id", dossier.getId())
                    .with("dossier_name", dossier.getName())
                    .with("report_id", report.getId())
                    .with("report_name", report.getName())
                    .with("report_subtype", report.getSubtype())
                    .error(e);
                return Collections.emptyList();
            }
        } catch (final RuntimeException e) {
            log.entry("microstrategy_extract_cube_report_failed")
                .context(ctx)
                .with("project_id", projectId)
                .with("dossier_id", dossier.getId())
                .with("dossier_name", dossier.getName())
                .with("report_id", report.getId())
                .with("report_name", report.getName())
                .with("report_subtype", report.getSubtype())
                .error(e);
            return Collections.emptyList();
        }
    }

    @NotNull
    private List<SourceField> extractDatasetFieldList(
        final TracingContext ctx, final String projectId, final MsDataSetDetailInfo dataset) {

        // A fresh counter per dataset, so indexes start at 0 in available-object order.
        final AtomicInteger nextIndex = new AtomicInteger();
        return dataset.getAvailableObjects().stream()
            .flatMap(field -> extractDatasetField(ctx, projectId, field, nextIndex))
            .collect(Collectors.toList());
    }

    @NotNull
    private Stream<SourceField> extractDatasetField(
        final TracingContext ctx, final String projectId, final MsBaseObjectInfo field, final AtomicInteger nextIndex) {

        // The name falls back to the id when the object has no name.
        final String name = ObjectUtil.defaultTo(field.getName(), field.getId());
        MsMetricDefinition metricDefinition = null;
        final JDataType dataType;
        // Only metrics cost an extra remote call, to read their expression for the description;
        // attributes map to Struct and any other type to Unknown.
        switch (field.getType()) {
            case metric:
                metricDefinition = restApi.fetchMetricDefinition(ctx, projectId, field.getId());
                dataType = JDataType.Double;
                break;
            case attribute:
                dataType = JDataType.Struct;
                break;
            default:
                dataType = JDataType.Unknown;
                break;
        }
        String description = null;
        // The expression text is used only when it is present and differs from the literal null.
        if (metricDefinition != null &&
            metricDefinition.getExpression().getText() != null && !NULL_METRIC_EXPRESSION.equals(metricDefinition.getExpression().getText())) {
            description = metricDefinition.getExpression().getText();
        }

        // A single-field stream, so the result fits directly into flatMap in the callers.
        final Stream.Builder<SourceField> fields = Stream.builder();
        fields.add(
            ConnectorBuilders.sourceField(name)
                .key(field.getId())
                .nativeIndex(nextIndex.getAndIncrement())
                .nativeType(field.getType().toString())
                .dataType(dataType)
                .description(description)
                .sourceProperties(PropertyValueMap.create()
                    .put(MicroStrategyMetadata.FIELD_TYPE_TM, field.getType().toString())
                )
                .build()
        );
        return fields.build();
    }

    @NotNull
    private SourceField extractDatasetField(
        final MsItemInfo field, final AtomicInteger nextIndex) {

        final JDataType dataType;
        switch (field.getType()) {
            case Metric:
                dataType = JDataType.Double;
                break;
            case Attribute:
                dataType = JDataType.Struct;
                break;
            default:
                dataType = JDataType.Unknown;
                break;
        }

        return ConnectorBuilders.sourceField(ObjectUtil.defaultTo(field.getName(), field.getId()))
            .key(field.getId())
            .nativeIndex(nextIndex.getAndIncrement())
            .nativeType(field.getType().toString())
            .dataType(dataType)
            .sourceProperties(PropertyValueMap.create()
                .put(MicroStrategyMetadata.FIELD_TYPE_TM, field.getType().toString()))
            .description(field.getDescription())
            .build();
    }

    private JDataType attributeDataType(final MsAttributeFieldInfo form) {
        // With no reported type the field is Unknown.
        final String dataType = form.getDataType();
        if (dataType == null) {
            return JDataType.Unknown;
        }
        // Removes every non-word character and lowercases, so Fixed Length String becomes
        // fixedlengthstring and Double-Double becomes doubledouble. Underscore counts as a word
        // character, so UTF8_CHAR stays utf8_char and falls to Unknown.
        final String normalizedType = dataType.replaceAll("[^\\w]+", "").toLowerCase(Locale.ROOT);
        switch (normalizedType) {
            case "bool":
                return JDataType.Boolean;
            case "short":
                return JDataType.Short;
            case "integer":
            case "unsigned":
                return JDataType.Integer;
            case "long":
            case "int64":
                return JDataType.Long;
            case "float":
                return JDataType.Float;
            case "numeric":
            case "decimal":
            case "real":
            case "double":
                return JDataType.Double;
            case "doubledouble":
                return JDataType.BigDecimal;
            case "char":
            case "utf8char":
            case "nchar":
            case "nvarchar":
            case "fixedlengthstring":
            case "variablelengthstring":
            case "mbchar":
            case "pattern":
            case "npattern":
                return JDataType.String;
            case "date":
                return JDataType.Date;
            case "time":
                return JDataType.Time;
            case "timestamp":
                return JDataType.Timestamp;
            case "binary":
            case "guid":
            case "varbin":
            case "longvarbin":
            case "cellformatdata":
                return JDataType.Binary;
            case "unknown":
            case "reserved":
            case "missing":
            default:
                return JDataType.Unknown;
        }
    }

    /**
     * Resolves a project name from its id; the project list is loaded once and cached.
     */
    @Nullable
    private String projectName(final TracingContext ctx, @NotNull final String projectId) {
        // The first check skips the lock once the map exists; the second, under the lock, stops
        // two threads from both loading the project list.
        if (projectNameById == null) {
            projectNameByIdLock.lock();
            try {
                if (projectNameById == null) {
                    // Projects without an id are dropped and a missing name falls back to the id.
                    // Duplicate ids make Collectors.toMap throw IllegalStateException; like a
                    // failing list call, that leaves the map null, so the next call tries again.
                    projectNameById = restApi.listProject(ctx).stream()
                        .filter(p -> p.getId() != null)
                        .collect(Collectors.toMap(MsProjectInfo::getId,
                            p -> p.getName() != null ? p.getName() : p.getId()));
                }
            } finally {
                projectNameByIdLock.unlock();
            }
        }
        // The map is never refreshed, so a project created after the first load resolves to null.
        return projectNameById.get(projectId);
    }
}
