/*
 * Runs the Hive metastore connector against a stub Databricks SQL server loaded from an example
 * JSON file. It checks the inventory paths with and without a schema filter, and the dataset
 * produced for a table: fields, description, partition columns and detail metadata. One stub
 * server is started before all tests and closed after them.
 */
package almero.connector.databricks.hivemetastore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.commons.http.client.auth.SimpleBearerAuthHandler;
import almero.connector.databricks.commons.DatabricksMetadata;
import almero.connector.databricks.hivemetastore.client.HiveMetastoreConfiguration;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class HiveMetastoreConnectorTest {
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 picks a free port, which server.port() later supplies to the JDBC URL.
        server = StubServer.start("databricksSql", Path.of("../stubs/examples/databricks/hivemetastore.json"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static HiveMetastoreConnector connector(String filter) {
        HiveMetastoreConnectorFactory factory = new HiveMetastoreConnectorFactory();
        // The factory's connector id is checked each time a connector is built.
        assertEquals("databricks-hivemetastore", factory.configuration().connectorId().name());
        // The JDBC URL targets the stub's port with ssl=0. The token is passed through the
        // SimpleBearerAuthHandler property, and a null filter lists every table, as the first
        // inventory shows.
        return factory.newConnector(PropertyValueMap.create()
                .put(HiveMetastoreConfiguration.JDBC_URL, "jdbc:databricks://127.0.0.1:" + server.port() + "/default;ssl=0;UseThriftClient=0")
                .put(HiveMetastoreConfiguration.HTTP_PATH, "/sql/1.0/warehouses/4f2c9d1e8a7b6c5d")
                .put(SimpleBearerAuthHandler.TOKEN, "dapi-hive-token")
                .put(FilterConfiguration.filterConf(), filter), "hive");
    }

    private static List<String> inventory(HiveMetastoreConnector connector) {
        List<String> paths = new ArrayList<>();
        // Collects the path values in the order the connector yields them, so the assertions also
        // check that order.
        CollectionConverters.asJava(connector.inventory().get()).forEachRemaining(p -> paths.add(p.path().value()));
        return paths;
    }

    private static SourceDataset extract(HiveMetastoreConnector connector, String path) {
        List<SourceItem> items = new ArrayList<>();
        CollectionConverters.asJava(connector.extractItems(ZeePath.from(path).get()).get()).forEach(items::add);
        // Each path must give exactly one item, the table's dataset, before it is cast.
        assertEquals(1, items.size());
        return (SourceDataset) items.get(0);
    }

    @Test
    void inventoryListsTheTablesOfEveryDatabaseUnlessFiltered() {
        // try-with-resources closes both connectors even when an assertion fails.
        try (HiveMetastoreConnector all = connector(null); HiveMetastoreConnector filtered = connector("schema != 'staging'")) {
            // Paths take the form /hive_metastore/<schema>/<table>.
            assertEquals(List.of("/hive_metastore/default/orders", "/hive_metastore/default/customers", "/hive_metastore/staging/raw_events"),
                    inventory(all));
            // The schema filter drops staging's raw_events and keeps both default tables.
            assertEquals(List.of("/hive_metastore/default/orders", "/hive_metastore/default/customers"), inventory(filtered));
        }
    }

    @Test
    void describeGivesColumnsPartitionsAndDetailRows() {
        try (HiveMetastoreConnector connector = connector(null)) {
            SourceDataset orders = extract(connector, "/hive_metastore/default/orders");
            assertEquals("orders", orders.name().value());
            assertEquals("Orders by day and country", orders.description().get());
            // nativeIndex is the zero-based column position. Complex types keep their native text,
            // for example struct<id:bigint,name:string>.
            assertEquals(List.of("0 order_id bigint", "1 customer struct<id:bigint,name:string>", "2 amount decimal(10,2)", "3 order_date date", "4 country string"),
                    CollectionConverters.asJava(orders.fields()).stream().map(f -> f.nativeIndex() + " " + f.name() + " " + f.nativeType())
                            .collect(Collectors.toList()));
            PropertyValueMap metadata = orders.technicalMetadata();
            // The partition columns are joined with ", " in their declared order.
            assertEquals("order_date, country", metadata.get(DatabricksMetadata.PARTITIONED_BY).get());
            assertEquals(List.of("hive_metastore", "default", "MANAGED", "delta", "dbfs:/user/hive/warehouse/orders", "Spark 3.3.0"),
                    List.of(metadata.get(DatabricksMetadata.CATALOG_NAME).get(), metadata.get(DatabricksMetadata.SCHEMA_NAME).get(),
                            metadata.get(DatabricksMetadata.TYPE).get(), metadata.get(DatabricksMetadata.DATA_SOURCE_FORMAT).get(),
                            metadata.get(DatabricksMetadata.STORAGE_LOCATION).get(), metadata.get(DatabricksMetadata.CREATED_BY).get()));
            // Only the presence of CREATED_AT is checked, not its value.
            assertTrue(metadata.get(DatabricksMetadata.CREATED_AT).isPresent());

            SourceDataset customers = extract(connector, "/hive_metastore/default/customers");
            // A table without partition columns has no PARTITIONED_BY entry at all, not an empty
            // string.
            assertTrue(customers.technicalMetadata().get(DatabricksMetadata.PARTITIONED_BY).isEmpty());
        }
    }
}
