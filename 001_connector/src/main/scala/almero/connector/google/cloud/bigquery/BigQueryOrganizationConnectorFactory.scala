/*
 * Describes the BigQuery organization connector to the platform: the form the user fills in,
 * grouped into titled sections, together with metadata, supported item codes and features.
 * newConnector reads two boolean flags from the connection properties, builds a
 * BigQueryClientConfiguration from them and passes it, along with the properties and the
 * connection name, to BigQueryOrganizationConnector.apply. A flag that does not parse, or any
 * failure during connector setup, comes back as a Failure.
 */
package almero.connector.google.cloud.bigquery

import java.util.UUID

import almero.connector.filter.FilterConfiguration
import almero.connector.google.cloud.bigquery.BigQueryConfiguration.{
  billingProjectIdConfig,
  fingerprintMaxBlocksConfig,
  fingerprintSamplingAmountConfig,
  jsonKeyConfig,
  shouldRetrieveKeysConfig,
  viewLineageEnabledConf
}
import almero.connector.google.cloud.bigquery.BigQueryConfiguration.partitionPattern
import almero.connector.google.cloud.bigquery.BigQueryConfiguration.{
  proxyHostConfig,
  proxyPasswordConfig,
  proxyPortConfig,
  proxySchemeConfig,
  proxyUserConfig
}
import almero.connector.source.{
  ConnectorId,
  DatasetType,
  NumberSourceConnectionConfigurationProperty,
  PropertyValues,
  SourceConnectionConfigurationProperty,
  SourcePropertyForm,
  SourceSection,
  StringSourceConnectionConfigurationProperty
}
import almero.connector.spi.{DatastorageConnectorFactory, ItemCode, SourceConnectorConfiguration}

import scala.util.Try

/** Companion object. */
object BigQueryOrganizationConnectorFactory {

  /** Connector's id. */
  val connectorId: ConnectorId = ConnectorId("BigQueryOrganization")
}

/** A factory for Google BigQuery organization connectors.
  */
class BigQueryOrganizationConnectorFactory extends DatastorageConnectorFactory {

  /** Configuration form and features of the connector. */
  val configuration: SourceConnectorConfiguration = {
    // The form's UUID is a constant literal, so every factory instance yields the same form id;
    // each section lists its properties in the order they are declared.
    SourceConnectorConfiguration(
      connectorId = BigQueryOrganizationConnectorFactory.connectorId,
      forms = SourcePropertyForm(
        uuid = UUID.fromString("2a25e25c-923e-43d1-9421-4c53c764620d"),
        name = BigQueryOrganizationConnectorFactory.connectorId.name,
        sections = Vector(
          SourceSection(
            "BigQuery Connection Info",
            Vector[SourceConnectionConfigurationProperty](
              jsonKeyConfig,
              billingProjectIdConfig
            )
          ),
          SourceSection(
            "BigQuery fingerprint job Info",
            Vector[NumberSourceConnectionConfigurationProperty](
              fingerprintSamplingAmountConfig,
              fingerprintMaxBlocksConfig
            )
          ),
          SourceSection(
            "Proxy Info",
            Vector[SourceConnectionConfigurationProperty](
              proxySchemeConfig,
              proxyHostConfig,
              proxyPortConfig,
              proxyUserConfig,
              proxyPasswordConfig
            )
          ),
          SourceSection(
            "Inventory",
            Vector[StringSourceConnectionConfigurationProperty](
              FilterConfiguration.filterConf,
              partitionPattern
            )
          ),
          SourceSection(
            "Schema Analysis",
            Vector[StringSourceConnectionConfigurationProperty](shouldRetrieveKeysConfig)
          ),
          SourceSection(
            "Lineage",
            Vector[StringSourceConnectionConfigurationProperty](viewLineageEnabledConf)
          )
        )
      ),
      metadata = BigQueryMetadata.all,
      datasetType = DatasetType,
      supportedItemCodes = Vector(ItemCode.datasetCode.code),
      features = SourceConnectorConfiguration.features[BigQueryOrganizationConnector]
    )
  }

  /**
   * The name argument becomes the connection code that BigQueryConfiguration.from receives.
   */
  override def newConnector(connection: PropertyValues, name: String): Try[BigQueryOrganizationConnector] = {
    // An absent value defaults to true. Scala's toBoolean accepts only "true" or "false", ignoring
    // case. Any other value makes the returned Try a Failure with IllegalArgumentException.
    val shouldRetrieveKeysTry = Try(connection(shouldRetrieveKeysConfig).getOrElse("true").toBoolean)
    // Same rule as the keys flag: absent means true, and a value such as "yes" yields a Failure.
    val viewLineageEnabledTry = Try(connection(viewLineageEnabledConf).getOrElse("true").toBoolean)
    // Both flags are parsed eagerly, but the for-comprehension stops at the first Failure, so a
    // bad keys flag is reported even when the lineage flag is also invalid.
    val clientConfigTry = for {
      shouldRetrieveKeys <- shouldRetrieveKeysTry
      viewLineageEnabled <- viewLineageEnabledTry
    } yield BigQueryClientConfiguration(shouldRetrieveKeys = shouldRetrieveKeys, viewLineageEnabled = viewLineageEnabled)
    // flatMap stops a failed flag parse before any credentials or clients are created.
    clientConfigTry.flatMap(clientConfig => BigQueryOrganizationConnector(connection, name, clientConfig))
  }
}
