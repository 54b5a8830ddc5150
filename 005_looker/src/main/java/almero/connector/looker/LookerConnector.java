/*
 * Turns Looker dashboards into catalogue items, using data that LookerRestApiClient fetches.
 * Inventory lists every dashboard as a SourcePath whose readable path is built from its folder
 * ancestry. Extraction takes one dashboard reference and reads its detail. It turns each distinct
 * model:explore used by its elements into a SourceDataset with typed fields, then adds a
 * SourceVisualization that embeds those datasets. When lineage is on, it also adds one
 * SourceProcess per dataset, whose inputs come from parsing the explore's SQL table name. The
 * connection code, client, base URL and lineage flag are set once in the constructor and shared by
 * every call.
 */
package almero.connector.looker;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.sql.parser.SqlParser;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.LabeledUrl;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.looker.client.ItemRef;
import almero.connector.looker.client.LookerRestApiClient;
import almero.connector.looker.client.model.Connection;
import almero.connector.looker.client.model.DashBoardElement;
import almero.connector.looker.client.model.DataViz;
import almero.connector.looker.client.model.DataVizDetail;
import almero.connector.looker.client.model.ExploreDetail;
import almero.connector.looker.client.model.Field;
import almero.connector.looker.client.model.Fields;
import almero.connector.looker.client.model.Folder;
import almero.connector.looker.client.model.ResultMaker;
import almero.connector.looker.util.DialectUtils;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;

/**
 * Object orienté du connecteur Looker.
 * <p>Le client REST collecte des données sur les Dashboards sous forme d'objet POJO (voir {@link almero.connector.looker.client.model.ExploreDetail}, {@link almero.connector.looker.client.model.Connection},{@link almero.connector.looker.client.model.DataViz} ...). Le connecteur (cette classe) interprète ses données afin de remplir les objet {@link almero.connector.looker.LookerMetadata} nécessaires a l'intégration.</p>
 *
 */
public class LookerConnector extends JDatasetCollect {

    private static final SimpleLogger log = SimpleLogger.of(LookerConnector.class);
    /**
     * Passed to every TracingContext that inventory and extraction create, so log entries can be
     * tied to this connection.
     */
    private final String connectionCode;
    /**
     * The only source of Looker data here: dashboards, folder ancestors, connections and explore
     * details.
     */
    private final LookerRestApiClient client;

    /**
     * Root address; each dashboard URL is this value followed by "/dashboards/" and the dashboard
     * id.
     */
    @NotNull
    private final String baseUrl;

    /**
     * When true, extraction adds one lineage SourceProcess for each dataset it builds.
     */
    private final boolean lineage;


    /**
     * Créer un nouveau connecteur Looker
     *
     * @param connectionCode Le code de la connexion
     * @param client Le client REST permettant d'intéragir avec la plateforme Looker
     * @param baseUrl l'adresse racine de la plateforme Looker
     * @param lineage Activation du lineage
     */
    public LookerConnector(@NotNull String connectionCode,
                           @NotNull LookerRestApiClient client,
                           @NotNull String baseUrl,
                           boolean lineage) {

        this.connectionCode = connectionCode;
        this.client = client;
        this.baseUrl = baseUrl;
        this.lineage = lineage;

    }


    /**
     * Collects every path into a list before returning, so all the folder-ancestor calls run here
     * rather than during iteration, and the logged item_count is exact.
     */
    @Override
    public Iterator<SourcePath> doInventory() {
        var ctx = TracingContext.inventory(connectionCode);
        log.entry("looker_inventory_start").context(ctx).info();
        Instant startTime = Instant.now();
        List<SourcePath> sourcePathList = client.getDataVizList(ctx)
                .map(dataViz -> sourcePath(ctx, dataViz))
                .collect(Collectors.toList());
        log.entry("looker_inventory_success").context(ctx).startTime(startTime).with("item_count", sourcePathList.size()).info();
        return sourcePathList.iterator();
    }

    /**
     * Builds a dashboard path from ancestor folder names, then its own folder, then its title; for
     * example ancestors Shared and Team, folder Sales and title Q1 give the segments Shared, Team,
     * Sales, Q1. The item key is the DASHBOARD ItemRef built from the id, not from this readable
     * path.
     */
    private SourcePath sourcePath(TracingContext ctx, DataViz dataViz) {
        Folder folder = dataViz.getFolder();
        // A dashboard without a folder skips the ancestor call, and its path is the title alone.
        List<Folder> ancestors = folder != null ? client.getFolderAncestor(ctx, folder.getId()) : List.of();
        List<String> fullPathSegment = new ArrayList<>();
        if (!ancestors.isEmpty()) {
            ancestors
                    .stream()
                    .map(Folder::getName)
                    .forEach(fullPathSegment::add);
        }
        if (folder != null)
            fullPathSegment.add(folder.getName());
        fullPathSegment.add(dataViz.getTitle());
        return SourcePath.apply(new ItemRef(ItemRef.ItemType.DASHBOARD, dataViz.getId()).toZeePath(), ZeePaths.zeePath(fullPathSegment).escapedValue());
    }


    /**
     * Récupère la liste des items contenus dans le ZeePath passé en paramètres
     *
     * @param path Le chemin de l'item à collecter
     * @return L'Iterable de {@link SourceItem} contenus dans le Dashboard défini par le ZeePath
     */
    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        // The processor parses the path into an ItemRef and only runs extraction for DASHBOARD
        // references; other types fall back to an empty list.
        TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        var processor = ZeePathProcessor.<ItemRef, List<SourceItem>>builder("looker_extract_item")
                .parser(ItemRef::parse)
                .filter(ref -> ref.getType() == ItemRef.ItemType.DASHBOARD)
                .processor(ref -> extractDashboard(ctx, ref))
                .defaultResult(Collections::emptyList)
                .build();

        return processor.process(ctx, path);
    }


    /*
        Collecte des données du Dashboard passé en paramètre
     */
    private List<SourceItem> extractDashboard(@NotNull TracingContext ctx,
                                              @NotNull ItemRef itemRef) {
        // If the reference is null, the entry is logged with an IllegalArgumentException and
        // nothing is extracted.
        if (itemRef == null) {
            log.entry("looker_extract_item_invalid_path")
                    .context(ctx)
                    .exception(IllegalArgumentException::new);
            return List.of();
        }
        DataVizDetail dataVizDetail = client.getDashBoardDetailsJson(ctx, itemRef.getId());
        // A dashboard whose detail can't be read gives an empty list, not an error.
        if (dataVizDetail == null) {
            log.entry("looker_extract_item_no_data").context(ctx).with("data_model_id", itemRef.getId()).error();
            return List.of();
        }

        // Fetched once per dashboard and shared by every dataset and lineage process built below,
        // where connections are matched by name.
        List<Connection> connectionList = client.getConnectionList(ctx);
        log.entry("looker_extract_item_connection_list_retrieve").with("connection_list", connectionList).debug();

        //Récupération des noms des modèles et des explores a partir des elements du dashboard
        List<DashBoardElement> elements = dataVizDetail.getDashBoardElementJSONList();

        // Elements without a result maker or with an empty query string are dropped. distinct
        // keeps one dataset per model and explore when several elements query the same explore.
        List<String> modelAndExploreName =
                elements != null ? elements.stream()
                        .map(DashBoardElement::getResultMakerJSON)
                        .filter(Objects::nonNull)
                        .map(ResultMaker::getQueryFormatted)
                        .filter(name -> !name.isEmpty())
                        .distinct()
                        .collect(Collectors.toList())
                        : List.of();


        List<SourceItem> sourceItemList = new ArrayList<>();
        // Lineage processes are kept apart so that the visualization built below embeds only the
        // datasets.
        List<SourceItem> additionalDataProcess = new ArrayList<>();
        //Obtention des datasets à partir des elements du dashboard
        modelAndExploreName.forEach(currentModelAndExploreName -> {
            // The model is the text before the first colon and the explore is everything after it;
            // for example "orders:users" gives model "orders" and explore "users", and "a:b:c"
            // gives model "a" and explore "b:c".
            String modelName = currentModelAndExploreName.substring(0, currentModelAndExploreName.indexOf(":"));
            String exploreName = currentModelAndExploreName.substring(currentModelAndExploreName.indexOf(":") + 1);
            // An explore the client can't resolve yields no dataset and no process, and the loop
            // goes on to the next name.
            client.getExploreDetail(ctx, dataVizDetail.getTitle(), modelName, exploreName).ifPresent(
                    exploreDetail -> {
                        SourceDataset dataset = dataSet(exploreDetail, connectionList);

                        sourceItemList.add(dataset);
                        if (lineage)
                            additionalDataProcess.add(datasetToDataProcessWithLineage(ctx, dataset, exploreDetail, connectionList));

                    }
            );
        });

        // Obtention du dashboard
        SourceVisualization sourceVisualization = sourceVisualization(ctx, dataVizDetail, sourceItemList);
        sourceItemList.add(sourceVisualization);
        sourceItemList.addAll(additionalDataProcess);

        // The result is ordered as datasets, then the dashboard, then any lineage processes.
        return sourceItemList;

    }

    /*
        Aplatissement des champs de l'objet Fields
     */
    private List<Field> fields(@Nullable Fields fields) {
        // Dimensions come before measures, and this order fixes each field's native index in
        // dataSet. A null Fields object or null lists add nothing.
        var fieldList = new ArrayList<Field>();
        if (fields != null) {
            List<Field> dimensions = fields.getDimensions();
            if (dimensions != null)
                fieldList.addAll(dimensions
                );
            List<Field> measures = fields.getMeasures();
            if (measures != null)
                fieldList.addAll(measures);
        }
        return fieldList;
    }

    /*
        Récupération des informations sur un Dataset des dashboards
     */
    private SourceDataset dataSet(ExploreDetail exploreDetail, List<Connection> connectionList) {
        // A field's index is its position in the flattened list; for example two dimensions and
        // one measure give indexes 0, 1 and 2.
        List<Field> fields = fields(exploreDetail.getFields());
        List<SourceField> sourceFields = new ArrayList<>();
        for (int index = 0; index < fields.size(); index++) {
            sourceFields.add(tableField(fields.get(index), index));
        }

        String connectionString;
        // Without a connection name the CONNECTION_NAME metadata is null. Otherwise every
        // connection whose name matches, ignoring case, is described, and the descriptions are
        // joined with commas; no match gives an empty string.
        if (exploreDetail.getConnectionName() == null || exploreDetail.getConnectionName().isEmpty()) {
            connectionString = null;
        } else {
            connectionString = connectionList.stream()
                    .filter(connection -> exploreDetail.getConnectionName().equalsIgnoreCase(connection.getName()))
                    .map(this::connectionString)
                    .collect(Collectors.joining(","));
        }

        final var technicalMetadata = PropertyValueMap.create()
                .put(LookerMetadata.EXPLORE_NAME, exploreDetail.getName())
                .put(LookerMetadata.SCHEMA_NAME, exploreDetail.getSqlTableName())
                .put(LookerMetadata.MODEL_NAME, exploreDetail.getModelName())
                .put(LookerMetadata.CONNECTION_NAME, connectionString);

        return ConnectorBuilders.sourceDataset(exploreDetail.getId())
                .nativePath(new ItemRef(ItemRef.ItemType.DATASET, exploreDetail.getId()).toZeePath().value())
                .fields(sourceFields)
                .description(exploreDetail.getLabel())
                .primaryKey(fields.stream().filter(f -> {
                    return Boolean.parseBoolean(f.getPrimaryKey());
                }).map(Field::getName).collect(Collectors.toList()))
                .updateTime(TimeKeeper.now())
                .technicalMetadata(technicalMetadata)
                .build();
    }

    @NotNull
    private String connectionString(Connection connection) {
        // Builds space-separated "name: value" pairs in the fixed order host, port, params,
        // database, dialect. For example host db1, port 5432, empty params, database sales and
        // dialect postgres give "host: db1 port: 5432 database: sales dialect: postgres".
        StringJoiner joiner = new StringJoiner(" ");
        join("host", connection.getHost(), joiner);
        join("port", connection.getPort(), joiner);
        join("params", connection.getJdbcAdditionalParams(), joiner);
        join("database", connection.getDatabase(), joiner);
        join("dialect", connection.getDialectName(), joiner);
        return joiner.toString();
    }

    /**
     * Null or empty values are left out, so they leave no empty label in the output.
     */
    private void join(String name, String value, StringJoiner joiner) {
        if (value != null && !value.isEmpty()) {
            joiner.add(name + ": " + value);
        }
    }

    /*
        Récupération des informations sur les champs
    */
    private SourceField tableField(Field field, int index) {
        final String type = field.getType();
        // The measure flag is parsed like the primary key flag, so only a true value, ignoring
        // case, picks the measure type table.
        final boolean measure = Boolean.parseBoolean(field.getMeasure());

        final var technicalMetadata = PropertyValueMap.create()
                .put(LookerMetadata.FIELD_TYPE, measure ? "measure" : "dimension");

        // The field name is used as both the field's name and its key.
        return ConnectorBuilders.sourceField(field.getName())
                .key(field.getName())
                .nativeIndex(index)
                .nativeType(type)
                .dataType(measure ? measureDataType(type) : dimensionDataType(type))
                .description(field.getLabel())
                .sourceProperties(technicalMetadata)
                .multivalued(type.equalsIgnoreCase("list"))
                .build();
    }

    /*
        Récupération des informations sur le Dashboard
    */
    private SourceVisualization sourceVisualization(@NotNull TracingContext ctx, DataVizDetail dataVizDetail, List<SourceItem> sourceDatasets) {

        // Unlike the inventory path, the parent space holds only the folder chain without the
        // dashboard title; a dashboard without a folder gets an empty path.
        Folder ancestorFolder = dataVizDetail.getFolder();
        List<String> fullPathSegment = new ArrayList<>();
        if (ancestorFolder != null) {
            List<Folder> ancestors = client.getFolderAncestor(ctx, ancestorFolder.getId());
            if (!ancestors.isEmpty()) {
                ancestors
                        .stream()
                        .map(Folder::getName)
                        .forEach(fullPathSegment::add);
            }
            fullPathSegment.add(ancestorFolder.getName());
        }


        return ConnectorBuilders.sourceVisualization(dataVizDetail.getTitle())
                .nativePath(new ItemRef(ItemRef.ItemType.DASHBOARD, dataVizDetail.getId()).toZeePath().value())
                .embeddedDataset(sourceDatasets.stream().map(sourceDataset -> sourceDataset.nativePath().value()).collect(Collectors.toList()))
                .description(dataVizDetail.getDescription())
                .technicalMetadata(
                        PropertyValueMap.create()
                                .put(LookerMetadata.DASHBOARD_URL, new LabeledUrl(URI.create(baseUrl + "/dashboards/" + dataVizDetail.getId()), dataVizDetail.getTitle()))
                                .put(LookerMetadata.PARENT_SPACE, ZeePaths.zeePath(fullPathSegment).escapedValue())
                                .put(LookerMetadata.NUMBER_OF_VIEWS_BY_WEB_UI, dataVizDetail.getViewCount())
                                .put(LookerMetadata.CREATION_DATE, dataVizDetail.getCreatedAt() != null ? DateUtil.display(dataVizDetail.getCreatedAt()) : null)
                                .put(LookerMetadata.LAST_VIZUALISATION_DATE, dataVizDetail.getLastViewedAt() != null ? DateUtil.display(dataVizDetail.getLastViewedAt()) : null)
                )
                .updateTime(TimeKeeper.now())
                .build();
    }

    /*
        Récupération des informations sur les liens entre les Datasets et le Dashboard
    */
    private SourceProcess datasetToDataProcessWithLineage(TracingContext ctx, SourceItem inputDataset, ExploreDetail exploreDetail, List<Connection> connectionList) {

        // The process's output is the dataset itself, and its inputs are the upstream tables found
        // by getLineageFromDataset.
        List<InternItemReference> outputInternItemReferenceList = List.of(
                ConnectorBuilders.itemReference(inputDataset.nativePath().value()));

        // Uses the first connection whose name matches the explore's connection name, ignoring
        // case. A null explore connection name or no match gives null, and lineage then relies on
        // names found in the SQL.
        Connection connection = connectionList.stream()
                .filter(conn -> exploreDetail.getConnectionName() != null
                        && exploreDetail.getConnectionName().equalsIgnoreCase(conn.getName()))
                .findFirst().orElse(null);

        log.entry("looker_extract_item_connection_explore_detail").with("connection", connection).with("explore_detail", exploreDetail).debug();

        List<InternItemReference> inputInternItemReferenceList = getLineageFromDataset(ctx, exploreDetail, connection);


        // The process path is transformation, then model, then explore, so the same explore used
        // by two dashboards yields the same process path.
        List<String> segmentZeepath = new ArrayList<>();
        segmentZeepath.add("transformation");
        segmentZeepath.add(exploreDetail.getModelName());
        segmentZeepath.add(exploreDetail.getName());
        return ConnectorBuilders.sourceProcess("import " + inputDataset.name())
                .nativePath(ZeePaths.zeePath(segmentZeepath).escapedValue())
                .itemReferenceIn(inputInternItemReferenceList)
                .itemReferenceOut(outputInternItemReferenceList)
                .description("Dataset retrieved from connection '" + exploreDetail.getConnectionName() + "'")
                .updateTime(TimeKeeper.now())
                .build();
    }

    /**
     * Extrait les liens d'un dataset
     *
     * @param ctx           le contexte du tracage
     * @param exploreDetail les detail du dataset dont on veut extraire les liens
     * @param connection    la connexion du dataset
     * @return la liste des datasets source du dataset
     */
    public List<InternItemReference> getLineageFromDataset(TracingContext ctx, ExploreDetail exploreDetail, Connection connection) {
        // Every failure ends in an empty list and a log entry, so lineage never stops the
        // extraction of a dashboard.
        try {

            // An unknown or unmappable dialect leaves the engine as UNKNOWN and only logs a
            // warning, so parsing still runs with a generic engine.
            var engine = DbEngine.UNKNOWN;
            if (connection != null) {
                try {
                    engine = DbEngine.valueOf(DialectUtils.fromLookerDialect(connection.getDialectName()).toUpperCase());
                } catch (Exception e) {
                    log.entry("looker_lineage_internal_item_reference_unknown_dialect")
                            .with("dialect", connection.getDialectName())
                            .warn();
                }
            }

            var expression = SqlParser.of(engine).parseExpression(ctx, exploreDetail.getSqlTableName());

            // Only the first source table of the expression is used as the main input.
            var table = expression.sourceTables().stream().findFirst().orElse(null);
            if (table == null) {
                log.entry("looker_lineage_internal_item_reference_impossible_no_table_in_expression")
                        .with("sql_table_name", exploreDetail.getSqlTableName())
                        .with("connection", connection)
                        .warn();
                return List.of();
            }

            // The schema comes from the SQL when it is qualified, and otherwise from the
            // connection's database. The connection code comes from the SQL's database part, and
            // otherwise from the connection host.
            final String schema = table.schema() != null ?
                    table.schema() :
                    connection != null ?
                            connection.getDatabase() :
                            null;

            final String connectionCode = table.database() != null ?
                    table.database() :
                    connection != null ?
                            connection.getHost() :
                            null;

            // If either part is still missing, no reference can be built and an empty list is
            // returned.
            if (schema == null || connectionCode == null) {
                log.entry("looker_lineage_internal_item_reference_impossible")
                        .with("sql_table_name", exploreDetail.getSqlTableName())
                        .with("connection", connection)
                        .with("table_schema", table.schema())
                        .with("table_database", table.database())
                        .with("connection_database", connection != null ? connection.getDatabase() : null)
                        .with("connection_host", connection != null ? connection.getHost() : null)
                        .warn();
                return List.of();
            }

            var itemReferenceList = new ArrayList<InternItemReference>();
            // The table name is lower-cased with a fixed locale, so the result doesn't depend on
            // the JVM's locale. For example schema null, connection database sales, host db1 and
            // table Orders give "/sales/orders" under code db1.
            itemReferenceList.add(ConnectorBuilders.itemReference(
                    "/" + schema + "/" + table.table().toLowerCase(Locale.US),
                    connectionCode));

            // Each scope other than the main table, compared ignoring case, adds a reference under
            // the connection database and host, without lower-casing. For example scopes orders
            // and customers add only "/sales/customers" under db1.
            if (connection != null) {
                itemReferenceList.addAll(exploreDetail.getScopes().stream()
                        .filter(scope -> !scope.equalsIgnoreCase(table.table()))
                        .map(scope -> ConnectorBuilders.itemReference("/" + connection.getDatabase() + "/" + scope, connection.getHost()))
                        .collect(Collectors.toList()));
            }
            return itemReferenceList; // in case of joined datasets in the explore
        } catch (Exception e) {
            log.entry("looker_lineage_internal_item_reference_error")
                    .with("sql_table_name", exploreDetail.getSqlTableName())
                    .with("connection", connection)
                    .error(e);
            return List.of();
        }

    }

    /**
     * Obtenir le type Almero d'un champ Dimension de Looker
     *
     * @param dimensionType Type du champ (Looker)
     * @return Type de la donnée Almero associé
     */
    private JDataType dimensionDataType(String dimensionType) {
        // The match is exact and case-sensitive, so any type not listed, including differently
        // cased ones, maps to Unknown.
        switch (dimensionType) {
            case "string":
            case "unquoted":
                return JDataType.String;
            case "date":
            case "time":
            case "datetime":
                return JDataType.Date;
            case "yesno":
                return JDataType.Boolean;
            case "number":
                return JDataType.Double;
            case "zipcode":
            case "location":
                return JDataType.GeoPoint;
            case "distance":
            case "tier":
            case "duration":
            case "Individual Time and Date Types":
            case "Individual Duration Types":
            default:
                return JDataType.Unknown;
        }
    }

    /**
     * Obtenir le type Almero d'un champ Mesure de Looker
     *
     * @param measureType Type du champ (Looker)
     * @return Type de la donnée Almero associé
     */
    private JDataType measureDataType(String measureType) {
        // Aggregations that produce numbers map to Double; "list" and unlisted types map to
        // Unknown, even though tableField marks list fields as multivalued.
        switch (measureType) {
            case "string":
                return JDataType.String;
            case "yesno":
                return JDataType.Boolean;
            case "date":
                return JDataType.Date;
            case "average":
            case "average_distinct":
            case "count":
            case "count_distinct":
            case "max":
            case "median":
            case "median_distinct":
            case "min":
            case "number":
            case "percent_of_previous":
            case "percent_of_total":
            case "percentile":
            case "percentile_distinct":
            case "running_total":
            case "sum":
            case "sum_distinct":
                return JDataType.Double;
            case "list":
            default:
                return JDataType.Unknown;
        }
    }

}
