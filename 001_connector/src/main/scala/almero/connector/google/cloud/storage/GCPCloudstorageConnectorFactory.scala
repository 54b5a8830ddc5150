/*
 * Builds Google Cloud Storage filesystem connectors from connection properties and describes the
 * property form, metadata and capabilities such connectors expose. newConnector reads the project
 * id and builds a name/bucket filter. It turns the JSON key into service-account credentials and
 * wraps the resulting Storage service in a GoogleStorageFileSystemClient. It then parses the
 * bucket list into root paths and passes them to the inventory config. The companion object holds
 * the connector id, the "gs" kind, the filter keys and the configuration properties that both
 * newConnector and configuration refer to.
 */
package almero.connector.google.cloud.storage

import com.google.auth.oauth2.ServiceAccountCredentials
import com.google.cloud.storage.StorageOptions
import com.google.auth.Credentials

import java.io.{ByteArrayInputStream, InputStream}
import java.net.URL
import java.util.UUID
import almero.connector.ConnectorConfigurationException
import almero.connector.config.ConfigPropertyKey
import almero.connector.filesystem.filter.FileSystemFilter
import almero.connector.filesystem._
import almero.connector.filter.{FilterConfiguration, FilterKey}
import almero.connector.libs.scala.Extensions._
import almero.connector.property._
import almero.connector.source._
import almero.connector.spi.{DatastorageConnectorFactory, ItemCode, SourceConnectorConfiguration}

import scala.util.Try

class GCPCloudstorageConnectorFactory extends DatastorageConnectorFactory {

  import GCPCloudstorageConnectorFactory._

  override def newConnector(connection: PropertyValues, name: String): Try[FileSystemConnector] =
    for {
      // The Option becomes a Try, so a missing project id stops the whole chain with a
      // ConnectorConfigurationException naming that property.
      projectId <- connection(projectId).toTry(new ConnectorConfigurationException(projectId, "missing project_id"))
      filter <- FileSystemFilter.fromConfig(connection, nameKey, Some(bucketKey))
      (_, fsClient, rootList) <- credentialFromConnectionInfo(connection).map { credentials =>
        // The credentials are used only to build the Storage service; the tuple carries them, but
        // the pattern above discards them.
        val fsClient = new GoogleStorageFileSystemClient(
          filter,
          StorageOptions.newBuilder().setProjectId(projectId).setCredentials(credentials).build().getService
        )
        val rootList =
          // An empty bucket-list string is treated like an absent one and gives no roots.
          connection(bucketListConf).filter(_.nonEmpty).map(list => listFrom(list)).getOrElse(Vector.empty)
        (credentials, fsClient, rootList)
      }
      inventoryConfig <- FileSystemInventoryConfig.from(name, connection, rootList)
    } yield new FileSystemConnector(kind, name, inventoryConfig, filter, fsClient)

  private def credentialFromConnectionInfo(connectionInfo: PropertyValues): Try[Credentials] = {
    // The key is either a `file:` URL pointing to the JSON key or the JSON content itself
    def jsonKeyInputStream(jsonKey: String): InputStream =
      // A value starting with "file:" is opened as a URL; any other value is taken as the JSON
      // text itself, encoded with the platform default charset.
      if (jsonKey.startsWith("file:")) new URL(jsonKey).openStream()
      else new ByteArrayInputStream(jsonKey.getBytes)

    for {
      jsonKey <- connectionInfo(jsonKey).toTry(
        new ConnectorConfigurationException(jsonKey, "Missing JsonKey credentials")
      )
      // The key is trimmed before the "file:" prefix check, so leading whitespace does not turn a
      // file URL into inline JSON.
      credentials <- jsonKeyInputStream(jsonKey.trim).use { inputStream =>
        ServiceAccountCredentials.fromStream(inputStream)
      }
    } yield credentials
  }

  /**
   * Example: " a/ b// c" splits into "", "a/", "b//" and "c". Only one trailing slash is removed,
   * giving "a", "b/" and "c", and the empty token is dropped.
   */
  private def listFrom(list: String): Vector[FilePath] =
    list.split("\\s+").map(p => if (p.endsWith("/")) p.substring(0, p.length - 1) else p).filterNot(_.isEmpty).toVector.map(FilePath(_))

  val configuration: SourceConnectorConfiguration = {
    // The form UUID is a fixed literal, so the form keeps the same id on every run.
    val uuid = UUID.fromString("8cb163ba-0583-4264-9a0d-5d178a9ca6c7")
    val connectorName = connectorId.name
    val sections =
      // The first section holds the credentials; the second holds the bucket list, then the
      // filter, then the common filesystem properties.
      Array(
        SourceSection(connectorId.name, List(projectId, jsonKey)),
        SourceSection("Inventory", bucketListConf +: FilterConfiguration.filterConf +: FileSystemCommonConfiguration.properties)
      )
    val propertyForm = SourcePropertyForm(uuid, connectorName, Vector(sections: _*))

    val technicalMetadata = Vector[SourceTechnicalMetadata](
      FileSystemTechnicalMetadata.bucketMd,
      FileSystemTechnicalMetadata.bucketTypeMd,
      FileSystemTechnicalMetadata.blobNameMd,
      StandardTechnicalMetadata.format
    )

    // The fingerprint, inventory and synchronize flags are all derived from FileSystemConnector,
    // the type that newConnector returns.
    SourceConnectorConfiguration(
      connectorId,
      propertyForm,
      technicalMetadata,
      DatasetType,
      SourceConnectorConfiguration.canCollectFingerprint[FileSystemConnector],
      SourceConnectorConfiguration.hasInventory[FileSystemConnector],
      List(ItemCode.datasetCode.code),
      SourceConnectorConfiguration.canSynchronize[FileSystemConnector]
    )
  }
}

object GCPCloudstorageConnectorFactory {
  val connectorId: ConnectorId = ConnectorId("GCPCloudStorage")
  /**
   * Every connector built by newConnector carries this kind.
   */
  val kind: FileSystemKind = FileSystemKind("gs")

  val nameKey: FilterKey = FilterKey.of("name")
  /**
   * Both keys go to FileSystemFilter.fromConfig; the bucket key is passed as the optional second
   * key.
   */
  val bucketKey: FilterKey = FilterKey.of("bucket")

  val bucketListConf: StringSourceConnectionConfigurationProperty = SourceConnectionConfigurationProperty.string(
    UUID.fromString("b86969ef-b5d0-410a-b063-b1937aa9c55d"),
    ConfigPropertyKey("inventory.bucket_list"),
    "Bucket List (spaces separated)"
  )

  val projectId: StringSourceConnectionConfigurationProperty = SourceConnectionConfigurationProperty.requiredString(
    UUID.fromString("0f977fa5-7186-4cb5-b0d2-6fac9996f386"),
    ConfigPropertyKey("connection.project_id"),
    "Project Id"
  )

  val jsonKey: PasswordSourceConnectionConfigurationProperty =
    SourceConnectionConfigurationProperty.requiredPassword(
      UUID.fromString("0d657754-01ef-4d20-9e0f-eac479be0606"),
      ConfigPropertyKey("connection.json_key"),
      "JsonKey"
    )

}
