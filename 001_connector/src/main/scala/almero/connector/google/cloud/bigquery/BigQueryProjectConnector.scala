/*
 * Builds and runs a BigQuery connector confined to one configured project: the companion's apply
 * turns connection properties into a configuration, credentials and a client holder, and the class
 * answers the base connector's hooks for that single project. Datasets are screened by the dataset
 * part of the filter and tables by the whole filter. Inventory paths carry only dataset and table,
 * with the project always supplied from the scope.
 */
package almero.connector.google.cloud.bigquery

import com.google.cloud.bigquery.{DatasetId, TableId}
import almero.connector.filter.{Filter, FilterItem, FilterParser, FilterValue}
import almero.connector.google.cloud.bigquery.GCPHelper.createTransportFactory

import almero.connector.ConnectorConfigurationException
import almero.connector.commons.log.TracingContext
import almero.connector.google.cloud.bigquery.BigQueryConfiguration.{billingProjectIdConfig, jsonKeyConfig, projectIdConfig}
import almero.connector.libs.scala.Extensions._
import almero.connector.source.{PropertyValues, ZeePath}

import scala.util.{Failure, Success, Try}

class BigQueryProjectConnector(
    scopeProjectId: String,
    config: BigQueryConfiguration,
    clientHolder: ClientHolder
) extends BigQueryAbstractConnector(config, clientHolder) {

  override protected def kind: String = "project"

  /**
   * Built once from the dataset key alone, so a dataset can be judged before any of its tables are
   * known.
   */
  private val datasetFilter: Filter =
    config.filter.partial(BigQueryFilters.datasetFilterKey)

  override protected def filterDataset(datasetId: DatasetId): Boolean = datasetFilter.matches(
    FilterItem(
      BigQueryFilters.datasetFilterKey -> FilterValue.text(datasetId.getDataset)
    )
  )

  /**
   * Both keys are matched together, so a table passes only if the full filter accepts its dataset
   * and table names as a pair.
   */
  override protected def filterTable(tableId: TableId): Boolean = config.filter.matches(
    FilterItem(
      BigQueryFilters.datasetFilterKey -> FilterValue.text(
        tableId.getDataset
      ),
      BigQueryFilters.tableFilterKey -> FilterValue.text(tableId.getTable)
    )
  )

  override protected def refToPath(tableRef: TableRef): Try[ZeePath] =
    ZeePath.from(Vector(tableRef.dataset, tableRef.table))

  /**
   * Inverse of refToPath: a path with parts sales and orders becomes table orders in dataset sales
   * of the scope project, while any other part count, such as three, yields a Failure instead of
   * throwing.
   */
  override protected def pathToRef(path: ZeePath): Try[TableRef] =
    path.parts match {
      case Seq(groupPart, datasetPart) =>
        Success(TableRef(scopeProjectId, groupPart.value, datasetPart.value))
      case _ =>
        Failure(
          new IllegalArgumentException(s"invalid_argument_number, should be 2, $path")
        )
    }

  /**
   * The scope project is the only one ever listed, so no lookup is made here.
   */
  override protected def listProjects(ctx: TracingContext): Try[Iterator[String]] =
    Success(Iterator(scopeProjectId))

}

object BigQueryProjectConnector {
  /**
   * Knows just the dataset and table keys, the same keys the filter checks above look up.
   */
  private val filterParser = FilterParser(
    BigQueryFilters.datasetFilterKey,
    BigQueryFilters.tableFilterKey
  )

  def apply(
      configuration: PropertyValues,
      connectionCode: String
  ): Try[BigQueryProjectConnector] = {
    val transportFactory = createTransportFactory(configuration)
    for {
      config <- BigQueryConfiguration.from(connectionCode, configuration, filterParser)
      scopeProjectId <- configuration(projectIdConfig).toTry(() =>
        new ConnectorConfigurationException(projectIdConfig, "Missing ProjectId")
      )
      jsonKey <- JsonKeyConfig
        .from(configuration, jsonKeyConfig)
        .toTry(() =>
          new ConnectorConfigurationException(jsonKeyConfig, "Missing JsonKey credentials")
        )
      // Billing falls back to the scope project when no separate billing project is set.
      connectionProjectId = configuration(billingProjectIdConfig).getOrElse(scopeProjectId)
      // Unset means true; text that is not true or false in any letter case makes toBoolean throw,
      // which the mapping over Try turns into a Failure of the whole build.
      shouldRetrieveKeys = configuration(BigQueryConfiguration.shouldRetrieveKeysConfig)
        .getOrElse("true")
        .toBoolean
      viewLineageEnabled = configuration(BigQueryConfiguration.viewLineageEnabledConf)
        .getOrElse("true")
        .toBoolean
      fingerprintProjectId = configuration(BigQueryConfiguration.projectIdFingerprintConfig)
      fingerprintJsonKey = JsonKeyConfig.from(
        configuration,
        BigQueryConfiguration.jsonKeyFingerprintConfig
      )
      clientConfig = BigQueryClientConfiguration(
        shouldRetrieveKeys = shouldRetrieveKeys,
        viewLineageEnabled = viewLineageEnabled
      )
      // With neither a fingerprint project nor a fingerprint key, one client serves everything; if
      // either is set, a second client is made, borrowing the connection project or the main key
      // for whichever is missing.
      clientHolder =
        if (fingerprintProjectId.isEmpty && fingerprintJsonKey.isEmpty)
          ClientHolder.single(
            connectionProjectId,
            jsonKey,
            transportFactory,
            clientConfig
          )
        else
          ClientHolder.duo(
            connectionProjectId,
            jsonKey,
            fingerprintProjectId.getOrElse(connectionProjectId),
            fingerprintJsonKey.getOrElse(jsonKey),
            transportFactory,
            clientConfig
          )
    } yield new BigQueryProjectConnector(scopeProjectId, config, clientHolder)
  }
}
