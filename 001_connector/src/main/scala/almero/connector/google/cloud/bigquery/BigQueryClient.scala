/*
 * Wraps one project's BigQuery service together with the connection's extraction flags and turns
 * BigQuery tables into source datasets. A caller resolves a TableRef with getTable, where a ref
 * with `*` reads the last matching table by name. It then passes that table and the query from
 * getSqlQuery to datasetFromSource. datasetFromSource assembles the schema from extractSchema, a
 * technical metadata map and, when enabled, the primary and foreign keys. The companion builds the
 * service from either a JSON key or credentials.
 */
package almero.connector.google.cloud.bigquery

import com.google.auth.Credentials
import com.google.auth.http.HttpTransportFactory
import com.google.cloud.bigquery._
import almero.connector.google.cloud.datacatalog.bigquery.BigQueryRules
import almero.connector.jdk.PropertyValueMap
import almero.connector.source.{ForeignKey => SourceForeignKey, _}

import java.time.Instant
import scala.jdk.CollectionConverters._
import scala.util.{Success, Try}

/**
 * A BigQuery service of one project (the project that runs and bills the queries) with the
 * connection's extraction flags.
 */
final class BigQueryClient(val bigQuery: BigQuery, clientConfig: BigQueryClientConfiguration) {

  def listDatasets(projectId: String): Try[Iterator[DatasetId]] =
    Try(bigQuery.listDatasets(projectId).iterateAll().iterator().asScala.map(_.getDatasetId))

  def listTables(datasetId: DatasetId): Try[Iterator[TableId]] =
    Try(bigQuery.listTables(datasetId).iterateAll().iterator().asScala.map(_.getTableId))

  /**
   * None when the table does not exist. A ref with `*` stands for the tables it matches (the
   * partitions of one table), read from the last of them by name, such as the latest date.
   */
  def getTable(tableRef: TableRef): Try[Option[Table]] =
    // The BigQuery client returns null for a table that does not exist, and Option turns that null
    // into None; an error raised by the call becomes a Failure.
    if (!tableRef.isMultiTable) Try(Option(bigQuery.getTable(TableId.of(tableRef.project, tableRef.dataset, tableRef.table))))
    else
      // The whole dataset is listed and filtered by the ref's pattern, and maxByOption compares
      // table names as strings, so of events_20240531 and events_20240601 the latter is read. When
      // no table matches, the result is Success(None) and no further call is made.
      listTables(DatasetId.of(tableRef.project, tableRef.dataset))
        .map(_.filter(tableRef.matches).maxByOption(_.getTable))
        .flatMap(_.fold[Try[Option[Table]]](Success(None))(tableId => Try(Option(bigQuery.getTable(tableId)))))

  /** The query of a view or materialized view, when view lineage is enabled. */
  def getSqlQuery(maybeTable: Option[Table]): Option[String] =
    // With view lineage disabled the result is None for every table. Otherwise only view and
    // materialized view definitions yield a query; any other definition, null included, gives
    // None.
    maybeTable.filter(_ => clientConfig.viewLineageEnabled).map(_.getDefinition[TableDefinition]).collect {
      case view: ViewDefinition                 => view.getQuery
      case materialized: MaterializedViewDefinition => materialized.getQuery
    }

  /**
   * The dataset of a table: its schema, its metadata, its keys when they are to be retrieved
   * (foreign keys point at the path `refToPath` gives the referenced table) and the SQL query of a
   * view, from which the platform draws the view's lineage.
   */
  def datasetFromSource(
      tableRef: TableRef,
      table: Table,
      path: ZeePath,
      refToPath: TableRef => Try[ZeePath],
      maybeSqlQuery: Option[String]
  ): SourceDataset = {
    import BigQueryMetadata._
    // The definition may be null, so every read of it goes through Option. At most one of standard
    // and materialized is defined, and partitioning and clustering come from whichever one is.
    val definition = table.getDefinition[TableDefinition]
    val standard = Option(definition).collect { case d: StandardTableDefinition => d }
    val materialized = Option(definition).collect { case d: MaterializedViewDefinition => d }
    val timePartitioning = standard.flatMap(d => Option(d.getTimePartitioning))
      .orElse(materialized.flatMap(d => Option(d.getTimePartitioning)))
    val rangePartitioning = standard.flatMap(d => Option(d.getRangePartitioning))
      .orElse(materialized.flatMap(d => Option(d.getRangePartitioning)))
    val clustering = standard.flatMap(d => Option(d.getClustering)).orElse(materialized.flatMap(d => Option(d.getClustering)))
    // Both helpers map a null input to null rather than to the text "null".
    def time(millis: java.lang.Long): String = Option(millis).map(m => Instant.ofEpochMilli(m).toString).orNull
    def text(value: Any): String = Option(value).map(_.toString).orNull

    // Keys that do not apply to the table type get null: location is set only for standard tables,
    // and the refresh settings only for materialized views. The partitioned key is "true" or
    // "false" only for those two types. A range partitioning from 0 to 1000 by 100 is written "0,
    // 1000, 100", labels are written as "k=v, k2=v2", and partitionedBy holds the time
    // partitioning's type name, or "RANGE" when the table is range-partitioned.
    val metadata = PropertyValueMap
      .create()
      .put(projectTm, tableRef.project)
      .put(datasetTm, tableRef.dataset)
      .put(tableTm, tableRef.table)
      .put(tableTypeTm, text(Option(definition).map(_.getType).orNull))
      .put(createdTm, time(table.getCreationTime))
      .put(expirationTm, time(table.getExpirationTime))
      .put(lastModifiedTm, time(table.getLastModifiedTime))
      .put(numRowsTm, table.getNumRows)
      .put(sizeInBytesTm, table.getNumBytes)
      .put(longTermSizeInBytesTm, table.getNumLongTermBytes)
      .put(locationTm, standard.map(_.getLocation).orNull)
      .put(enableRefreshTm, text(materialized.map(_.getEnableRefresh).orNull))
      .put(lastRefreshTimeTm, time(materialized.map(_.getLastRefreshTime).orNull))
      .put(refreshIntervalTm, materialized.map(_.getRefreshIntervalMs).orNull)
      .put(partitionedTm, standard.orElse(materialized).map(_ => (timePartitioning.isDefined || rangePartitioning.isDefined).toString).orNull)
      .put(partitionedByTm, timePartitioning.map(_.getType.toString).orElse(rangePartitioning.map(_ => "RANGE")).orNull)
      .put(partitionFieldTm, timePartitioning.map(_.getField).orElse(rangePartitioning.map(_.getField)).orNull)
      .put(partitionFilterTm, text(table.getRequirePartitionFilter))
      .put(
        partitionRangeTm,
        rangePartitioning.map(_.getRange).map(r => s"${r.getStart}, ${r.getEnd}, ${r.getInterval}").orNull
      )
      .put(clusteringFieldsTm, clustering.map(_.getFields.asScala.mkString(", ")).orNull)
      .put(labelsTm, Option(table.getLabels).filter(!_.isEmpty).map(_.asScala.map { case (k, v) => s"$k=$v" }.mkString(", ")).orNull)
      .put(sqlQuery, maybeSqlQuery.orNull)
      .put(sqlDialect, maybeSqlQuery.map(_ => definition match {
        // A view's query is legacy SQL unless it says otherwise.
        case view: ViewDefinition if view.useLegacySql != java.lang.Boolean.FALSE => "legacy"
        // The dialect is set only when there is a query. A view whose useLegacySql is null or TRUE
        // counts as legacy, because Scala's != compares the boxed value by equality; a
        // materialized view is always standard.
        case _                                                                     => "standard"
      }).orNull)

    // When keys are not to be retrieved this is None, which leaves both the primary key and the
    // foreign keys empty.
    val constraints = Option(table.getTableConstraints).filter(_ => clientConfig.shouldRetrieveKeys)
    SourceDataset(
      name = SourceItemName(tableRef.table),
      nativePath = path,
      description = Option(table.getDescription),
      fields = extractSchema(table),
      primaryKey = constraints.flatMap(c => Option(c.getPrimaryKey)).map(_.getColumns.asScala.toVector).getOrElse(Vector.empty),
      foreignKeys = constraints.flatMap(c => Option(c.getForeignKeys)).map(_.asScala.toVector).getOrElse(Vector.empty).flatMap { key =>
        // A foreign key whose referenced table cannot be given a path (refToPath fails) is dropped
        // rather than failing the whole dataset. Its referencing and referenced columns stay
        // paired by position.
        val target = key.getReferencedTable
        refToPath(TableRef(target.getProject, target.getDataset, target.getTable)).toOption.map { targetPath =>
          val columns = key.getColumnReferences.asScala.toVector
          SourceForeignKey(targetPath, Option(key.getName), columns.map(_.getReferencingColumn), columns.map(_.getReferencedColumn))
        }
      },
      technicalMetadata = metadata,
      updateTime = Option(table.getLastModifiedTime).map(Instant.ofEpochMilli(_))
    )
  }

  /**
   * The fields of the table's schema, depth first: a record is followed by its fields, named
   * `record.field`; `nativeIndex` is the 1-based position in that order.
   */
  def extractSchema(table: Table): Seq[SourceField] = {
    // A null FieldList, as for a field without subfields, yields nothing. Each field is rebuilt
    // with its full dotted name, and that name plus a dot becomes the prefix for its subfields, so
    // customer with name and email gives customer, customer.name, customer.email.
    def flatten(prefix: String, fields: FieldList): Vector[Field] =
      Option(fields).map(_.asScala.toVector).getOrElse(Vector.empty).flatMap { field =>
        val named = field.toBuilder.setName(prefix + field.getName).build()
        named +: flatten(named.getName + ".", field.getSubFields)
      }
    // A table without a definition or schema passes null to flatten and gets no fields. The index
    // counts every flattened field, so in the order order_id, customer, customer.name,
    // customer.email the email field gets nativeIndex 4.
    flatten("", Option(table.getDefinition[TableDefinition]).flatMap(d => Option(d.getSchema)).map(_.getFields).orNull)
      .zipWithIndex
      .map { case (field, index) =>
        // The standard SQL type name, such as STRING, or STRUCT for a record, becomes the native
        // type and is mapped to a data type by BigQueryRules.
        val nativeType = field.getType.getStandardType.name
        SourceField(
          name = SourceItemName(field.getName),
          key = SourceFieldKey(field.getName),
          nativeIndex = index + 1,
          nativeType = nativeType,
          dataType = BigQueryRules.dataTypeOf(nativeType),
          description = Option(field.getDescription),
          nullable = field.getMode != Field.Mode.REQUIRED,
          multivalued = field.getMode == Field.Mode.REPEATED,
          sourceProperties = PropertyValueMap.create()
        )
      }
  }
}

object BigQueryClient {

  /**
   * Both overloads build the service for the project through GCPHelper and attach the flags; if
   * the service cannot be built, that Failure is returned unchanged.
   */
  def open(
      projectId: String,
      jsonKey: JsonKeyConfig,
      transportFactory: HttpTransportFactory,
      clientConfig: BigQueryClientConfiguration
  ): Try[BigQueryClient] =
    GCPHelper.fromProjectId(projectId, jsonKey, transportFactory).map(new BigQueryClient(_, clientConfig))

  def open(
      projectId: String,
      credentials: Credentials,
      transportFactory: HttpTransportFactory,
      clientConfig: BigQueryClientConfiguration
  ): Try[BigQueryClient] =
    GCPHelper.fromProjectId(projectId, credentials, transportFactory).map(new BigQueryClient(_, clientConfig))
}
