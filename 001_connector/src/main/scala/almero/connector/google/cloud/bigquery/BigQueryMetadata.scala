/*
 * Declares the BigQuery table properties as metadata descriptors, each with a fixed property id
 * and a display label. Each descriptor is built through a `SourceTechnicalMetadata` factory that
 * sets its value kind: required string, string, number or long text. `all` gathers every
 * descriptor into one ordered `Vector` for code that needs the full set.
 */
package almero.connector.google.cloud.bigquery

import almero.connector.source.SourcePropertyId.propertyIdFromUUID
import almero.connector.source.SourceTechnicalMetadata

import java.util.UUID

/**
 * Each id comes from a hard-coded UUID literal, and `UUID.fromString` is deterministic, so the
 * same descriptor gets the same id on every run. Editing a literal changes that property's id. A
 * malformed literal would make `fromString` throw while this object is first initialized.
 */
object BigQueryMetadata {

  /**
   * Project, dataset and table are the only descriptors built with `requiredString`. Every other
   * descriptor here uses a factory without "required" in its name.
   */
  val projectTm = SourceTechnicalMetadata.requiredString(
    propertyIdFromUUID(UUID.fromString("f817cce2-17f1-4ad5-a302-70d419c9c37c")),
    "Project"
  )
  val datasetTm = SourceTechnicalMetadata.requiredString(
    propertyIdFromUUID(UUID.fromString("a996fa62-2cad-4b73-9311-a9c0d4195718")),
    "Dataset"
  )
  val tableTm = SourceTechnicalMetadata.requiredString(
    propertyIdFromUUID(UUID.fromString("5062b875-85c1-4ec1-afe0-3638dc6f5bd4")),
    "Table"
  )
  val tableTypeTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("6a16e0b7-a243-41ea-843a-0a839c7fd545")),
    "Type"
  )
  val createdTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("502aea06-213a-407a-a083-c42db9f3c47f")),
    "Created"
  )
  val expirationTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("ef0e1b89-62ba-486e-a718-6231874aa942")),
    "Expiration"
  )
  val lastModifiedTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("229847ed-6343-4786-b6a3-629fc6ba62c0")),
    "Last modified"
  )
  /**
   * Size, long-term size, row count and refresh interval are the only descriptors built with
   * `number`. All other values are strings, apart from the SQL query.
   */
  val sizeInBytesTm = SourceTechnicalMetadata.number(
    propertyIdFromUUID(UUID.fromString("c128a347-734f-4cbc-8a34-69efa8fe748b")),
    "Size (bytes)"
  )
  val longTermSizeInBytesTm = SourceTechnicalMetadata.number(
    propertyIdFromUUID(UUID.fromString("6ee40a99-453e-45b0-9b96-3d04385b0a7a")),
    "Long-Term Storage Size (bytes)"
  )
  val numRowsTm = SourceTechnicalMetadata.number(
    propertyIdFromUUID(UUID.fromString("080a1b26-b9ee-454d-8ec3-a6de38935bc2")),
    "Number of rows"
  )
  val locationTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("46910a41-e6f0-45a9-b89f-700fb2d89f27")),
    "Data location"
  )
  val enableRefreshTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("dbbe6784-cc3a-49d3-9618-644b7d76fa51")),
    "Enable refresh"
  )
  val lastRefreshTimeTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("a242fc6c-dcfd-4ed8-82bb-0b08ae4e8917")),
    "Last refresh time"
  )
  /**
   * The label states milliseconds as the unit, so the value stored here must be in milliseconds.
   */
  val refreshIntervalTm = SourceTechnicalMetadata.number(
    propertyIdFromUUID(UUID.fromString("9beb13a6-77c3-440a-a3c5-98406f3e3728")),
    "Refresh interval (ms)"
  )
  val partitionedTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("4031122e-ac84-4804-af7d-ced3e63342e9")),
    "Is partitioned"
  )
  val partitionedByTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("cea7ec65-bd32-4887-a667-2cc2ec2ace0a")),
    "Partitioned by"
  )
  val partitionFieldTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("05dd021f-ced0-4d0d-8d9c-07383fe08052")),
    "Partitioned on field"
  )
  val partitionFilterTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("c64b88be-5841-4e26-b510-a84d38dbba5a")),
    "Partition filter"
  )
  /**
   * By its label, the start, end and interval of a range partition share this one string property.
   */
  val partitionRangeTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("43312686-3a59-4cb3-966d-92c65deff4f6")),
    "Partition range (start, end, interval)"
  )
  val clusteringFieldsTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("337961b7-1b7c-4fad-86fc-f5a067bff5e6")),
    "Clustered by"
  )
  val labelsTm = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("af18931c-2149-4fc2-9e95-7b41df826b36")),
    "Labels"
  )
  /**
   * This is the only descriptor built with `longText`. Unlike the others, its name and
   * `sqlDialect` have no `Tm` suffix.
   */
  val sqlQuery = SourceTechnicalMetadata.longText(
    propertyIdFromUUID(UUID.fromString("18c61716-e110-40c1-8ca2-3a1468842a4a")),
    "SQL Query"
  )
  val sqlDialect = SourceTechnicalMetadata.string(
    propertyIdFromUUID(UUID.fromString("b94ab627-9b06-4866-b304-47028baf5608")),
    "SQL Query dialect"
  )

  /**
   * Holds all 23 descriptors declared above. Row count comes before the two size fields here,
   * although it is declared after them. A newly declared descriptor must also be added to this
   * list, or it is left out.
   */
  val all: Seq[SourceTechnicalMetadata] = Vector(
    projectTm,
    datasetTm,
    tableTm,
    tableTypeTm,
    createdTm,
    expirationTm,
    lastModifiedTm,
    numRowsTm,
    sizeInBytesTm,
    longTermSizeInBytesTm,
    locationTm,
    enableRefreshTm,
    lastRefreshTimeTm,
    refreshIntervalTm,
    partitionedTm,
    partitionedByTm,
    partitionFieldTm,
    partitionFilterTm,
    partitionRangeTm,
    clusteringFieldsTm,
    labelsTm,
    sqlQuery,
    sqlDialect
  )

}
