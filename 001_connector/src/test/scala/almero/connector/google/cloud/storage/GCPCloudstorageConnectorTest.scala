package almero.connector.google.cloud.storage

import almero.connector.filesystem.FileSystemTechnicalMetadata
import almero.connector.google.cloud.{FormValues, GoogleStandIn}
import almero.connector.property.StandardTechnicalMetadata
import almero.connector.source.{SourceDataset, ZeePath}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterAll, BeforeAll, Test}

import java.nio.file.Files
import scala.util.Using

/** Cloud Storage has no proxy setting: it reaches the stand-in through the JVM's proxy properties. */
class GCPCloudstorageConnectorTest {
  import GCPCloudstorageConnectorTest._

  private val factory = new GCPCloudstorageConnectorFactory

  private def paths(values: (String, String)*): Vector[String] =
    Using.resource(factory.newConnector(connection(values: _*), "gcs").get)(_.inventory().get.map(_.path.escapedValue).toVector)

  private def connection(values: (String, String)*) =
    FormValues(factory.configuration, Seq("connection.project_id" -> "demo-project", "connection.json_key" -> jsonKey) ++ values: _*)

  /**
   * The files under the listed roots (a bucket or a folder of it) that the filter keeps, each
   * extracted with its bucket, blob name, storage class, format and, for a CSV file, its header.
   */
  @Test def inventoryAndExtract(): Unit = Using.resource(
    factory.newConnector(connection("inventory.bucket_list" -> " landing-bucket/orders/2024/06 archive-bucket//",
      "inventory.filter" -> "name like '*.csv' or bucket = 'archive-bucket'"), "gcs").get
  ) { gcs =>
    assertEquals(Vector("/landing-bucket/orders/2024/06/orders.csv", "/archive-bucket/2023/orders.json"), gcs.inventory().get.toVector.map(_.path.escapedValue))

    val csv = gcs.extractItems(ZeePath.from("/landing-bucket/orders/2024/06/orders.csv").get).get.head.asInstanceOf[SourceDataset]
    assertEquals(Vector("order_id", "customer, name", "amount"), csv.fields.map(_.name.value))
    val metadata = csv.technicalMetadata
    assertEquals(
      Seq("landing-bucket", "orders/2024/06/orders.csv", "csv"),
      Seq(FileSystemTechnicalMetadata.bucketMd, FileSystemTechnicalMetadata.blobNameMd, StandardTechnicalMetadata.format).map(metadata.get(_).get)
    )
    assertEquals("{Blob name=orders/2024/06/orders.csv, Bucket=landing-bucket, Storage class=[STANDARD], Format=csv}", metadata.toString)
  }

  /** Without a bucket list, every bucket of the project that the bucket conditions keep. */
  @Test def bucketsOfTheProject(): Unit = {
    assertEquals(Vector("/archive-bucket/2023/orders.json"), paths("inventory.filter" -> "bucket = 'archive-bucket'"))
    assertEquals(Vector("/landing-bucket/readme.txt"), paths("inventory.bucket_list" -> "", "inventory.filter" -> "name = 'readme.txt'"))
    assertTrue(factory.newConnector(connection("inventory.filter" -> "table = 'x'"), "gcs").isFailure)
  }
}

object GCPCloudstorageConnectorTest {

  /** The example key, its token endpoint on the stand-in's port. */
  private lazy val jsonKey = Files.readString(GoogleStandIn.JSON_KEY).replace("127.0.0.1:8449", "127.0.0.1:" + GoogleStandIn.port())

  @BeforeAll def proxy(): Unit = {
    System.setProperty("https.proxyHost", "127.0.0.1")
    System.setProperty("https.proxyPort", GoogleStandIn.port().toString)
  }

  @AfterAll def noProxy(): Unit = {
    System.clearProperty("https.proxyHost")
    System.clearProperty("https.proxyPort")
  }
}
