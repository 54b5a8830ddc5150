/*
 * Checks the organization-wide BigQuery connector built from form values. It covers an inventory
 * limited by a project filter, the extraction of a kept table, and a failed connector for a
 * malformed flag.
 */
package almero.connector.google.cloud.bigquery

import almero.connector.google.cloud.FormValues
import almero.connector.source.{SourceDataset, ZeePath}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.util.Using

class BigQueryOrganizationConnectorTest {
  private val factory = new BigQueryOrganizationConnectorFactory

  /** The projects listed by the Resource Manager that the filter's project conditions keep. */
  @Test def inventoryAndExtractOfTheFilteredProjects(): Unit = {
    // The filter keeps only lake-project, so exactly its two finance tables are listed.
    val values = FormValues(factory.configuration, FormValues.standIn :+ ("inventory.filter" -> "project = 'lake-project'"): _*)
    Using.resource(factory.newConnector(values, "bq-org").get) { bq =>
      assertEquals(
        Vector("/lake-project/finance/ledger", "/lake-project/finance/ledger_by_day"),
        bq.inventory().get.map(_.path.escapedValue).toVector
      )
      val ledger = bq.extractItems(ZeePath.from("/lake-project/finance/ledger").get).get.head.asInstanceOf[SourceDataset]
      assertEquals(Vector("entry_id", "booked_on", "amount"), ledger.fields.map(_.name.value))
      // The range partitioning of ledger is reported as its start, end and interval joined by
      // commas.
      assertEquals("0, 1000, 100", ledger.technicalMetadata.get(BigQueryMetadata.partitionRangeTm).get)
    }
  }

  /** A flag other than true or false is a failed connector, not an exception. */
  @Test def badFlagFailsTheConnector(): Unit = {
    val values = FormValues(factory.configuration, FormValues.standIn :+ ("schema_analysis.retrieve_keys" -> "yes"): _*)
    assertTrue(factory.newConnector(values, "bq-org").isFailure)
  }
}
