/*
 * Base class for BigQuery connectors that lists tables, describes them and samples their data
 * through BigQuery clients from a shared holder. Inventory walks projects, then datasets, then
 * tables, then source paths as lazy iterators, so most listing happens while the caller consumes
 * the result. Extraction, sampling, schema lookup and row counts all start by turning a path into
 * a table reference with pathToRef. Subclasses supply the project list, the dataset and table
 * filters, the mapping between paths and table references, and the kind used in log keys.
 */
package almero.connector.google.cloud.bigquery

import com.google.cloud.bigquery.{BigQueryException, DatasetId, TableId}
import org.slf4j.LoggerFactory
import almero.connector.commons.log.TracingContext
import almero.connector.libs.scala.Extensions._
import almero.connector.sample.DataSample
import almero.connector.source.datatype.DataType
import almero.connector.source.{SourceItem, SourceItemName, SourcePath, ZeePath}
import almero.connector.spi.{AnalyzeSamplingFromIterator, DataSampleCollect, DatasetCollect, IteratorAccumulator}

import scala.util.Try

abstract class BigQueryAbstractConnector(
    protected val config: BigQueryConfiguration,
    clientHolder: ClientHolder
) extends DatasetCollect
    with DataSampleCollect
    with AnalyzeSamplingFromIterator{

  private val logger = LoggerFactory.getLogger(classOf[BigQueryAbstractConnector])

  /**
   * Closing the connector closes the holder, which every client in this class comes from, so no
   * call should follow it.
   */
  final override def close(): Unit = clientHolder.close()

  /** Collects the list of source by the connector on its origin.
    *
    * @return a [[Try]] of [[Iterator]] of [[SourcePath]]. [[scala.util.Failure]] if we can't list origin items.
    */
  override def inventory(): Try[Iterator[SourcePath]] = {

    implicit val ctx: TracingContext = TracingContext.inventory(config.connectionCode)

    // The ": Any" ascription steers Scala to slf4j's varargs overload; the same trick appears in
    // later log calls.
    logger.info("bigquery_{}_inventory_start {} filter={}", kind, ctx, config.filter.toString: Any)

    // Only a failure from listProjects makes inventory fail. The later steps are Iterator
    // flatMaps, so datasets and tables are listed lazily, and a failed listing only drops its own
    // items.
    for {
      projects <- listProjects(ctx)
      datasets = projects.flatMap(projectId => listDatasets(ctx, projectId))
      tables = datasets.flatMap(datasetId => listTables(ctx, datasetId))
      sourcePaths = tables.flatMap(tableRef => sourcePath(ctx, tableRef))
    } yield
      // The debug log sits inside a lazy map, so each item is logged as the caller iterates, not
      // when inventory returns.
      if (logger.isDebugEnabled())
        sourcePaths.map{p =>
          logger.debug(
            "bigquery_{}_inventory_item_found {} path='{}' label='{}'",
            kind,
            ctx,
            p.path.escapedValue,
            p.label.getOrElse(""): Any
          )
          p
        }
      else sourcePaths

  }

  /**
   * Returns an empty iterator instead of failing, so one unreadable project does not stop the
   * other projects from being listed.
   */
  private def listDatasets(ctx: TracingContext, projectId: String): Iterator[DatasetId] = {
    logger.info("big_query_{}_list_datasets_start {} project_id='{}'", kind: Any, ctx, projectId)
    (for {
      client <- clientHolder.mainClient(projectId)
      datasets <- client.listDatasets(projectId)
    } yield datasets)
      .onFailure {
        // A project without BigQuery enabled is expected during inventory, so it is logged at info
        // level. Any other failure is logged as an error.
        case e: BigQueryException if e.getMessage == s"The project $projectId has not enabled BigQuery." =>
          logger.info(
            "bigquery_{}_inventory_list_dataset_bigquery_not_enabled {} project_id='{}'",
            kind: Any,
            ctx,
            projectId
          )
        case e                                                                                            =>
          logger.error("bigquery_{}_inventory_list_dataset_failure {} project_id='{}'", kind: Any, ctx, projectId, e)
      }
      .getOrElse(Iterator.empty)
      .withFilter(filterDataset)
  }

  /**
   * Failures are logged and turned into an empty iterator, so the walk goes on with the next
   * dataset. Tables are filtered before they are mapped to refs, so filterTable sees the real
   * table id.
   */
  protected def listTables(ctx: TracingContext, datasetId: DatasetId): Iterator[TableRef] = {
    logger.info(
      "big_query_{}_list_tables_start {} project_id='{}' dataset_id='{}'",
      kind: Any,
      ctx,
      datasetId.getProject,
      datasetId.getDataset
    )
    (for {
      client <- clientHolder.mainClient(datasetId.getProject)
      tables <- client.listTables(datasetId)
    } yield tables.filter(filterTable).map(tableRef).distinct /* partitions mapped to the same ref are listed once */)
      .onFailure { case e =>
        logger.error(
          "bigquery_{}_inventory_list_tables_failure {} project_id='{}' dataset_id='{}'",
          kind,
          ctx,
          datasetId.getProject,
          datasetId.getDataset,
          e
        )
      }
      .getOrElse(Iterator.empty)
  }

  /**
   * Each match of the partition pattern is replaced with "*". With a pattern of \d+, the tables
   * events_01 and events_02 both become events_*, so they share one ref.
   */
  def tableRef(tableId: TableId): TableRef =
    config.partitionPattern match {
      case Some(partitionPattern) =>
        val table = partitionPattern.matcher(tableId.getTable).replaceAll("*")
        TableRef(tableId.getProject, tableId.getDataset, table)
      case None                   =>
        TableRef(tableId.getProject, tableId.getDataset, tableId.getTable)
    }

  /**
   * A ref whose path cannot be built is logged and gives None, so the flatMap in inventory drops
   * it.
   */
  protected def sourcePath(ctx: TracingContext, tableRef: TableRef): Option[SourcePath] = {
    logger.trace(
      "bigquery_{}_source_path {} project_id='{}' dataset_id='{}' table_id='{}'",
      kind: Any,
      ctx,
      tableRef.project,
      tableRef.dataset,
      tableRef.table
    )
    refToPath(tableRef)
      .onFailure{case e =>
        logger.error(
          "bigquery_{}_inventory_create_zeepath_failure {} project_id='{}' dataset_id='{}' table_id='{}'",
          kind: Any,
          ctx,
          tableRef.project,
          tableRef.dataset,
          tableRef.table,
          e
        )
      }
      .map(p => Some(SourcePath(p)))
      .getOrElse(None)
  }

  /**
    * Connectors implement this method to filter Datasets.
    *
    * @param datasetId identify the dataset
    * @return true to keep the dataset
    */
  protected def filterDataset(datasetId: DatasetId): Boolean

  /**
    * Connectors implement this method to filter Tables.
    *
    * @param tableId identify the table
    * @return true to keep the table
    */
  protected def filterTable(tableId: TableId): Boolean

  /**
   * Used in inventory, and also passed to datasetFromSource while items are extracted.
   */
  protected def refToPath(tableRef: TableRef): Try[ZeePath]

  /**
   * Every operation that takes a path starts here, and a Failure stops it before any client is
   * fetched.
   */
  protected def pathToRef(path: ZeePath): Try[TableRef]

  /**
    * Collects the [[almero.connector.source.SourceDataset]] provided by this source for the given path.
    *
    * @param path the path
    * @return a [[Try]] of [[Vector]] of [[almero.connector.source.SourceDataset]],
    *         empty if the table is not found or can't be collected.
    */
  override def extractItems(path: ZeePath): Try[Iterable[SourceItem]] = {
    // Uses the main client, while sampling, schema lookup and counting use the fingerprint client.
    implicit val ctx: TracingContext = TracingContext.extractItem(config.connectionCode, path)
    logger.info("bigquery_{}_extract_items_start {} path='{}'", kind, ctx, path.escapedValue)

    (for {
      tableRef <- pathToRef(path)
      client <- clientHolder.mainClient(tableRef.project)
      maybeTable <- client.getTable(tableRef)
      maybeSqlQuery = client.getSqlQuery(maybeTable)
      dataset = maybeTable.map(client.datasetFromSource(tableRef, _, path, refToPath, maybeSqlQuery))
    } yield {
      // A missing table is not an error. It is logged as a warning and gives an empty vector.
      dataset match {
        case Some(_) =>
          logger.debug(
            "bigquery_{}_extract_items_success {} path='{}'",
            kind,
            ctx,
            path.escapedValue
          )
        case None =>
          logger.warn(
            "big_query_{}_extract_items_not_found {} path='{}'",
            kind: Any,
            ctx,
            path.escapedValue: Any
          )

      }
      dataset.toVector
    }).recover { case e: Throwable =>
      logger.error(
        "bigquery_{}_extract_items_failure {} path='{}'",
        kind,
        ctx,
        path.escapedValue,
        e
      )
      Vector.empty
    }
  }

  /**
   * Unlike extractItems, failures here come back as a Failure for the caller.
   */
  override def collectDataSample(nativePath: ZeePath, sampleSize: Int): Try[Option[DataSample]] = {
    runSampling[Option[DataSample]](nativePath)(
      (tableId, client) => BigQueryDataSampler(client).sampleData(tableId, sampleSize)
    )
  }
  /**
   * init runs before sampling and end runs after it, even when sampling fails. The failure is only
   * logged, so the caller cannot see it.
   */
  def accumulateIterator(zeePath: ZeePath, technicalNames: Seq[String], iteratorAccumulator: IteratorAccumulator): Unit = {
    iteratorAccumulator.init()
    runSampling(zeePath) { (tableRef, client) =>
      BigQueryFingerprintCollect(client, config).analyzeTable(tableRef, technicalNames, iteratorAccumulator)
    }.onFailure { case e =>
      logger.error("bigquery_{}_accumulate_iterator_failure path='{}'", kind, zeePath.escapedValue, e)
    }
    iteratorAccumulator.end()
  }

  /**
   * Resolves the ref and the fingerprint client for its project, then runs the operation. The
   * first Failure stops the chain.
   */
  private def runSampling[A](nativePath: ZeePath)(samplingOperation: (TableRef, BigQueryClient) => Try[A]): Try[A] = {
    for {
      tableRef <- pathToRef(nativePath)
      client <- clientHolder.fingerprintClient(tableRef.project)
      result <- samplingOperation(tableRef, client)
    } yield result
  }

  def resolveExistingFieldAndType(zeePath: ZeePath, technicalNames: Seq[String]): Try[Map[DataType, Seq[SourceItemName]]] = for {
    tableRef   <- pathToRef(zeePath)
    client     <- clientHolder.fingerprintClient(tableRef.project)
    maybeTable <- client.getTable(tableRef)
    // A table that does not exist becomes a Failure carrying CantReadTableException, not an empty
    // result.
    table      <- maybeTable.toTry(new CantReadTableException(tableRef, "table not found"))
    // Groups the asked field names that the table has by type, keeping their order. Fields
    // a:STRING, b:INT, c:STRING asked all give STRING -> (a, c) and INT -> (b).
    fieldByType = client.extractSchema(table)
                    .filter(field => technicalNames.contains(field.name.value))
                    .map(field => field.dataType -> field.name)
                    .groupBy { case (t, _) => t }
                    .view.mapValues(source => source.map { case (_, field) => field })
                    .toMap
  } yield fieldByType

  /**
   * fetchRowCount is bound with "=", so it runs inside Try.map, and a non-fatal exception it
   * throws becomes a Failure.
   */
  def estimateCount(zeePath: ZeePath): Try[Long] = for {
    tableRef   <- pathToRef(zeePath)
    client     <- clientHolder.fingerprintClient(tableRef.project)
    maybeTable <- client.getTable(tableRef)
    table      <- maybeTable.toTry(new CantReadTableException(tableRef, "table not found"))
    count      = BigQueryFingerprintCollect(client, config).fetchRowCount(table.getTableId)
  } yield count

  /**
    * List the available project from the connector configuration.
    *
    * @param ctx the tracing context
    * @return a [[Try]] of [[Iterator]] of projects.
    */
  protected def listProjects(ctx: TracingContext): Try[Iterator[String]]

  /**
    * Connector internal kind
    */
  protected def kind: String

}
