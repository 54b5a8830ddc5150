/*
 * Adds extension methods on a BigQuery TableId that join its project, dataset and table names with
 * dots.
 */
package almero.connector.google.cloud.bigquery

import com.google.cloud.bigquery.TableId

object RichTableExt {
  implicit class RichTableId(val tableId: TableId) extends AnyVal {
    /**
     * For example, project p, dataset d and table t give "p.d.t", with no quoting added.
     */
    def queryTableName: String = s"${tableId.getProject}.${tableId.getDataset}.${tableId.getTable}"
    def queryDatasetName: String = s"${tableId.getProject}.${tableId.getDataset}"
  }
}
