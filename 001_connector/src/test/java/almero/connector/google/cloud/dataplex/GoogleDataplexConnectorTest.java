/*
 * Runs the Dataplex connector against the Google stub with one project and two locations.
 * Inventory walks lakes, zones and entities and gives
 * /<project>/<location>/<lake>/<zone>/<entity>. Only europe-west1 has lakes, so the us location
 * adds nothing. Extraction returns the entity with its schema fields and technical metadata. The
 * filter expression can test lake, zone and entity, and both project and location are required.
 */
package almero.connector.google.cloud.dataplex;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import almero.connector.ConnectorConfigurationException;
import almero.connector.filter.FilterConfiguration;
import almero.connector.google.cloud.GoogleStandIn;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceDataset;
import almero.connector.source.ZeePath;
import scala.jdk.javaapi.CollectionConverters;

import static almero.connector.google.cloud.common.CommonConfiguration.LOCATION_ID;
import static almero.connector.google.cloud.common.CommonConfiguration.PROJECT_ID;
import static almero.connector.google.cloud.common.GoogleMetadata.LOCATION_ID_MD;
import static almero.connector.google.cloud.common.GoogleMetadata.PROJECT_ID_MD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GoogleDataplexConnectorTest {
    /**
     * Prefix shared by every expected path, as all lakes are in europe-west1.
     */
    private static final String LAKES = "/lake-project/europe-west1/";

    @Test
    void inventoryAndExtractEntities() {
        try (GoogleDataplexConnector connector = connector(null)) {
            // Compared as a list, so the inventory order is asserted too: entities are grouped by
            // zone and zones by lake.
            assertEquals(List.of(LAKES + "sales-lake/raw/orders_csv", LAKES + "sales-lake/curated/orders",
                    LAKES + "sales-lake/curated/customers", LAKES + "hr-lake/restricted/salaries"), inventory(connector));

            SourceDataset orders = (SourceDataset) connector.extractItems(
                    ZeePath.from(LAKES + "sales-lake/curated/orders").get()).get().head();
            // description() is present here because the entity has a description.
            assertEquals("Cleaned orders", orders.description().get());
            // Only top-level columns are listed, each with its native type: the RECORD column
            // appears once and its subfields are not fields of their own.
            assertEquals(List.of("order_id:INT64", "customer:RECORD", "amount:DOUBLE", "paid:BOOLEAN"),
                    CollectionConverters.asJava(orders.fields()).stream()
                            .map(f -> f.name().value() + ":" + f.nativeType()).collect(Collectors.toList()));
            // FORMAT holds the multi-line text form of the entity's format. DATA_PATH and
            // CATALOG_ENTRY hold the resource names of the underlying table and of its catalog
            // entry.
            assertEquals(PropertyValueMap.create()
                    .put(PROJECT_ID_MD, "lake-project").put(LOCATION_ID_MD, "europe-west1")
                    .put(GoogleDataplexMetadata.LAKE_ID, "sales-lake").put(GoogleDataplexMetadata.ZONE_ID, "curated")
                    .put(GoogleDataplexMetadata.ENTITY_ID, "orders").put(GoogleDataplexMetadata.DISPLAY_NAME, "orders")
                    .put(GoogleDataplexMetadata.CREATED_AT, Instant.parse("2024-03-01T08:00:00Z"))
                    .put(GoogleDataplexMetadata.UPDATED_AT, Instant.parse("2024-06-01T08:00:00Z"))
                    .put(GoogleDataplexMetadata.TYPE, "TABLE")
                    .put(GoogleDataplexMetadata.FORMAT, "format: OTHER\nmime_type: \"application/x-bigquery\"\n")
                    .put(GoogleDataplexMetadata.DATA_PATH, "projects/lake-project/datasets/curated/tables/orders")
                    .put(GoogleDataplexMetadata.CATALOG_ENTRY,
                            "projects/lake-project/locations/europe-west1/entryGroups/sales-lake/entries/orders")
                    .put(GoogleDataplexMetadata.SOURCE_SYSTEM, "BIGQUERY"), orders.technicalMetadata());
        }
    }

    @Test
    void filterAppliesAtEachLevel() {
        // Lake and zone conditions prune whole levels: hr-lake goes with its zones, and the raw
        // zone goes with orders_csv, which leaves the two curated entities.
        try (GoogleDataplexConnector connector = connector("lake = 'sales-lake' and zone != 'raw'")) {
            assertEquals(List.of(LAKES + "sales-lake/curated/orders", LAKES + "sales-lake/curated/customers"),
                    inventory(connector));
        }
        // With "or", an entity passes on either condition: salaries matches 'sal*' in hr-lake and
        // orders_csv is in the raw zone; the curated entities match neither. 'sal*' is tested
        // against entity names only, so it does not match the lake name sales-lake.
        try (GoogleDataplexConnector connector = connector("entity like 'sal*' or zone = 'raw'")) {
            assertEquals(List.of(LAKES + "sales-lake/raw/orders_csv", LAKES + "hr-lake/restricted/salaries"),
                    inventory(connector));
        }
    }

    @Test
    void projectAndLocationAreMandatory() {
        // Each case leaves out one of the two settings: the first has no location, the second no
        // project.
        GoogleDataplexConnectorFactory factory = new GoogleDataplexConnectorFactory();
        assertThrows(ConnectorConfigurationException.class, () ->
                factory.newConnector(GoogleStandIn.connection().put(PROJECT_ID, "lake-project"), "dataplex"));
        assertThrows(ConnectorConfigurationException.class, () ->
                factory.newConnector(GoogleStandIn.connection().put(LOCATION_ID, "europe-west1"), "dataplex"));
    }

    /** Two locations: the lakes are in one of them. */
    private static GoogleDataplexConnector connector(String filter) {
        // LOCATION_ID holds several locations separated by a space. A null filter, as in
        // inventoryAndExtractEntities, lists every entity.
        return new GoogleDataplexConnectorFactory().newConnector(GoogleStandIn.connection()
                .put(PROJECT_ID, "lake-project")
                .put(LOCATION_ID, "us europe-west1")
                .put(FilterConfiguration.filterConf(), filter), "dataplex");
    }

    private static List<String> inventory(GoogleDataplexConnector connector) {
        // Paths are kept in the order the iterator yields them, which the list assertions rely on.
        List<String> paths = new ArrayList<>();
        CollectionConverters.asJava(connector.inventory().get()).forEachRemaining(p -> paths.add(p.path().escapedValue()));
        return paths;
    }
}
