/*
 * Declares the typed property descriptors for a BigQuery connection, each pairing a fixed UUID
 * with a config key and a display label, and builds a BigQueryConfiguration from the values
 * supplied for them. The from method reads only the filter, partition pattern and the two
 * fingerprint limits. It chains these reads in a Try, so a bad filter or regex fails the whole
 * build instead of yielding a partial configuration.
 */
package almero.connector.google.cloud.bigquery

import almero.connector.config.{ConfigPropertyKey, FileConfiguration}
import almero.connector.filter.{Filter, FilterConfiguration, FilterParser}
import almero.connector.source.{PropertyValues, SourceConnectionConfigurationProperty}

import java.util.UUID
import java.util.regex.Pattern
import scala.util.{Success, Try}
import almero.connector.libs.scala.Extensions._

/**
 * Holds the settings the connector uses after parsing; each Option field is None when its property
 * was not supplied.
 */
final case class BigQueryConfiguration(
    connectionCode: String,
    filter: Filter,
    fingerprintSamplingAmount: Option[Int],
    fingerprintMaxBlocks : Option[Int],
    partitionPattern: Option[Pattern],
)

/**
 * This Companion Object defines each required and optional properties used by the Google BigQuery Connector.
 */
object BigQueryConfiguration {
  /**
   * The requiredX factories mark a property as mandatory, while string, number and password leave
   * it optional; the UUID and key together identify the property.
   */
  val projectIdConfig =
    SourceConnectionConfigurationProperty.requiredString(
      UUID.fromString("4ff73d0d-5bf1-4e18-95b5-4d2d60d0315d"),
      ConfigPropertyKey("connection.project_id"),
      "Connection Project Id"
    )

  val jsonKeyConfig = SourceConnectionConfigurationProperty.requiredPassword(
    UUID.fromString("ea1491d2-74db-4534-8491-7e2911da92ee"),
    ConfigPropertyKey("connection.json_key"),
    "JsonKey"
  )

  val billingProjectIdConfig = SourceConnectionConfigurationProperty.string(
    UUID.fromString("9e52d2c6-1614-4d12-a319-986ee652ff7a"),
    ConfigPropertyKey("connection.billing_project_id"),
    "Billing Project Id"
  )

  val jsonKeyFingerprintConfig =
    SourceConnectionConfigurationProperty.password(
      UUID.fromString("03b4d75e-224f-4d42-b32c-bd18bc5dbe51"),
      ConfigPropertyKey("fingerprint.json_key"),
      "JsonKey for fingerprint job"
    )

  val projectIdFingerprintConfig = SourceConnectionConfigurationProperty.string(
    UUID.fromString("beeff458-3119-44a2-b90e-3f378039edb0"),
    ConfigPropertyKey("fingerprint.project_id"),
    "Project Id for fingerprint job"
  )

  val fingerprintSamplingAmountConfig =
    SourceConnectionConfigurationProperty.number(
      UUID.fromString("28e6da06-9316-46de-93c8-73780728c813"),
      ConfigPropertyKey("fingerprint.sampling_amount"),
      "Max number of lines sampled from fingerprinting"
    )

  val fingerprintMaxBlocksConfig = SourceConnectionConfigurationProperty.number(
    UUID.fromString("957079ba-63bd-4943-8ef1-eca9c7b6561f"),
    ConfigPropertyKey("fingerprinting.max_blocks"),
    "Max number of blocks read from fingerprinting"
  )

  /**
   * Enumeration limits accepted values to the listed schemes, https or http.
   */
  val proxySchemeConfig = SourceConnectionConfigurationProperty.enumeration(
    UUID.fromString("1716d836-9ad0-4b4c-9af0-ac6334556be6"),
    ConfigPropertyKey("proxy.scheme"),
    "Proxy Scheme",
    Seq(
      "https",
      "http"
    )
  )

  val proxyHostConfig = SourceConnectionConfigurationProperty.string(
    UUID.fromString("307c1879-02fe-4a9f-aba1-8fdf03139255"),
    ConfigPropertyKey("proxy.hostname"),
    "Proxy Host"
  )

  val proxyPortConfig = SourceConnectionConfigurationProperty.number(
    UUID.fromString("b5874797-3c43-4d7b-8a14-483d3f2dcc13"),
    ConfigPropertyKey("proxy.port"),
    "Proxy Port"
  )

  val proxyUserConfig = SourceConnectionConfigurationProperty.string(
    UUID.fromString("7e627f94-9cbe-4756-a72c-a62b58def265"),
    ConfigPropertyKey("proxy.username"),
    "Proxy User Name"
  )

  val proxyPasswordConfig =
    SourceConnectionConfigurationProperty.password(
      UUID.fromString("991e467d-ec57-4b95-8bac-55a00ddf48ff"),
      ConfigPropertyKey("proxy.password"),
      "Proxy Password"
    )

  /**
   * Stored as a plain string here; from compiles it into a java.util.regex.Pattern, so an invalid
   * expression makes from return a Failure.
   */
  val partitionPattern = SourceConnectionConfigurationProperty.string(
    UUID.fromString("50759ca8-a304-4fc5-8097-ff7affb84203"),
    ConfigPropertyKey("inventory.partition.pattern"),
    "Inventory Partition Pattern"
  )

  /**
   * Declared as a free-form string property; from does not read it, so no value is checked or
   * converted here.
   */
  val shouldRetrieveKeysConfig = SourceConnectionConfigurationProperty.string(
    UUID.fromString("91972cbc-374e-4cc6-aafa-77ee50de3d16"),
    ConfigPropertyKey("schema_analysis.retrieve_keys"),
    "Retrieve Primary Keys and Foreign Keys"
  )

  val viewLineageEnabledConf = SourceConnectionConfigurationProperty.string(
    UUID.fromString("e66c42fb-5547-4e05-97d4-5b8694f18c1a"),
    ConfigPropertyKey("lineage.view.enabled"),
    "Lineage View Enabled"
  )

  def from(
      connectionCode: String,
      configuration: PropertyValues,
      filterParser: FilterParser
  ): Try[BigQueryConfiguration] = {

    // Try comprehension: the first Failure stops evaluation and is returned, while the '='
    // bindings are plain values that cannot fail.
    for {
      // With no filter property set, the result defaults to Filter.Always; otherwise the value
      // goes to FileConfiguration.readString and the text to filterParser.parse, and a failure of
      // either step fails the build.
      filter <- configuration(FilterConfiguration.filterConf)
        .map { filterConfig =>
          FileConfiguration
            .readString(filterConfig)
            .flatMap(filterParser.parse)
        }
        .getOrElse(Success(Filter.Always))
      // Turns Option[Try[Pattern]] into Try[Option[Pattern]]: an unset property gives
      // Success(None), "part_.*" gives Success(Some(pattern)), and "[a-" gives a Failure from
      // Pattern.compile.
      partitionPattern <- configuration(BigQueryConfiguration.partitionPattern)
        .map(p => Try(Pattern.compile(p)))
        .sequence
      // Numbers are passed through unchecked, so zero or negative values reach the configuration
      // as given.
      fpSamplingAmount = configuration(BigQueryConfiguration.fingerprintSamplingAmountConfig)
      fpMaxBlocks = configuration(BigQueryConfiguration.fingerprintMaxBlocksConfig)
    } yield BigQueryConfiguration(
      connectionCode = connectionCode,
      filter = filter,
      fingerprintSamplingAmount = fpSamplingAmount,
      fingerprintMaxBlocks =  fpMaxBlocks,
      partitionPattern = partitionPattern
    )
  }
}
