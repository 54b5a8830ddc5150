/*
 * Connects to an SAP BusinessObjects client and turns its documents into catalogue items.
 * doInventory lists the documents that pass the name filter as source paths. doExtractItems takes
 * one document path and builds several items from it: a dataset for each data provider, a dataset
 * for each universe behind a provider, an import process linking each universe to its provider,
 * and one visualization for the document. The document map and the universe id map are built once
 * from the client's full lists, and universe details are cached per CUID. The extractedItems set
 * persists across calls, so an item is returned at most once per connector instance.
 */
package almero.connector.sap.bo;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.util.Lazy;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.JVisualizationCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.sap.SapMetadata;
import almero.connector.sap.bo.client.BusinessObjectClient;
import almero.connector.sap.bo.client.BusinessObjectNameFilter;
import almero.connector.sap.bo.client.BusinessObjectUniversePathFilter;
import almero.connector.sap.bo.client.model.ItemRef;
import almero.connector.sap.bo.client.model.ItemType;
import almero.connector.sap.bo.client.model.xml.DataProvider;
import almero.connector.sap.bo.client.model.xml.DataProviders;
import almero.connector.sap.bo.client.model.xml.Dictionnary;
import almero.connector.sap.bo.client.model.xml.Document;
import almero.connector.sap.bo.client.model.xml.Expression;
import almero.connector.sap.bo.client.model.xml.Folder;
import almero.connector.sap.bo.client.model.xml.Item;
import almero.connector.sap.bo.client.model.xml.Outline;
import almero.connector.sap.bo.client.model.xml.Universe;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;

public class BusinessObjectConnector extends JVisualizationCollect {

  private static final SimpleLogger log = SimpleLogger.of(BusinessObjectConnector.class);

  /**
   * Lookup state shared by every extraction call on this instance; the two Lazy maps are built
   * from full client lists, and the cache holds one Optional per universe CUID.
   */
  private final String connectionCode;
  private final BusinessObjectClient client;
  private final BusinessObjectNameFilter filter;
  private final BusinessObjectUniversePathFilter universePathFilter;
  private final Lazy<Map<String, Document>> documentById;
  private final Lazy<Map<String, String>> universeIdByCuid;
  private final LoadingCache<String, Optional<Universe>> universeDetailsByCuid;
  /**
   * Native paths already returned by earlier doExtractItems calls; an item whose path is here is
   * dropped from later results, even when another document references it.
   */
  private final Set<ZeePath> extractedItems = new HashSet<>();

  public BusinessObjectConnector(
      @NotNull String connectionCode,
      @NotNull BusinessObjectClient client,
      @NotNull BusinessObjectNameFilter filter,
      @NotNull BusinessObjectUniversePathFilter universeItemPathFilter) {

    this.connectionCode = connectionCode;
    this.client = client;
    this.filter = filter;
    this.universePathFilter = universeItemPathFilter;

    // Keyed by document id; Collectors.toMap throws IllegalStateException if the client returns
    // two documents with the same id.
    this.documentById =
        Lazy.of(
            () ->
                client
                    .getDocumentList(TracingContext.get())
                    .collect(Collectors.toMap(Document::getId, Function.identity())));

    this.universeIdByCuid =
        Lazy.of(
            () ->
                client
                    .getUniverseList(TracingContext.get())
                    .collect(Collectors.toMap(Universe::getCuid, Universe::getId)));

    // The loader returns an Optional, so an unknown CUID or a null detail response is cached as
    // empty and is not fetched again; the cache has no size bound.
    this.universeDetailsByCuid =
        Caffeine.newBuilder()
            .build(
                cuid -> {
                  String universeId = universeIdByCuid.get().get(cuid);
                  // A CUID absent from the universe list yields empty without a details call.
                  return universeId != null
                      ? Optional.ofNullable(
                          client.getUniverseDetails(TracingContext.get(), universeId))
                      : Optional.empty();
                });
  }

  @Override
  public Iterator<SourcePath> doInventory() {
    TracingContext ctx = TracingContext.inventory(connectionCode);
    log.entry("sap_business_object_inventory_start").context(ctx).info();
    Instant startTime = Instant.now();

    // Reads the document list straight from the client rather than from documentById, so each
    // inventory sees a fresh list; the name filter drops documents before any path is built.
    List<Document> allDocuments =
        client.getDocumentList(ctx).filter(filter).collect(Collectors.toList());

    List<SourcePath> sourcePathList =
        allDocuments.stream().map(document -> sourcePath(ctx, document)).collect(Collectors.toList());

    log.entry("sap_business_object_inventory_success")
        .context(ctx)
        .startTime(startTime)
        .with("item_count", sourcePathList.size())
        .info();
    return sourcePathList.iterator();
  }

  private SourcePath sourcePath(TracingContext ctx, Document document) {

    log.entry("sap_business_object_to_source_path")
        .context(ctx)
        .with("document_id", document.getId())
        .with("document_name", document.getName())
        .with("document_type", document.getType())
        .debug();

    // The path built here uses the same ItemRef.documentItem form that doExtractItems parses and
    // that sourceVisualization uses as the visualization's native path.
    return SourcePath.apply(ItemRef.documentItem(document).toZeePath(), document.getName());
  }

  @Override
  public Iterable<SourceItem> doExtractItems(ZeePath path) {

    TracingContext ctx = TracingContext.extractItem(connectionCode, path);

    // Parses the path into an ItemRef and only handles refs of type DOCUMENT; other types fall
    // through to the empty default result.
    ZeePathProcessor<ItemRef, List<SourceItem>> processor =
        ZeePathProcessor.<ItemRef, List<SourceItem>>builder("sap_business_object_extract_item")
            .parser(ItemRef::parse)
            .filter(ref -> ref.getItemType() == ItemType.DOCUMENT)
            .processor(ref -> extractSourceItems(ctx, ref))
            .defaultResult(Collections::emptyList)
            .build();

    return processor.process(ctx, path);
  }

  private List<SourceItem> extractSourceItems(TracingContext ctx, ItemRef itemRef) {
    // Guards a null reference: logs an invalid-path entry and returns nothing.
    if (itemRef == null) {
      log.entry("sap_business_object_extract_item_invalid_path")
          .context(ctx)
          .exception(IllegalArgumentException::new);
      return List.of();
    }
    // Looks the id up in the lazily built map; a document that is not in the client's list gives
    // null and the extraction stops with an error log.
    Document document = ctx.with(() -> documentById.get().get(itemRef.getItemId()));

    if (document == null) {
      log.entry("sap_business_object_extract_item_failed")
          .context(ctx)
          .with("item_ref", itemRef)
          .error();
      return List.of();
    }

    List<SourceDataset> sourceDatasets = new ArrayList<>();
    List<SourceItem> sourceUniverses = new ArrayList<>();

    // Extract the data providers embedded in the document
    Optional<DataProviders> dataProvidersOpt = client.getDataProviders(ctx, itemRef.getItemId());
    if (dataProvidersOpt.isPresent()) {
      DataProviders dataProviders = dataProvidersOpt.get();

      List<DataProvider> dataProviderList = dataProviders.getDataProviders();

      if (dataProviderList != null && !dataProviderList.isEmpty()) {
        // Replaces the summary entries with full provider objects, one client call per provider;
        // the universe and dataset steps below need the full objects.
        dataProviderList =
            dataProviderList.stream()
                .map(
                    provider ->
                        client.getDataProvider(ctx, itemRef.getItemId(), provider.getId()))
                .collect(Collectors.toList());

        // Universes are only resolved when at least one provider exists; a document without
        // providers still yields its visualization.
        sourceUniverses = getSourceUniverses(ctx, itemRef, dataProviderList);

        sourceDatasets = getSourceDataProviders(ctx, itemRef, dataProviderList);
      }
    }

    SourceVisualization sourceVisualization =
        sourceVisualization(ctx, document, sourceDatasets);

    // Order is universes, then provider datasets, then the visualization; the extra slot is for
    // the visualization.
    List<SourceItem> sourceItems = new ArrayList<>(sourceDatasets.size() + sourceUniverses.size() + 1);
    sourceItems.addAll(sourceUniverses);
    sourceItems.addAll(sourceDatasets);
    sourceItems.add(sourceVisualization);

    var iterator = sourceItems.iterator();

    // Add returns false for a path already seen, so duplicates are removed in place. Example:
    // documents A and B both read universe U, so extracting B drops U's dataset but keeps B's
    // import process, whose path starts with B's id. Extracting A a second time returns an empty
    // list.
    while (iterator.hasNext()) {
      ZeePath sourceItem = iterator.next().nativePath();
      if (!extractedItems.add(sourceItem)) {
        iterator.remove();
      }
    }

    return sourceItems;
  }

  private List<SourceItem> getSourceUniverses(
      TracingContext ctx, ItemRef parentRef, List<DataProvider> dataProviderList) {

    List<SourceItem> result = new ArrayList<>();

    // Each provider is looked up separately, so two providers on the same universe add that
    // universe twice; the dedup step in extractSourceItems removes the second copy. A provider
    // whose universe is unknown or rejected by universePathFilter adds neither a universe dataset
    // nor a process.
    for (DataProvider dataProvider : dataProviderList) {
      ctx.with(
              () ->
                  universeDetailsByCuid
                      .get(dataProvider.getDataSourceCuid())
                      .filter(universePathFilter))
          .ifPresent(
              universe -> {
                result.add(toSourceUniverse(ctx, universe));
                result.add(toSourceUniverseProcess(ctx, parentRef, universe, dataProvider));
              });
    }

    return result;
  }

  private SourceProcess toSourceUniverseProcess(
      TracingContext ctx, ItemRef parentRef, Universe universe, DataProvider dataProvider) {

    log.entry("sap_business_object_to_universe_data_process")
        .context(ctx)
        .with("universe_id", universe.getId())
        .with("universe_name", universe.getName())
        .with("dataProvider_id", dataProvider.getId())
        .with("dataProvider_name", dataProvider.getName())
        .debug();

    // The input reference is built the same way as the universe dataset's native path in
    // toSourceUniverse, so it points to that item. Both use escapedValue().
    List<InternItemReference> inputInternItemReferenceList =
        List.of(
            ConnectorBuilders.itemReference(
                ItemRef.of(ItemType.UNIVERSE, universe.getId()).toZeePath().escapedValue()));

    // Built from the same parent id, DATA_PROVIDER and provider id that getSourceDataProviders
    // uses as the provider dataset's native path, so the output points to that dataset.
    List<InternItemReference> outputInternItemReferenceList =
        List.of(
            ConnectorBuilders.itemReference(
                ZeePaths.zeePath(
                        List.of(parentRef.getItemId(), ItemType.DATA_PROVIDER.toString(), dataProvider.getId()))
                    .escapedValue()));

    // The process path uses DATA_PROCESS in place of DATA_PROVIDER, so it stays distinct from the
    // provider dataset while sharing the parent document id.
    return ConnectorBuilders.sourceProcess("import " + dataProvider.getName())
        .nativePath(
            ZeePaths.zeePath(List.of(parentRef.getItemId(), ItemType.DATA_PROCESS.toString(), dataProvider.getId()))
                .escapedValue())
        .itemReferenceIn(inputInternItemReferenceList)
        .itemReferenceOut(outputInternItemReferenceList)
        .description("SAP BO import for data provider  '" + dataProvider.getName() + "'")
        .updateTime(TimeKeeper.now())
        .build();
  }

  private SourceDataset toSourceUniverse(TracingContext ctx, Universe universe) {
    log.entry("sap_business_object_universe_to_dataset")
        .context(ctx)
        .with("universe", universe)
        .debug();

    PropertyValueMap technicalMetadata =
        PropertyValueMap.create()
            .put(SapMetadata.SAP_UUID, universe.getCuid())
            .put(SapMetadata.TYPE, universe.getType());

    return ConnectorBuilders.sourceDataset(universe.getName())
        .nativePath(ItemRef.universeItem(universe).toZeePath().escapedValue())
        .fields(toSourceFieldUniverse(ctx, universe.getOutline()))
        .updateTime(TimeKeeper.now())
        .technicalMetadata(technicalMetadata)
        .build();
  }

  /**
   * Flattens the outline depth-first into one list, each folder followed by its nested items. The
   * shared counter gives a running nativeIndex across the whole outline. Example: folder F holding
   * item A, which holds item B, gives F at index 0, "F.A" at index 1 and "F.A.B" at index 2.
   */
  private List<SourceField> toSourceFieldUniverse(TracingContext ctx, Outline outline) {

    log.entry("sap_business_object_to_source_field_universe")
        .context(ctx)
        .with("universe_fields", outline)
        .debug();

    List<Folder> folderList = outline.getFolders();
    if (folderList != null && !folderList.isEmpty()) {

      List<SourceField> sourceFields = new ArrayList<>();
      // AtomicInteger serves as a mutable counter passed into the recursion so that nested calls
      // continue the numbering.
      AtomicInteger index = new AtomicInteger();

      for (Folder folder : folderList) {

        PropertyValueMap technicalMetadata = PropertyValueMap.create().put(SapMetadata.TYPE, "Folder");

        // Folders are keyed by name while items are keyed by their id.
        sourceFields.add(
            ConnectorBuilders.sourceField(folder.getName())
                .key(folder.getName())
                .nativeIndex(index.getAndIncrement())
                .nativeType("Folder")
                .dataType(JDataType.Struct)
                .description(folder.getDescription())
                .sourceProperties(technicalMetadata)
                .build());

        sourceFields.addAll(extractSourceFieldUniverse(folder.getItems(), folder.getName(), index));
      }

      return sourceFields;
    }

    // Reached when the outline has no folders or a null folder list; the universe dataset is then
    // built with no fields.
    log.entry("sap_business_object_universe_source_fields_no_found")
        .context(ctx)
        .with("universe_fields", outline)
        .warn();
    return List.of();
  }

  private List<SourceField> extractSourceFieldUniverse(
      List<Item> items, String parentName, AtomicInteger index) {
    if (items == null) {
      return List.of();
    }

    List<SourceField> sourceFields = new ArrayList<>();

    for (Item item : items) {

      // Names are dotted paths from the folder down, so a child's name is its parent's full name
      // plus its own.
      String fieldName = parentName + "." + item.getName();

      PropertyValueMap technicalMetadata =
          PropertyValueMap.create()
              .put(SapMetadata.TYPE, item.getType())
              .put(SapMetadata.PATH, item.getPath());

      sourceFields.add(
          ConnectorBuilders.sourceField(fieldName)
              .key(item.getId())
              .nativeIndex(index.getAndIncrement())
              .nativeType(item.getDataType() != null ? item.getDataType() : item.getType())
              .dataType(toAlmeroType(item.getDataType()))
              .description(item.getDescription())
              .sourceProperties(technicalMetadata)
              .build());

      // Recurses into children with the same counter before the next sibling, which keeps the
      // depth-first numbering.
      sourceFields.addAll(extractSourceFieldUniverse(item.getItems(), fieldName, index));
    }

    return sourceFields;
  }

  private List<SourceDataset> getSourceDataProviders(
      TracingContext ctx, ItemRef parentRef, List<DataProvider> providers) {

    return providers.stream()
        .map(
            provider -> {
              // The updated date is reformatted through getDate; an unparsable value is stored as
              // null.
              PropertyValueMap technicalMetadata =
                  PropertyValueMap.create()
                      .put(SapMetadata.UPDATED_AT, getDate(ctx, provider.getUpdated()))
                      .put(SapMetadata.ROW_COUNT, provider.getRowCount());

              // The native path joins parent document id, DATA_PROVIDER and provider id, so
              // provider ids only need to be unique within one document.
              return ConnectorBuilders.sourceDataset(provider.getName())
                  .nativePath(
                      ZeePaths.zeePath(
                          List.of(parentRef.getItemId(), ItemType.DATA_PROVIDER.toString(), provider.getId()))
                          .escapedValue())
                  .fields(toSourceField(ctx, provider.getDictionary()))
                  .updateTime(TimeKeeper.now())
                  .technicalMetadata(technicalMetadata)
                  .build();
            })
        .collect(Collectors.toList());
  }

  private List<SourceField> toSourceField(TracingContext ctx, Dictionnary dictionnary) {

    log.entry("sap_business_object_extract_provider_fields")
        .context(ctx)
        .with("dictionnary", dictionnary)
        .debug();

    // A provider without a dictionary, or a dictionary without expressions, gives a dataset with
    // no fields and a warning.
    if (dictionnary == null) {
      log.entry("sap_business_object_extract_provider_fields_failed").context(ctx).warn();
      return List.of();
    }

    List<Expression> expressions = dictionnary.getExpressions();
    if (expressions == null) {
      log.entry("sap_business_object_extract_provider_no_fields_found").context(ctx).warn();
      return List.of();
    }

    // Numbering restarts at zero for each provider, following the expression order the client
    // returned.
    AtomicInteger index = new AtomicInteger();
    return expressions.stream()
        .map(
            expression -> {
              PropertyValueMap technicalMetadata =
                  PropertyValueMap.create()
                      .put(SapMetadata.TYPE, expression.getQualification())
                      .put(SapMetadata.FORMULA_LABEL, expression.getFormulaLanguageId());

              return ConnectorBuilders.sourceField(expression.getName())
                  .key(expression.getId())
                  .nativeIndex(index.getAndIncrement())
                  .nativeType(expression.getDataType())
                  .dataType(toAlmeroType(expression.getDataType()))
                  .description(expression.getDescription())
                  .sourceProperties(technicalMetadata)
                  .build();
            })
        .collect(Collectors.toList());
  }

  private SourceVisualization sourceVisualization(
      @NotNull TracingContext ctx,
      Document document,
      List<SourceDataset> sourceDatasets) {

    log.entry("sap_business_object_to_source_visualization")
        .context(ctx)
        .with("document", document.toString())
        .with("source_dataset_nb", sourceDatasets.size())
        .debug();

    // Makes one extra client call per document to count its reports; a null response or null
    // report list stores the count as null.
    Document documentDetails = client.getDocumentDetails(ctx, document.getId());

    PropertyValueMap technicalMetadata =
        PropertyValueMap.create()
            .put(SapMetadata.SAP_UUID, document.getCuid())
            .put(
                SapMetadata.REPORT_NB,
                documentDetails != null && documentDetails.getReports() != null
                    ? String.valueOf(documentDetails.getReports().size())
                    : null);

    // Only provider datasets are listed as embedded; universe datasets are reached through the
    // import processes instead.
    return ConnectorBuilders.sourceVisualization(document.getName())
        .nativePath(ItemRef.documentItem(document).toZeePath().escapedValue())
        .embeddedDataset(
            sourceDatasets.stream()
                .map(sourceDataset -> sourceDataset.nativePath().value())
                .collect(Collectors.toList()))
        .technicalMetadata(technicalMetadata)
        .updateTime(TimeKeeper.now())
        .build();
  }

  /** @see JDataType */
  private JDataType toAlmeroType(String dataType) {
    if (dataType == null) {
      return JDataType.Unknown;
    }

    switch (dataType.toLowerCase(Locale.US)) {
      case "numeric":
        return JDataType.Double;
      case "string":
        return JDataType.String;
      case "unknown":
      default:
        return JDataType.Unknown;
    }
  }

  /**
   * Parses an ISO-8601 instant with Instant.parse and reformats it for display. A null input gives
   * null without logging. A value that fails to parse, such as one without an offset or Z suffix,
   * is logged as a warning and also gives null.
   */
  private String getDate(TracingContext ctx, String date) {
    try {
      return date != null ? DateUtil.display(Instant.parse(date)) : null;
    } catch (Exception e) {
      log.entry("sap_business_object_parsing_date_failed")
          .context(ctx)
          .with("date", date)
          .warn();
    }
    return null;
  }
}
