/*
 * Immutable case class holding two boolean flags, compared and copied by value.
 */
package almero.connector.google.cloud.bigquery

final case class BigQueryClientConfiguration(
    shouldRetrieveKeys: Boolean,
    viewLineageEnabled: Boolean
) {}
