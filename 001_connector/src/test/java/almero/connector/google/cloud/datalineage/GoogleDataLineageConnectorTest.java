/*
 * Runs the Data Lineage connector against the Google stub for one project and location. sync
 * yields one SourceProcess per process, keyed by its native path /<project>/<location>/<process>,
 * with the inputs and outputs of its latest run as item references. The references are compared as
 * "alias:path" strings. A second test checks that the connector cannot be built without a
 * location.
 */
package almero.connector.google.cloud.datalineage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import almero.connector.ConnectorConfigurationException;
import almero.connector.google.cloud.GoogleStandIn;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceProcess;
import scala.jdk.javaapi.CollectionConverters;

import static almero.connector.google.cloud.common.CommonConfiguration.LOCATION_ID;
import static almero.connector.google.cloud.common.CommonConfiguration.PROJECT_ID;
import static almero.connector.google.cloud.common.GoogleMetadata.LOCATION_ID_MD;
import static almero.connector.google.cloud.common.GoogleMetadata.PROJECT_ID_MD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GoogleDataLineageConnectorTest {

    /**
     * Each process with the references of its latest run: BigQuery and other databases through
     * their connections, Dataplex entities and Cloud Storage folders; a process that only reads
     * and writes one table, or never ran, gives none.
     */
    @Test
    void syncProcessesOfTheLatestRuns() {
        // Project and location are both set here; projectAndLocationAreMandatory shows that
        // leaving out the location fails.
        try (GoogleDataLineageConnector connector = new GoogleDataLineageConnectorFactory().newConnector(
                GoogleStandIn.connection().put(PROJECT_ID, "demo-project").put(LOCATION_ID, "us"), "lineage")) {
            // Keyed by the escaped native path so each process can be looked up by name below.
            Map<String, SourceProcess> processes = new HashMap<>();
            CollectionConverters.asJava(connector.sync().get())
                    .forEachRemaining(p -> processes.put(p.nativePath().escapedValue(), (SourceProcess) p));
            // Only three processes come back: those whose latest run gives no references, or that
            // never ran, are not in the result.
            assertEquals(3, processes.size());

            SourceProcess load = processes.get("/demo-project/us/load_orders");
            // Inputs in order: a BigQuery table aliased by its project, then a Cloud Storage
            // folder under its own alias.
            assertEquals(List.of("demo-project:/staging/orders_raw", "gs-landing-bucket:/landing-bucket/orders/2024/06"),
                    references(load.itemReferenceIn()));
            assertEquals(List.of("demo-project:/sales/orders"), references(load.itemReferenceOut()));
            // Besides project and location, the run gives the origin system and the job id.
            assertEquals(PropertyValueMap.create().put(PROJECT_ID_MD, "demo-project").put(LOCATION_ID_MD, "us")
                    .put(GoogleDataLineageMetadata.ORIGIN, "BIGQUERY")
                    .put(GoogleDataLineageMetadata.JOB_ID, "job_load_orders_0602"), load.technicalMetadata());

            // A Dataplex entity's path matches the inventory paths of GoogleDataplexConnectorTest
            // (project, location, lake, zone, entity), aliased by project and location joined with
            // a dash.
            assertEquals(List.of("lake-project-europe-west1:/lake-project/europe-west1/sales-lake/curated/orders"),
                    references(processes.get("/demo-project/us/publish_to_lake").itemReferenceOut()));
            // the Kafka topic is of no supported type
            assertEquals(List.of("db.example.com:/public/customers"),
                    references(processes.get("/demo-project/us/sync_customers").itemReferenceIn()));
        }
    }

    @Test
    void projectAndLocationAreMandatory() {
        // The project is given but no location, so building the connector throws.
        assertThrows(ConnectorConfigurationException.class, () -> new GoogleDataLineageConnectorFactory()
                .newConnector(GoogleStandIn.connection().put(PROJECT_ID, "demo-project"), "lineage"));
    }

    private static List<String> references(scala.collection.Seq<InternItemReference> references) {
        // alias().get() requires every reference to carry an alias; a reference without one fails
        // the test here.
        return CollectionConverters.asJava(references).stream()
                .map(r -> r.alias().get() + ":" + r.path().escapedValue()).collect(Collectors.toList());
    }
}
