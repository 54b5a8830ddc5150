/*
 * Builds the error raised when a BigQuery table cannot be read.
 */
package almero.connector.google.cloud.bigquery

case class CantReadTableException(tableRef: TableRef, reason: String)
    extends NoSuchElementException(
      s"Cannot read table ${tableRef.project}.${tableRef.dataset}.${tableRef.table}: $reason")
