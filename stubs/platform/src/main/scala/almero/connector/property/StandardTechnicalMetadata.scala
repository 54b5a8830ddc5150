// Stand-in for the platform's connector SDK: technical metadata shared by the file connectors.
package almero.connector.property

import almero.connector.source.SourcePropertyId.propertyIdFromUUID
import almero.connector.source.{SourceTechnicalMetadata, StringSourceTechnicalMetadata}

import java.util.UUID

object StandardTechnicalMetadata {

  /** The format of a file, such as "csv" or "parquet". */
  val format: StringSourceTechnicalMetadata =
    SourceTechnicalMetadata.string(propertyIdFromUUID(UUID.fromString("4c0b5bd4-5d2e-4d1f-9c35-0f6fbd1b7a21")), "Format")
}
