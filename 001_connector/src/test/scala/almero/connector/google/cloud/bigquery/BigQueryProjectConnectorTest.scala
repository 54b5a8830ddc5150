/*
 * Exercises the project-level BigQuery connector against the fixed tables of demo-project. It
 * covers inventory with and without partition collapsing; extraction of schema, keys, metadata and
 * view query; data samples; fingerprint reads; the ref pattern itself; and settings that must
 * fail. Each test opens its own connector from the shared key and proxy settings plus its own
 * values, and closes it with Using.
 */
package almero.connector.google.cloud.bigquery

import almero.connector.google.cloud.FormValues
import almero.connector.jdk.JDataType
import almero.connector.sample.SampleFieldType
import almero.connector.source.{SourceDataset, ZeePath}
import almero.connector.spi.IteratorAccumulator
import com.google.cloud.bigquery.TableId
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.util.Using

class BigQueryProjectConnectorTest {
  private val factory = new BigQueryProjectConnectorFactory

  private def connector(values: (String, String)*): BigQueryProjectConnector =
    factory.newConnector(FormValues(factory.configuration, FormValues.standIn ++ values: _*), "bq").get

  private def dataset(connector: BigQueryProjectConnector, path: String): SourceDataset =
    connector.extractItems(ZeePath.from(path).get).get.head.asInstanceOf[SourceDataset]

  /**
   * The pattern matches an eight-digit suffix, so date-named tables such as events_20240601
   * collapse into one events_* entry.
   */
  private val partitioned = Seq("connection.project_id" -> "demo-project", "inventory.partition.pattern" -> "[0-9]{8}$")

  /**
   * The tables of every dataset, the date-suffixed ones as one `events_*` read from its latest
   * table; a table's schema with each record followed by its fields, its metadata and keys, and a
   * view's query.
   */
  @Test def inventoryAndExtract(): Unit = Using.resource(connector(partitioned: _*)) { bq =>
    assertEquals(
      Vector("/sales/orders", "/sales/order_lines", "/sales/orders_eu", "/sales/events_*", "/staging/orders_raw"),
      bq.inventory().get.map(_.path.escapedValue).toVector
    )

    val orders = dataset(bq, "/sales/orders")
    assertEquals(
      Vector("order_id", "customer", "customer.name", "customer.email", "tags", "amount", "ordered_at", "region"),
      orders.fields.map(_.name.value)
    )
    // Index 3 in the flattened order is customer.email, so its 1-based nativeIndex is 4.
    val email = orders.fields(3)
    assertEquals((4, "STRING", "Contact address"), (email.nativeIndex, email.nativeType, email.description.get))
    // The record customer has native type STRUCT, tags at index 4 is repeated, and order_id is
    // required, so it is not nullable.
    assertEquals(("STRUCT", true, false), (orders.fields(1).nativeType, orders.fields(4).multivalued, orders.fields.head.nullable))
    assertEquals(Vector("order_id"), orders.primaryKey)
    assertEquals("4", orders.technicalMetadata.get(BigQueryMetadata.numRowsTm).get.toString)
    assertEquals("ordered_at", orders.technicalMetadata.get(BigQueryMetadata.partitionFieldTm).get)

    // The schema of events_* is that of the last of its matching tables by name.
    assertEquals(Vector("event", "at", "user"), dataset(bq, "/sales/events_*").fields.map(_.name.value))
    val foreignKey = dataset(bq, "/sales/order_lines").foreignKeys.head
    // The foreign key of order_lines points at the path of orders, resolved through refToPath.
    assertEquals(("/sales/orders", Vector("order_id")), (foreignKey.targetPath.escapedValue, foreignKey.sourceFields))
    val view = dataset(bq, "/sales/orders_eu").technicalMetadata
    assertEquals("SELECT * FROM sales.orders WHERE region = 'EU'", view.get(BigQueryMetadata.sqlQuery).get)
    // A table that does not exist gives an empty result, not a failure.
    assertTrue(bq.extractItems(ZeePath.from("/sales/missing").get).get.isEmpty)
  }

  @Test def sample(): Unit = Using.resource(connector("connection.project_id" -> "demo-project")) { bq =>
    // The outer get unwraps the Try and the inner get unwraps the Option, which is None when no
    // sample is taken; two records are asked for here.
    val sample = bq.collectDataSample(ZeePath.from("/sales/orders").get, 2).get.get
    assertEquals(6, sample.fields.size)
    assertEquals(
      Vector(Vector("1", "", "new", "12.50", "2024-06-01T09:00:00Z", "EU"), Vector("2", "", "", "7.25", "2024-06-01T10:00:00Z", "US")),
      sample.records.map(_.map(_.toString))
    )
    // BYTES come as their base64 text
    val raw = bq.collectDataSample(ZeePath.from("/staging/orders_raw").get, 1).get.get
    assertEquals((SampleFieldType.STRING, "q83vEjQ="), (raw.fields(1).fieldType, raw.records.head(1).toString))
    // views are not sampled
    assertEquals(None, bq.collectDataSample(ZeePath.from("/sales/orders_eu").get, 2).get)
  }

  @Test def fingerprint(): Unit = Using.resource(connector("connection.project_id" -> "demo-project")) { bq =>
    val path = ZeePath.from("/sales/order_lines").get
    val names = Seq("order_id", "product")
    assertEquals(
      Map(JDataType.Long -> Seq("order_id"), JDataType.String -> Seq("product")),
      bq.resolveExistingFieldAndType(path, names).get.map { case (t, fields) => t -> fields.map(_.value) }
    )
    assertEquals(3L, bq.estimateCount(path).get)
    val rows = Vector.newBuilder[Map[String, Any]]
    var calls = ""
    // The accumulator is expected to receive init once, then readRow for each row, then end once;
    // the calls string records only the first and the last.
    bq.accumulateIterator(path, names, new IteratorAccumulator {
      override def init(): Unit = calls += "init "
      override def readRow(row: Map[String, Any]): Unit = rows += row
      override def end(): Unit = calls += "end"
    })
    assertEquals("init end", calls)
    // The order_id values come back as Long, matching the Long type resolved for that column
    // above.
    assertEquals(
      Vector(Map("order_id" -> 1L, "product" -> "tea"), Map("order_id" -> 3L, "product" -> "cups"), Map("order_id" -> 3L, "product" -> "tea")),
      rows.result()
    )
  }

  /** Every match of the pattern becomes `*`; a ref with `*` matches its tables, other characters literally. */
  @Test def partitionPatternCollapsing(): Unit = Using.resource(connector(partitioned: _*)) { bq =>
    // A name that matches the pattern has the match replaced by `*`, and a name without a match is
    // kept as it is.
    assertEquals(TableRef("p", "d", "events_*"), bq.tableRef(TableId.of("p", "d", "events_20240601")))
    assertEquals(TableRef("p", "d", "events"), bq.tableRef(TableId.of("p", "d", "events")))
    // The dot in the ref is matched literally, so aXb_1 does not match, and a table in another
    // project does not match either.
    val ref = TableRef("p", "d", "a.b_*")
    assertEquals(
      Seq(true, false, false),
      Seq(TableId.of("p", "d", "a.b_1"), TableId.of("p", "d", "aXb_1"), TableId.of("q", "d", "a.b_1")).map(ref.matches)
    )
  }

  @Test def badSettingsFailTheConnector(): Unit = {
    def fails(values: (String, String)*) =
      assertTrue(factory.newConnector(FormValues(factory.configuration, FormValues.standIn ++ values: _*), "bq").isFailure)
    // The failing cases are: no project id, an inventory filter on projects, and a partition
    // pattern that is not a valid regular expression.
    fails()
    fails("connection.project_id" -> "demo-project", "inventory.filter" -> "project = 'demo-project'")
    fails("connection.project_id" -> "demo-project", "inventory.partition.pattern" -> "[")
  }
}
