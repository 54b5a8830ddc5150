package almero.connector.google.cloud.bigquery

import com.google.cloud.bigquery.TableId

import scala.util.matching.Regex

/** A (Multi)tableReference
  *
  * @param project the fully-qualified project identifier
  * @param dataset the dataset identifier in the project
  * @param table the table name may contains `*` wildcard to match multiple tables
  */
final case class TableRef(project: String, dataset: String, table: String) {

  def isMultiTable: Boolean = table.contains('*')

  /**
   * Every run of `*` collapses to one `.*` and each literal piece is quoted, so regex characters
   * in table names match literally. The -1 limit keeps empty pieces at the ends: "events_*"
   * becomes "^\Qevents_\E.*$", and "*" alone becomes "^.*$".
   */
  private lazy val tableRegex: Regex = table
    .split("\\*+", -1) // Looking for sequences of `*`
    .map { p =>
      if (p.nonEmpty) "\\Q" + p + "\\E" else "" // Quote every parts
    }
    .mkString("^", ".*", "$") // Join the parts with `.*`
    .r

  /** Test if a [[TableId]] matches this [[TableRef]]
    *
    * @param tableId the table identifier
    * @return true if the table matches this [[TableRef]]
    */
  def matches(tableId: TableId): Boolean =
    // Project and dataset are compared exactly; only the table name may hold wildcards.
    tableId.getProject == project && tableId.getDataset == dataset &&
      (if (isMultiTable)
         tableRegex.matches(tableId.getTable)
       else
         tableId.getTable == table)
}
