// Stand-in for the platform's connector SDK: a sample of the rows of a dataset.
package almero.connector.sample

import java.time.{Instant, LocalDate, LocalTime}

sealed trait SampleFieldType

object SampleFieldType {
  case object BOOLEAN extends SampleFieldType
  case object NUMBER extends SampleFieldType
  case object DATE extends SampleFieldType
  case object TIMESTAMP extends SampleFieldType
  case object STRUCT extends SampleFieldType
  case object STRING extends SampleFieldType
  case object TIME extends SampleFieldType
  case object GEO extends SampleFieldType
  case object UNKNOWN extends SampleFieldType
}

final case class SampleField(name: String, fieldType: SampleFieldType)

/** One cell of a sample; `value` is None for an empty cell. */
final case class SampleCellValue(value: Option[Any]) {
  override def toString: String = value.fold("")(_.toString)
}

object SampleCellValue {
  val empty: SampleCellValue = SampleCellValue(None)
  def of(value: String): SampleCellValue = SampleCellValue(Option(value))
  def of(value: Boolean): SampleCellValue = SampleCellValue(Some(value))
  def of(value: java.math.BigDecimal): SampleCellValue = SampleCellValue(Option(value))
  def of(value: LocalDate): SampleCellValue = SampleCellValue(Option(value))
  def of(value: Instant): SampleCellValue = SampleCellValue(Option(value))
  def of(value: LocalTime): SampleCellValue = SampleCellValue(Option(value))
}

/** The sampled rows, each with one cell a field, in the order of `fields`. */
final case class DataSample(fields: Vector[SampleField], records: Vector[Vector[SampleCellValue]])

/** Collects the cells of a record with `newCell`, closes it with `newRecord`. */
final class DataSampleBuilder(fields: Vector[SampleField]) {
  private val records = Vector.newBuilder[Vector[SampleCellValue]]
  private val cells = Vector.newBuilder[SampleCellValue]

  def newCell(value: SampleCellValue): Unit = cells += value

  def newRecord(): Unit = {
    records += cells.result()
    cells.clear()
  }

  def build(): DataSample = DataSample(fields, records.result())
}

object DataSampleBuilder {
  def apply(fields: Vector[SampleField]): DataSampleBuilder = new DataSampleBuilder(fields)
}
