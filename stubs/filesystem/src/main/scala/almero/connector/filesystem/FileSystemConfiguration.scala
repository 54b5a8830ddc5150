// Stand-in for the platform's connector SDK: the settings and technical metadata that every
// file-system connector shares.
package almero.connector.filesystem

import almero.connector.ConnectorConfigurationException
import almero.connector.config.ConfigPropertyKey
import almero.connector.source.SourcePropertyId.propertyIdFromUUID
import almero.connector.source._

import java.util.UUID
import scala.util.{Failure, Success, Try}

object FileSystemCommonConfiguration {

  /** The field separator of the CSV files, one character; "," when not set. */
  val csvSeparatorConf: StringSourceConnectionConfigurationProperty = SourceConnectionConfigurationProperty.string(
    UUID.fromString("3f0c1c52-8a8e-4c0e-a0b4-2d6f5a9e7c13"),
    ConfigPropertyKey("schema_analysis.csv_separator"),
    "CSV separator (default ,)"
  )

  val properties: Seq[SourceConnectionConfigurationProperty] = Vector(csvSeparatorConf)
}

object FileSystemTechnicalMetadata {
  val bucketMd: StringSourceTechnicalMetadata =
    SourceTechnicalMetadata.string(propertyIdFromUUID(UUID.fromString("c5d1f0a4-2b7e-4f3a-9d61-7e0b8a4c2f95")), "Bucket")

  val bucketTypeMd: TagsSourceTechnicalMetadata =
    SourceTechnicalMetadata.tags(propertyIdFromUUID(UUID.fromString("8e2a6b13-4c9d-4a7f-b305-1f6d9c8e0a27")), "Storage class")

  val blobNameMd: StringSourceTechnicalMetadata =
    SourceTechnicalMetadata.string(propertyIdFromUUID(UUID.fromString("5a7c3e91-0d4b-4e68-8f2a-6b9d1c0e3f48")), "Blob name")
}

/**
 * What the file-system connector is given: the connection code, the roots to list (all the
 * client's roots when empty) and the shared settings.
 */
final case class FileSystemInventoryConfig(connectionCode: String, roots: Vector[FilePath], csvSeparator: Char)

object FileSystemInventoryConfig {
  import FileSystemCommonConfiguration.csvSeparatorConf

  def from(name: String, connection: PropertyValues, roots: Vector[FilePath]): Try[FileSystemInventoryConfig] =
    connection(csvSeparatorConf).filter(_.nonEmpty).getOrElse(",") match {
      case separator if separator.length == 1 => Success(FileSystemInventoryConfig(name, roots, separator.charAt(0)))
      case separator =>
        Failure(new ConnectorConfigurationException(csvSeparatorConf, s"the CSV separator '$separator' is not one character"))
    }
}
