/*
 * Runs the Data Catalog connector against the Google stub with a fixed tag mapping that is set as
 * a system property for the whole class. The factory turns the mapping into metadata definitions.
 * Inventory lists BigQuery tables and views as /bigquery/<project>/<dataset>/<table>. Extraction
 * gives a dataset with its table tags as technical metadata and its column tags as field source
 * properties. @BeforeAll and @AfterAll both invalidate ConfigFactory's caches, so the property is
 * picked up before the tests and forgotten after them.
 */
package almero.connector.google.cloud.datacatalog;

import com.typesafe.config.ConfigFactory;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.google.cloud.GoogleStandIn;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.ZeePath;
import scala.jdk.javaapi.CollectionConverters;

import static almero.connector.google.cloud.common.CommonConfiguration.ORGANISATION_ID;
import static almero.connector.google.cloud.common.CommonConfiguration.PROJECT_ID;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.DATASET_ID;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.DATASET_TYPE;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.ORIGIN;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.PROJECT_ID_TM;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.TABLE_ID;
import static almero.connector.google.cloud.datacatalog.SourceMetadataMapper.metadataFieldIdOf;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GoogleDataCatalogConnectorTest {
    /** The tag mapping, as ExportTagTemplate writes it (the template's RICHTEXT field is left out). */
    private static final String TAGS = "[{\"id\":\"data_governance\",\"name\":\"Data governance\",\"fields\":["
            + "{\"id\":\"owner\",\"name\":\"Owner\",\"type\":\"STRING\"},"
            + "{\"id\":\"classification\",\"name\":\"Classification\",\"type\":\"ENUM\"},"
            + "{\"id\":\"certified\",\"name\":\"Certified\",\"type\":\"BOOL\"},"
            + "{\"id\":\"quality_score\",\"name\":\"Quality score\",\"type\":\"DOUBLE\"},"
            + "{\"id\":\"reviewed_at\",\"name\":\"Reviewed at\",\"type\":\"DATETIME\"}]},"
            + "{\"id\":\"privacy\",\"name\":\"Privacy\",\"fields\":["
            + "{\"id\":\"contains_pii\",\"name\":\"Contains PII\",\"type\":\"BOOL\"},"
            + "{\"id\":\"retention_days\",\"name\":\"Retention days\",\"type\":\"DOUBLE\"}]}]";

    @BeforeAll
    static void tagMapping() {
        System.setProperty("connector.google_data_catalog.tags", TAGS);
        // Without this, ConfigFactory would keep returning a config loaded before the property
        // existed.
        ConfigFactory.invalidateCaches();
    }

    @AfterAll
    static void noTagMapping() {
        System.clearProperty("connector.google_data_catalog.tags");
        // Dropping the caches again means later test classes read a config without the mapping.
        ConfigFactory.invalidateCaches();
    }

    @Test
    void inventoryAndExtractBigQueryTablesWithTheirTags() {
        GoogleDataCatalogConnectorFactory factory = new GoogleDataCatalogConnectorFactory();
        // 5 fixed metadata and the 7 mapped tag fields
        assertEquals(12, factory.configuration().metadata().size());
        // Organisation and project are both set; the expected inventory includes lake-project,
        // which is not the configured project.
        PropertyValueMap values = GoogleStandIn.connection()
                .put(ORGANISATION_ID, "1234567890")
                .put(PROJECT_ID, "demo-project");
        try (GoogleDataCatalogConnector connector = factory.newConnector(values, "catalog")) {
            // the tables and views of both projects; the metastore table and the fileset are left out
            Set<String> paths = new HashSet<>();
            // Collected into a set, so only which paths come back is checked, not their order.
            CollectionConverters.asJava(connector.inventory().get()).forEachRemaining(p -> paths.add(p.path().escapedValue()));
            assertEquals(Set.of("/bigquery/demo-project/sales/orders", "/bigquery/demo-project/sales/orders_eu",
                    "/bigquery/lake-project/finance/ledger"), paths);

            SourceDataset orders = extract(connector, "/bigquery/demo-project/sales/orders");
            assertEquals("orders", orders.name().value());
            // Each tag field becomes a metadata keyed by metadataFieldIdOf(template id, field id)
            // with the field's name as label. BOOL and ENUM values come back as strings, DOUBLE as
            // a number and DATETIME as an Instant; the five fixed metadata follow.
            assertEquals(PropertyValueMap.create()
                    .put(ConnectorBuilders.stringData(metadataFieldIdOf("data_governance", "owner"), "Owner"), "sales-data@example.com")
                    .put(ConnectorBuilders.stringData(metadataFieldIdOf("data_governance", "classification"), "Classification"), "Internal")
                    .put(ConnectorBuilders.stringData(metadataFieldIdOf("data_governance", "certified"), "Certified"), "true")
                    .put(ConnectorBuilders.numberData(metadataFieldIdOf("data_governance", "quality_score"), "Quality score"), 0.97)
                    .put(ConnectorBuilders.instantData(metadataFieldIdOf("data_governance", "reviewed_at"), "Reviewed at"),
                            Instant.parse("2024-05-01T10:00:00Z"))
                    .put(PROJECT_ID_TM, "demo-project").put(DATASET_ID, "sales").put(TABLE_ID, "orders")
                    .put(ORIGIN, "BigQuery").put(DATASET_TYPE, "bigquery table"), orders.technicalMetadata());

            List<SourceField> fields = CollectionConverters.asJava(orders.fields());
            // A record column is followed by its subfields under dotted names, so customer's two
            // subfields sit at indexes 2 and 3, before tags.
            assertEquals(List.of("order_id", "customer", "customer.name", "customer.email", "tags", "amount", "ordered_at"),
                    fields.stream().map(f -> f.name().value()).collect(Collectors.toList()));
            // Index 0 is order_id (not nullable), 4 is tags (repeated, so multivalued) and 3 is
            // customer.email (nullable).
            assertEquals(List.of(false, true, true), List.of(fields.get(0).nullable(), fields.get(4).multivalued(),
                    fields.get(3).nullable()));
            // Column tags land on the field: customer.email carries both privacy fields, with the
            // DOUBLE retention value as 365.0.
            assertEquals(PropertyValueMap.create()
                    .put(ConnectorBuilders.stringData(metadataFieldIdOf("privacy", "contains_pii"), "Contains PII"), "true")
                    .put(ConnectorBuilders.numberData(metadataFieldIdOf("privacy", "retention_days"), "Retention days"), 365.0),
                    fields.get(3).sourceProperties());
            // amount, at index 5, has only one privacy field set, so only that one appears.
            assertEquals(PropertyValueMap.create()
                    .put(ConnectorBuilders.stringData(metadataFieldIdOf("privacy", "contains_pii"), "Contains PII"), "false"),
                    fields.get(5).sourceProperties());
            // A column without tags gets an empty map, not a missing one.
            assertEquals(PropertyValueMap.create(), fields.get(0).sourceProperties());

            // a view without display name is named after its table
            SourceDataset view = extract(connector, "/bigquery/demo-project/sales/orders_eu");
            assertEquals("orders_eu", view.name().value());
            // The type metadata tells a view from a table: "bigquery view" here, "bigquery table"
            // for orders.
            assertEquals("bigquery view", view.technicalMetadata().get(DATASET_TYPE).orElseThrow());
            // a table the catalog does not know gives no item
            assertEquals(0, connector.extractItems(path("/bigquery/demo-project/sales/missing")).get().size());
        }
    }

    private static SourceDataset extract(GoogleDataCatalogConnector connector, String path) {
        // Takes the first item returned for the path and casts it, so it fails if the connector
        // returns nothing for that path.
        return (SourceDataset) connector.extractItems(path(path)).get().head();
    }

    private static ZeePath path(String path) {
        // get() fails when the string cannot be parsed as a ZeePath.
        return ZeePath.from(path).get();
    }
}
