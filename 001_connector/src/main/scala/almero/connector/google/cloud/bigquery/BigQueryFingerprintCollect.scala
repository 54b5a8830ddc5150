/*
 * Samples rows from a BigQuery table and streams them into an IteratorAccumulator as maps from
 * column name to value. analyzeTable resolves the table and its schema, keeps the requested
 * columns and passes them to analyze. analyze runs a row count query and a stored size query,
 * builds a sampling query with statStringQuery, and feeds each result row to the accumulator. The
 * sampling query aims at about samplingAmount rows while scanning no more than about maxBlocks
 * blocks of 1e9 bytes. The companion apply takes both limits from configuration, with defaults.
 */
package almero.connector.google.cloud.bigquery

import com.google.cloud.bigquery._
import org.slf4j.LoggerFactory
import almero.connector.google.cloud.bigquery.RichTableExt.RichTableId
import almero.connector.libs.scala.Extensions._
import almero.connector.spi.IteratorAccumulator

import scala.jdk.CollectionConverters._
import scala.util.{Failure, Try}
import scala.util.chaining._

/**
 * This class provides method to pull data samples and compute fingerprints from a given [[com.google.cloud.bigquery.Table]]
 */
case class BigQueryFingerprintCollect(client: BigQueryClient, samplingAmount: Int, maxBlocks: Int) {

  private val logger = LoggerFactory.getLogger(classOf[BigQueryFingerprintCollect])
  /**
   * Runs COUNT(*) over the whole table and reads the single result row; statStringQuery uses this
   * count to set the sampling fraction.
   */
  def fetchRowCount(tableId: TableId): Long = {
    val query = s"""
                   |SELECT count(*) AS count
                   |FROM `${tableId.queryTableName}`""".stripMargin
    logger.info(s"count_query: $query")
    client.bigQuery.query(QueryJobConfiguration.of(query)).iterateAll().iterator().next().get("count").getLongValue
  }

  /**
   * Sums size_bytes for this table from the dataset's __TABLES__ view; statStringQuery divides
   * this stored size into blocks.
   */
  private def fetchTableMemorySize(tableId: TableId): Long = {
    val query = s"""
         |SELECT sum(size_bytes) AS size
         |FROM `${tableId.queryDatasetName}.__TABLES__`
         |WHERE table_id = '${tableId.getTable}'""".stripMargin
    logger.info(s"table_memory_size_query: $query")
    client.bigQuery.query(QueryJobConfiguration.of(query)).iterateAll().iterator().next().get("size").getLongValue
  }

  private def statStringQuery(
      tableId: TableId,
      sampledFields: Iterable[com.google.cloud.bigquery.Field],
      rowCount: Long,
      tableSize: Long
  ): String = {

    // Share of rows to keep. A row count of zero with a positive samplingAmount gives infinity, so
    // the first branch reads every row.
    val fractionOfRows = samplingAmount / rowCount.toDouble

    // Estimated block count, a Double because the divisor is one; for example, 50e9 bytes gives
    // 50.
    val minBlockCount = tableSize / BigQueryFingerprintCollect.bigQueryMaxBlockSize

    val queryBase = s"""
                       |SELECT ${sampledFields.map(field => s"`${field.getName}`").mkString(", ")}
                       |FROM `${tableId.queryTableName}`""".stripMargin

    // Picks one of four plans. When the sample covers all rows, it reads the whole table. When the
    // table spans at most maxBlocks blocks, it uses a row-level rand() filter. When the sampled
    // share alone still covers maxBlocks blocks, it uses block sampling with LIMIT. Otherwise it
    // cuts block sampling to maxBlocks blocks and applies rand() to the rest.
    if (fractionOfRows >= 1) {
      queryBase
    } else if (minBlockCount <= maxBlocks) {
      queryBase + s"""
                     |WHERE rand() < $fractionOfRows""".stripMargin
    } else if (minBlockCount * fractionOfRows >= maxBlocks) {
      val percentageOfRows = fractionOfRows * 100
      queryBase + s"""
                     |TABLESAMPLE SYSTEM ($percentageOfRows PERCENT)
                     |LIMIT $samplingAmount""".stripMargin
    } else {
      // Example: samplingAmount 10000, 1,000,000 rows, 50e9 bytes and maxBlocks 10 give a fraction
      // of 0.01 and 50 blocks. Since 0.5 < 10, this branch samples 20 percent of blocks, then
      // keeps rand() < 0.05, which is about 1 percent of rows overall.
      val tablesampleFraction = maxBlocks.toDouble / minBlockCount
      val tablesamplePercentage = tablesampleFraction * 100
      val randFraction = fractionOfRows / tablesampleFraction
      queryBase + s"""
                     |TABLESAMPLE SYSTEM ($tablesamplePercentage PERCENT)
                     |WHERE rand() < $randFraction
                     |LIMIT $samplingAmount""".stripMargin

    }
  }

  /**
   * analyze reads back only non-repeated INT64, FLOAT64 and STRING columns; other selected columns
   * are queried but left out of each row map.
   */
  private def isLong(f: com.google.cloud.bigquery.Field) =
    f.getType.getStandardType == StandardSQLTypeName.INT64 && f.getMode != Field.Mode.REPEATED
  private def isDouble(f: com.google.cloud.bigquery.Field) =
    f.getType.getStandardType == StandardSQLTypeName.FLOAT64 && f.getMode != Field.Mode.REPEATED
  private def isString(f: com.google.cloud.bigquery.Field) =
    f.getType.getStandardType == StandardSQLTypeName.STRING && f.getMode != Field.Mode.REPEATED

  private def analyze(tableId: TableId, sampledFields: Iterable[Field], iteratorAccumulator: IteratorAccumulator): Unit = {
    val longFields = sampledFields.filter(isLong).map(_.getName).toSeq
    val doubleFields = sampledFields.filter(isDouble).map(_.getName).toSeq
    val stringFields = sampledFields.filter(isString).map(_.getName).toSeq

    // The count and size queries run first because their results set the fraction and block limits
    // of the sampling query.
    val rowCount = fetchRowCount(tableId)
    val tableMemorySize = fetchTableMemorySize(tableId)
    val query = statStringQuery(tableId, sampledFields, rowCount, tableMemorySize)
    logger.info(s"fingerprint_query: $query")
    val tableResult = client.bigQuery.query(QueryJobConfiguration.of(query))

    // null values are left out of each row's map
    val iterator: Iterator[Map[String, Any]] =
      // Each row becomes a map keyed by column name, built from the string, double and long
      // columns in turn.
      tableResult
        .iterateAll()
        .iterator()
        .asScala
        .map(fvl =>
          (stringFields.map(cn => fvl.get(cn).pipe(cv => Option.when(!cv.isNull)(cn -> cv.getStringValue))) ++
            doubleFields.map(cn => fvl.get(cn).pipe(cv => Option.when(!cv.isNull)(cn -> cv.getDoubleValue))) ++
            longFields.map(cn => fvl.get(cn).pipe(cv => Option.when(!cv.isNull)(cn -> cv.getLongValue))))
            .flatten
            .toMap
        )

    // Rows go to the accumulator one at a time, in result order.
    iterator.foreach { fields =>
      iteratorAccumulator.readRow(fields)
    }
  }

  /**
   * Fails with CantReadTableException when the table is absent or has no schema. It analyzes only
   * the schema columns whose names are in technicalNames, in schema order; requested names missing
   * from the schema are ignored.
   */
  def analyzeTable(
      tableRef: TableRef,
      technicalNames: Seq[String],
      iteratorAccumulator: IteratorAccumulator
  ): Try[Unit] = {

    client
      .getTable(tableRef)
      .flatMap(_.toTry(CantReadTableException(tableRef, "table not found")))
      .flatMap { table =>
        Option(table.getDefinition[TableDefinition].getSchema)
          .toTry(CantReadTableException(tableRef, "no schema"))
          .map { schema =>
            val tableFields = schema.getFields.asScala.toVector
            val sampledFields = tableFields.filter(f => technicalNames.contains(f.getName))
            (schema, tableFields, sampledFields)
          }
          .map { case (_, _, sampledFields) =>
            analyze(table.getTableId, sampledFields, iteratorAccumulator)
          }
      }
      .recoverWith { case bqe: BigQueryException if bqe.getCode == 403 || bqe.getCode == 404 => // table is not found or can't be read or accessed
        // Only 403 and 404 BigQuery errors become CantReadTableException; every other failure is
        // returned unchanged.
        val cantRead = CantReadTableException(
          tableRef,
          s"${bqe.getReason} - ${bqe.getError.getMessage}"
        )
        logger.debug(cantRead.getMessage, bqe)
        Failure(cantRead)
      }

  }
}

object BigQueryFingerprintCollect {
  /**
   * Defaults that apply uses when the configuration leaves the block limit or sampling amount
   * unset.
   */
  private val defaultMaxBlocks = 10
  private val defaultSamplingAmount = 10000
  private val bigQueryMaxBlockSize: Double = math.pow(10.0, 9.0) // 1GB

  def apply(client: BigQueryClient, config: BigQueryConfiguration): BigQueryFingerprintCollect = {
    import config._
    new BigQueryFingerprintCollect(client, samplingAmount = fingerprintSamplingAmount.getOrElse(defaultSamplingAmount), maxBlocks = fingerprintMaxBlocks.getOrElse(defaultMaxBlocks))
  }
}
