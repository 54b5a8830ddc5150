/*
 * Registers the project-scoped BigQuery connector: one fixed configuration describes the
 * connector's identity, the property form a user fills in, its metadata and its features.
 * newConnector hands the filled-in properties to BigQueryProjectConnector's builder. The form
 * groups properties into sections for connection, fingerprint job, proxy, inventory filtering,
 * schema analysis and lineage.
 */
package almero.connector.google.cloud.bigquery

import almero.connector.filter.FilterConfiguration.filterConf
import almero.connector.google.cloud.bigquery.BigQueryConfiguration.{billingProjectIdConfig, fingerprintMaxBlocksConfig, fingerprintSamplingAmountConfig, jsonKeyConfig, jsonKeyFingerprintConfig, partitionPattern, projectIdConfig, projectIdFingerprintConfig, proxyHostConfig, proxyPasswordConfig, proxyPortConfig, proxySchemeConfig, proxyUserConfig, shouldRetrieveKeysConfig, viewLineageEnabledConf}
import almero.connector.source.DatasetType
import almero.connector.spi.{DatastorageConnectorFactory, ItemCode, SourceConnectorConfiguration}
import almero.connector.source.{ConnectorId, PropertyValues, SourcePropertyForm, SourceSection}
import almero.connector.spi.SourceConnectorConfiguration.features

import java.util.UUID
import scala.util.Try

class BigQueryProjectConnectorFactory extends DatastorageConnectorFactory {

  /**
   * Computed once per factory instance; the same connector id names both the configuration and its
   * form.
   */
  val configuration: SourceConnectorConfiguration =
    SourceConnectorConfiguration(
      connectorId = BigQueryProjectConnectorFactory.connectorId,
      forms = SourcePropertyForm(
        uuid = UUID.fromString("9890739a-a39a-45a3-a34e-a368a90ca597"),
        name = BigQueryProjectConnectorFactory.connectorId.name,
        sections = Vector(
          SourceSection(
            "BigQuery Connection Info",
            Vector(
              projectIdConfig,
              billingProjectIdConfig,
              jsonKeyConfig
            )
          ),
          SourceSection(
            "BigQuery fingerprint job Info",
            Vector(
              projectIdFingerprintConfig,
              jsonKeyFingerprintConfig,
              fingerprintSamplingAmountConfig,
              fingerprintMaxBlocksConfig
            )
          ),
          SourceSection(
            "Proxy Info",
            Vector(
              proxySchemeConfig,
              proxyHostConfig,
              proxyPortConfig,
              proxyUserConfig,
              proxyPasswordConfig
            )
          ),
          SourceSection(
            "Inventory",
            Vector(
              filterConf,
              partitionPattern
            )
          ),
          SourceSection(
            "Schema Analysis",
            Vector(
              shouldRetrieveKeysConfig
            )
          ),
          SourceSection(
            "Lineage",
            Vector(
              viewLineageEnabledConf
            )
          )
        )
      ),
      metadata = BigQueryMetadata.all,
      datasetType = DatasetType,
      supportedItemCodes = Vector(ItemCode.datasetCode.code),
      features = features[BigQueryProjectConnector]
    )

  /**
   * The name given here becomes the connection code passed to the builder, and a missing project
   * id or key comes back as a Failure rather than a thrown exception.
   */
  override def newConnector(
      connection: PropertyValues,
      name: String
  ): Try[BigQueryProjectConnector] =
    BigQueryProjectConnector(connection, name)
}

object BigQueryProjectConnectorFactory {
  val connectorId: ConnectorId = ConnectorId("BigQuery")
}
