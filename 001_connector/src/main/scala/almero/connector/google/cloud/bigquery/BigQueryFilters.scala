/*
 * Filter keys for the project, dataset and table levels; a failed parse throws when the object
 * initialises.
 */
package almero.connector.google.cloud.bigquery

import almero.connector.filter.FilterKey

object BigQueryFilters {
  val projectFilterKey: FilterKey = FilterKey.parse("project").get
  val datasetFilterKey: FilterKey = FilterKey.parse("dataset").get
  val tableFilterKey: FilterKey = FilterKey.parse("table").get
}
