/*
 * Connector that lists item references from a SenseClient as source paths and turns one path into
 * a visualization plus its embedded dataset. doInventory streams references lazily and logs a
 * count when the stream closes. doExtractItems parses the path into an ItemRef, fetches the
 * visualization, and builds both items from one shared technical-metadata map. The client belongs
 * to this connector and is closed by close.
 */
package almero.connector.qlik.sense;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import almero.connector.commons.collection.StreamIterators;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.qlik.sense.client.ItemRef;
import almero.connector.qlik.sense.client.SenseClient;
import almero.connector.qlik.sense.client.Visualization;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;

public class SenseConnector extends JDatasetCollect {

  private static final SimpleLogger log = SimpleLogger.of(SenseConnector.class);

  /**
   * Used to build the tracing context of every call; the factory passes the connector name here.
   */
  private final String connectionCode;
  private final SenseClient client;

  public SenseConnector(String connectionCode, SenseClient client) {
    this.connectionCode = connectionCode;
    this.client = client;
  }

  @Override
  public void close() {
    client.close();
  }

  @Override
  public Iterator<SourcePath> doInventory() {
    final TracingContext ctx = TracingContext.inventory(connectionCode);
    log.entry("sense_inventory_start").context(ctx).info();
    // Counter updated inside the lazy stream; it is an AtomicLong because the lambda can only
    // capture effectively final locals.
    final AtomicLong index = new AtomicLong();

    // Null references are dropped before mapping, so they are neither counted nor turned into
    // paths. The stream is closed once the caller has read every item.
    return StreamIterators.closingAtEnd(client
        .getItemRefs(ctx)
        .stream()
        .filter(Objects::nonNull)
        .map(
            elt -> {
              index.incrementAndGet();
              return elt.toSourcePath();
            })
        .onClose(
            () ->
                log.entry("sense_inventory_end")
                    .context(ctx)
                    .with("count", index.get())
                    .info()));
  }

  @Override
  public Iterable<SourceItem> doExtractItems(ZeePath path) {
    final TracingContext ctx = TracingContext.extractItem(connectionCode, path);
    log.entry("sense_extract_item_start").context(ctx).debug();
    final ItemRef itemRef;
    try {
      itemRef = ItemRef.of(ctx, path);
    } catch (InvalidZeePathException e) {
      // A path that is not a valid item reference yields no items instead of an error.
      return List.of();
    }
    final Visualization item = client.getVisualization(ctx, itemRef);
    // A visualization the client returns as null also yields no items.
    if (item == null) {
      return List.of();
    }
    // One metadata map is shared by the dataset and the visualization; missing dates become null
    // through getDate.
    final PropertyValueMap technicalMetaData =
        PropertyValueMap.create()
            .put(SenseMetadata.APPLICATION_NAME, item.getReference().getApplicationName())
            .put(SenseMetadata.SHEET_URL, item.getUrl())
            .put(SenseMetadata.CREATE_DATE, getDate(item.getCreateDate()))
            .put(SenseMetadata.UPDATE_DATE, getDate(item.getUpdateDate()))
            .put(SenseMetadata.PUBLISH_DATE, getDate(item.getPublishDate()));

    // The dataset path is the visualization path with a trailing "dataset" part, so parts [app,
    // sheet] give [app, sheet, dataset]. The visualization refers to the dataset by this escaped
    // value.
    final List<String> pathDataset = new ArrayList<>(path.partsAsStringJavaList());
    pathDataset.add("dataset");
    final String pathDatasetValue = ZeePaths.zeePath(pathDataset).escapedValue();
    // Dataset embedded in the visualization
    final SourceDataset embeddedDataset =
        ConnectorBuilders.sourceDataset(item.getReference().getName())
            .nativePath(pathDatasetValue)
            .fields(List.of())
            .description(item.getDescription())
            .technicalMetadata(technicalMetaData)
            .updateTime(TimeKeeper.now())
            .build();
    // TimeKeeper.now() is called again here, so the two items may carry slightly different update
    // times.
    final SourceVisualization visualization =
        ConnectorBuilders.sourceVisualization(item.getReference().getName())
            .nativePath(path.escapedValue())
            .description(item.getDescription())
            .embeddedDataset(List.of(pathDatasetValue))
            .technicalMetadata(technicalMetaData)
            .updateTime(TimeKeeper.now())
            .build();
    return List.of(embeddedDataset, visualization);
  }

  /**
   * Formats a date for display with DateUtil and passes null through unchanged.
   */
  private String getDate(Instant date) {
    return date != null ? DateUtil.display(date) : null;
  }
}
