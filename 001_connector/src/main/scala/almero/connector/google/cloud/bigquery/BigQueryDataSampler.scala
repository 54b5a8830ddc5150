/*
 * Fetches a BigQuery table through the client and turns up to sampleSize of its rows into a
 * DataSample. The table type picks a strategy: ordinary tables are read with a paged row listing,
 * views and materialized views are skipped, and every other type is read with a limit query. The
 * schema comes from the result, or else from the table definition. Each row is then walked field
 * by field, mapping BigQuery types to sample types. A cell that fails to convert is logged and
 * stored empty, so each record keeps one cell per field.
 */
package almero.connector.google.cloud.bigquery

import java.time._

import com.google.cloud.bigquery.FieldValue.Attribute
import com.google.cloud.bigquery._
import org.slf4j.LoggerFactory
import almero.connector.google.cloud.bigquery.BigQueryDataSampler.{SampleStrategy, sampleStrategy}
import almero.connector.google.cloud.bigquery.RichTableExt._
import almero.connector.sample._

import scala.annotation.tailrec
import scala.jdk.CollectionConverters._
import scala.util.Try

final class BigQueryDataSampler(client: BigQueryClient) {
  private val logger = LoggerFactory.getLogger(classOf[BigQueryDataSampler])

  /** Retrieve a sample of at most `sampleSize` rows from BQ. */
  def sampleData(tableRef: TableRef, sampleSize: Int): Try[Option[DataSample]] = {
    client
      .getTable(tableRef)
      .map { tableOpt =>
        tableOpt.flatMap { table =>
          sampleStrategy(table.getDefinition[TableDefinition].getType) match {
            case SampleStrategy.Skip =>
              logger.info("data_sample_skipped for table {}: sampling is disabled for views and materialized views.", table.getTableId)
              None

            case SampleStrategy.ListRows =>
              // Only the current page's values are read later (getValues rather than iterateAll),
              // so the page size caps the sample at sampleSize rows.
              buildSample(table, table.list(BigQuery.TableDataListOption.pageSize(sampleSize.toLong)))

            case SampleStrategy.QueryRows =>
              // The name is wrapped in backticks so that qualified names with dots or dashes parse
              // as one identifier.
              val tableQueryName = table.getTableId.queryTableName
              val sampleQuery    = s"select * from `$tableQueryName` limit $sampleSize"
              buildSample(table, client.bigQuery.query(QueryJobConfiguration.of(sampleQuery)))
          }
        }
      }
  }

  private def buildSample(table: Table, rawSample: TableResult): Option[DataSample] = {
    readRawSchema(table, rawSample)
      .map { rawSchema =>
        readSample(table, rawSchema.getFields.asScala.toVector, rawSample)
      }
  }

  private def readRawSchema(table: Table, rawSample: TableResult): Option[Schema] =
    // Prefers the schema returned with the rows and falls back to the table definition; if both
    // are null the sample is None.
    Option(rawSample.getSchema).orElse(Option(table.getDefinition[TableDefinition]).map(_.getSchema))

  private def readSchema(fields: Vector[Field]): Vector[SampleField] =
    fields.map(field => new SampleField(field.getName, readType(field.getType)))

  private def readSample(table: Table, fields: Vector[Field], rawSample: TableResult): DataSample = {
    // The builder's columns come from the same fields vector, so column i lines up with row.get(i)
    // below.
    val builder = DataSampleBuilder(readSchema(fields))

    rawSample
      .getValues()
      .forEach(row => {
        fields.zipWithIndex
          .foreach {
            case (f, i) =>
              // Cells are read by position, which assumes the result's column order matches the
              // schema's field order.
              val value = row.get(i)

              try {
                builder.newCell(readValue(f.getType, value))
              } catch {
                // Throwable also covers parse errors, such as a malformed DATE string, so one bad
                // cell never aborts the sample.
                case th: Throwable =>
                  logger.warn(
                    "Error while reading sample from table {} column {} value='{}': {}",
                    table.getTableId,
                    f.getName,
                    value,
                    th.getMessage
                  )
                  builder.newCell(SampleCellValue.empty)
              }

          }
        // Closes the record only after every field has added exactly one cell.
        builder.newRecord()
      })

    builder.build()
  }

  @tailrec
  private def readValue(fieldType: LegacySQLTypeName, fieldValue: FieldValue): SampleCellValue =
    if (fieldValue.isNull) {
      SampleCellValue.empty
    } else
      fieldValue.getAttribute match {
        case Attribute.REPEATED =>
          val repeatedValue = fieldValue.getRepeatedValue
          if (repeatedValue.isEmpty)
            SampleCellValue.empty
          else
            readValue(fieldType, repeatedValue.get(0))

        // RECORD = Struct
        case Attribute.RECORD => SampleCellValue.empty
        case Attribute.PRIMITIVE =>
          fieldType match {
            case LegacySQLTypeName.STRING => SampleCellValue.of(fieldValue.getStringValue)

            case LegacySQLTypeName.BOOLEAN => SampleCellValue.of(fieldValue.getBooleanValue)

            // Bytes are kept in the string form the client returns, not decoded.
            case LegacySQLTypeName.BYTES => SampleCellValue.of(fieldValue.getStringValue)

            case LegacySQLTypeName.FLOAT | LegacySQLTypeName.INTEGER | LegacySQLTypeName.NUMERIC |
                LegacySQLTypeName.BIGNUMERIC =>
              SampleCellValue.of(fieldValue.getNumericValue)

            case LegacySQLTypeName.DATE =>
              SampleCellValue.of(LocalDate.parse(fieldValue.getStringValue))

            case LegacySQLTypeName.TIMESTAMP =>
              // Timestamps arrive in microseconds; dividing by 1000 gives milliseconds and drops
              // sub-millisecond precision, so 1_500_999 becomes 1500 ms.
              SampleCellValue.of(Instant.ofEpochMilli(fieldValue.getTimestampValue / 1000))

            case LegacySQLTypeName.DATETIME =>
              // DATETIME carries no zone, so it is read as UTC to produce an Instant.
              SampleCellValue.of(LocalDateTime.parse(fieldValue.getStringValue).atZone(ZoneOffset.UTC).toInstant)

            case LegacySQLTypeName.TIME =>
              SampleCellValue.of(
                LocalTime.parse(fieldValue.getStringValue)
              )

            // GEOGRAPHY, JSON and any other type still get a field type from readType, but their
            // values are left empty.
            case _ => SampleCellValue.empty
          }
      }

  /**
   * BYTES maps to STRING, matching how readValue stores bytes as text.
   */
  private def readType(bqType: LegacySQLTypeName): SampleFieldType = bqType match {
    case LegacySQLTypeName.BOOLEAN                        => SampleFieldType.BOOLEAN
    case LegacySQLTypeName.BYTES                          => SampleFieldType.STRING
    case LegacySQLTypeName.FLOAT                          => SampleFieldType.NUMBER
    case LegacySQLTypeName.INTEGER                        => SampleFieldType.NUMBER
    case LegacySQLTypeName.NUMERIC                        => SampleFieldType.NUMBER
    case LegacySQLTypeName.BIGNUMERIC                     => SampleFieldType.NUMBER
    case LegacySQLTypeName.DATE                           => SampleFieldType.DATE
    case LegacySQLTypeName.DATETIME                       => SampleFieldType.TIMESTAMP
    case LegacySQLTypeName.RECORD                         => SampleFieldType.STRUCT
    case LegacySQLTypeName.JSON                           => SampleFieldType.STRUCT
    case LegacySQLTypeName.STRING                         => SampleFieldType.STRING
    case LegacySQLTypeName.TIME                           => SampleFieldType.TIME
    case LegacySQLTypeName.TIMESTAMP                      => SampleFieldType.TIMESTAMP
    case LegacySQLTypeName.GEOGRAPHY                      => SampleFieldType.GEO
    case _                                                => SampleFieldType.UNKNOWN
  }
}

object BigQueryDataSampler {
  def apply(bigquery: BigQueryClient): BigQueryDataSampler = new BigQueryDataSampler(bigquery)

  sealed trait SampleStrategy

  object SampleStrategy {
    case object ListRows extends SampleStrategy

    case object QueryRows extends SampleStrategy

    case object Skip extends SampleStrategy
  }

  /**
   * Any type other than TABLE, VIEW or MATERIALIZED_VIEW falls through to a limit query.
   */
  def sampleStrategy(tableType: TableDefinition.Type): SampleStrategy = tableType match {
    case TableDefinition.Type.TABLE =>
      SampleStrategy.ListRows

    case TableDefinition.Type.VIEW | TableDefinition.Type.MATERIALIZED_VIEW =>
      SampleStrategy.Skip

    case _ => SampleStrategy.QueryRows
  }
}
