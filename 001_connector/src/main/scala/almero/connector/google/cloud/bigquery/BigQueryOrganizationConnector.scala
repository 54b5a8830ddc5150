/*
 * Builds a BigQuery connector that scans every project the ResourceManager lists for the
 * configured credentials, narrowing projects, datasets and tables with wider and wider slices of
 * one parsed filter. The companion's apply parses the configuration, loads the JSON key
 * credentials and picks a client holder, and any failed step ends the for-comprehension as a
 * Failure. The class then supplies the hooks its abstract parent calls: listing projects,
 * accepting datasets and tables, and converting between a three-part path and a TableRef.
 */
package almero.connector.google.cloud.bigquery

import com.google.cloud.bigquery.{DatasetId, TableId}
import com.google.cloud.resourcemanager.ResourceManager
import com.google.cloud.resourcemanager.ResourceManager.{ProjectField, ProjectListOption}
import org.slf4j.LoggerFactory
import almero.connector.ConnectorConfigurationException
import almero.connector.commons.log.TracingContext
import almero.connector.filter.{Filter, FilterItem, FilterParser, FilterValue}
import almero.connector.google.cloud.bigquery.BigQueryConfiguration.jsonKeyConfig
import almero.connector.google.cloud.bigquery.BigQueryFilters.{datasetFilterKey, projectFilterKey}
import almero.connector.libs.scala.Extensions.OptionExtension
import almero.connector.source.{PropertyValues, ZeePath}

import scala.jdk.CollectionConverters._
import scala.util.{Failure, Success, Try}

/** Companion object. */
object BigQueryOrganizationConnector {

  /**
   * The parser knows the project, dataset and table keys, and BigQueryConfiguration.from uses it
   * to parse the connector's filter.
   */
  private val filterParser = FilterParser(projectFilterKey, datasetFilterKey, BigQueryFilters.tableFilterKey)

  /** Creates a connector from connector properties.
    *
    * The ResourceManager used to list the projects of the organization is built from the JSON key credentials. When a
    * billing project is configured, a single client is used for it; otherwise a client is created per project.
    */
  def apply(
      configuration: PropertyValues,
      connectionCode: String,
      clientConfig: BigQueryClientConfiguration
  ): Try[BigQueryOrganizationConnector] = {
    // One transport factory is created up front and shared by credential loading, the resource
    // manager and the clients.
    val transportFactory = GCPHelper.createTransportFactory(configuration)
    for {
      bqConfig    <- BigQueryConfiguration.from(connectionCode, configuration, filterParser)
      // An absent JSON key becomes a Failure carrying a ConnectorConfigurationException that names
      // the jsonKeyConfig property.
      jsonKey     <- JsonKeyConfig.from(configuration, jsonKeyConfig).toTry(
        new ConnectorConfigurationException(jsonKeyConfig, "Missing JsonKey credentials")
      )
      credentials <- GCPHelper.loadCredentials(jsonKey, transportFactory)
      resourceManager = GCPHelper.createResourceManager(transportFactory, credentials)
      // With a billing project set, one client is bound to that project; without one, the holder
      // works per project.
      clientHolder    = configuration(BigQueryConfiguration.billingProjectIdConfig) match {
        case Some(billingProject) => ClientHolder.single(billingProject, jsonKey, transportFactory, clientConfig)
        case None                 => ClientHolder.byProject(jsonKey, transportFactory, clientConfig)
      }
    } yield new BigQueryOrganizationConnector(bqConfig, clientHolder, resourceManager)
  }
}

/** A connector dedicated to scan an entire Google BigQuery organization.
  *
  * The projects to scan are listed through the ResourceManager and filtered with the project part of the filter.
  */
class BigQueryOrganizationConnector(
    config: BigQueryConfiguration,
    clientHolder: ClientHolder,
    resourceManager: ResourceManager
) extends BigQueryAbstractConnector(config, clientHolder) {

  private val logger = LoggerFactory.getLogger(classOf[BigQueryOrganizationConnector])

  /**
   * Built from the project part of the filter only, so it can be checked against an item that
   * carries just a project id, as listProjects does.
   */
  private val projectFilter: Filter = config.filter.partial(projectFilterKey)
  /**
   * Covers the project and dataset keys, matching the two fields that filterDataset puts into its
   * item.
   */
  private val datasetFilter: Filter = config.filter.partial(projectFilterKey, datasetFilterKey)

  override protected def kind: String = "organization"

  /**
   * For dataset "sales" in project "p1", the item checked is project=p1, dataset=sales.
   */
  override protected def filterDataset(datasetId: DatasetId): Boolean = {
    val matches = datasetFilter.matches(
      FilterItem(
        projectFilterKey -> FilterValue.text(datasetId.getProject),
        datasetFilterKey -> FilterValue.text(datasetId.getDataset)
      )
    )

    logger.debug(
      "bigquery_organization_filter_dataset_applied, projectId={} dataset={} matches={}",
      datasetId.getProject,
      datasetId.getDataset,
      matches
    )

    matches
  }

  override protected def filterTable(tableId: TableId): Boolean = {
    // Tables are checked against the full filter, since the item carries all three keys.
    val matches = config.filter.matches(
      FilterItem(
        projectFilterKey -> FilterValue.text(tableId.getProject),
        datasetFilterKey -> FilterValue.text(tableId.getDataset),
        BigQueryFilters.tableFilterKey -> FilterValue.text(tableId.getTable)
      )
    )

    logger.debug(
      "bigquery_organization_filter_table_applied, projectId={} dataset={} table={} matches={}",
      tableId.getProject,
      tableId.getDataset,
      tableId.getTable,
      matches
    )

    matches
  }

  // Encoding of the path is (project,dataset,table)
  override protected def refToPath(tableRef: TableRef): Try[ZeePath] =
    // Path parts are ordered project, dataset, table, and pathToRef reads them back by the same
    // positions.
    ZeePath.from(Vector(tableRef.project, tableRef.dataset, tableRef.table))

  // Decoding of the path to project,dataset,table
  // Fails if the path is not exactly 3 parts long.
  override protected def pathToRef(path: ZeePath): Try[TableRef] = path.parts match {
    // Matching is by position only: a path p1/sales/orders yields TableRef("p1", "sales",
    // "orders").
    case Seq(projectPart, groupPart, datasetPart) =>
      Success(TableRef(projectPart.value, groupPart.value, datasetPart.value))
    case _                                        =>
      // Any other length, such as a two-part path, is rejected instead of being padded or
      // truncated.
      Failure(new IllegalArgumentException(s"invalid_argument_number, should be 3, $path"))
  }

  /**
   * Only building the iterator runs inside the Try; later pages are fetched as the caller consumes
   * it, so errors from those pages reach the consumer rather than this Try.
   */
  override protected def listProjects(ctx: TracingContext): Try[Iterator[String]] = Try {
    logger.info("big_query_{}_list_projects_start {}", kind: Any, ctx)

    // Only the PROJECT_ID field is requested, since nothing else is read from each project.
    resourceManager
      .list(ProjectListOption.fields(ProjectField.PROJECT_ID))
      .iterateAll()
      .iterator()
      .asScala
      .map(_.getProjectId)
      .withFilter { pid =>
        // withFilter is lazy on an iterator, so each project is tested only when the consumer
        // reaches it.
        projectFilter.matches(
          FilterItem(projectFilterKey -> FilterValue.text(pid))
        )
      }
  }
}
