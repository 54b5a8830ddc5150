/*
 * Runs the Unity Catalog connector against a stub REST server, authenticating with OAuth2 client
 * credentials. It checks what the inventory leaves out, how nested column types are flattened
 * depth-first into fields with primary and foreign keys, and which lineage processes are added
 * when lineage is enabled. One stub server serves all tests, while each test opens and closes its
 * own connectors.
 */
package almero.connector.databricks.unitycatalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.databricks.commons.DatabricksMetadata;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class UnityCatalogConnectorTest {
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 picks a free port; server.uri() supplies it as the API endpoint.
        server = StubServer.start("unityCatalog", Path.of("../stubs/examples/databricks/unitycatalog.json"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * A null lineage leaves the option unset, so the default applies, and a null filter keeps
     * every schema.
     */
    private static UnityCatalogConnector connector(String filter, String lineage) {
        UnityCatalogConnectorFactory factory = new UnityCatalogConnectorFactory();
        assertEquals("databricks-unitycatalog", factory.configuration().connectorId().name());
        return factory.newConnector(PropertyValueMap.create()
                .put(RestClientConfiguration.API_ENDPOINT, server.uri().toString())
                .put(OAuth2Configuration.CLIENT_ID, "uc-client")
                .put(OAuth2Configuration.CLIENT_SECRET, "uc-secret")
                .put(UnityCatalogConfiguration.LINEAGE, lineage)
                .put(FilterConfiguration.filterConf(), filter), "uc");
    }

    private static List<String> inventory(UnityCatalogConnector connector) {
        List<String> paths = new ArrayList<>();
        CollectionConverters.asJava(connector.inventory().get()).forEachRemaining(p -> paths.add(p.path().value()));
        return paths;
    }

    /**
     * Unlike a single-dataset helper, this returns every item, because lineage can add processes
     * after the dataset.
     */
    private static List<SourceItem> extract(UnityCatalogConnector connector, String path) {
        List<SourceItem> items = new ArrayList<>();
        CollectionConverters.asJava(connector.extractItems(ZeePath.from(path).get()).get()).forEach(items::add);
        return items;
    }

    @Test
    void inventoryLeavesOutSystemCatalogsInformationSchemaAndFilteredSchemas() {
        try (UnityCatalogConnector all = connector(null, null); UnityCatalogConnector filtered = connector("schema != 'staging'", null)) {
            // Only the catalogs main and sandbox appear, and no information_schema path is listed.
            assertEquals(List.of("/main/sales/customers", "/main/sales/orders", "/main/sales/customer_totals",
                    "/main/staging/raw_orders", "/main/staging/raw_customers", "/sandbox/scratch/tmp_orders"), inventory(all));
            // The filter removes both staging tables but keeps sandbox's scratch table.
            assertEquals(List.of("/main/sales/customers", "/main/sales/orders", "/main/sales/customer_totals",
                    "/sandbox/scratch/tmp_orders"), inventory(filtered));
        }
    }

    @Test
    void extractFlattensTypeJsonDepthFirstAndReadsTheKeys() {
        try (UnityCatalogConnector connector = connector(null, null)) {
            List<SourceItem> items = extract(connector, "/main/sales/customers");
            assertEquals(1, items.size());
            SourceDataset dataset = (SourceDataset) items.get(0);
            List<SourceField> fields = CollectionConverters.asJava(dataset.fields());
            // Depth-first means each complex column is followed by its children before the next
            // column, with dotted names. address at 1 gives street at 2 and geo at 3, and geo's
            // lat and lon come before tags at 6. A map yields [key] and [value] children, and
            // indices count every field, nested ones included.
            assertEquals(List.of("0 id long", "1 address struct[string, struct[double, double]]", "2 address.street string",
                            "3 address.geo struct[double, double]", "4 address.geo.lat double", "5 address.geo.lon double",
                            "6 tags array[string]", "7 attributes map[string,struct[integer]]", "8 attributes[key] string",
                            "9 attributes[value] struct[integer]", "10 attributes[value].score integer", "11 balance decimal(10,2)"),
                    fields.stream().map(f -> f.nativeIndex() + " " + f.name() + " " + f.nativeType()).collect(Collectors.toList()));
            // Arrays and maps are multivalued, a struct is not.
            assertTrue(fields.get(6).multivalued() && fields.get(7).multivalued() && !fields.get(1).multivalued());
            // id and the map key are not nullable, while the address struct is.
            assertEquals(List.of(false, false, true), List.of(fields.get(0).nullable(), fields.get(8).nullable(), fields.get(1).nullable()));
            // A comment on the nested geo field becomes its description.
            assertEquals("Coordinates", fields.get(3).description().get());
            assertEquals(List.of("id"), CollectionConverters.asJava(dataset.primaryKey()));
            assertEquals("MANAGED", dataset.technicalMetadata().get(DatabricksMetadata.TYPE).get());

            // lineage off by default: the dataset alone
            List<SourceItem> ordersItems = extract(connector, "/main/sales/orders");
            assertEquals(1, ordersItems.size());
            SourceDataset orders = (SourceDataset) ordersItems.get(0);
            // The foreign key points at the customers table by its inventory path and pairs
            // customer_id with id.
            var fk = orders.foreignKeys().head();
            assertEquals("/main/sales/customers", fk.targetPath().value());
            assertEquals("orders_customers_fk", fk.name().get());
            assertEquals(List.of("customer_id"), CollectionConverters.asJava(fk.sourceFields()));
            assertEquals(List.of("id"), CollectionConverters.asJava(fk.targetFields()));
            // The same flattening applies to orders: the lines column is directly followed by its
            // children sku and qty.
            assertEquals(List.of("lines", "lines.sku", "lines.qty"), CollectionConverters.asJava(orders.fields()).subList(2, 5).stream()
                    .map(f -> f.name().value()).collect(Collectors.toList()));
        }
    }

    @Test
    void lineageProcessesWhenEnabled() {
        try (UnityCatalogConnector on = connector(null, "true")) {
            List<SourceItem> orders = extract(on, "/main/sales/orders");
            // The dataset comes first and the lineage process second.
            assertEquals(2, orders.size());
            SourceProcess job = (SourceProcess) orders.get(1);
            assertEquals("import orders", job.name().value());
            // The process path is the table path with the job id 1001 appended.
            assertEquals("/main/sales/orders/1001", job.nativePath().value());
            assertEquals(2, job.itemReferenceIn().size());
            assertEquals(1, job.itemReferenceOut().size());
            assertEquals("load orders", job.technicalMetadata().get(DatabricksMetadata.JOB_NAME).get());
            // The metadata holds a job link built from the stub URI plus /jobs/1001.
            assertTrue(job.technicalMetadata().toString().contains(server.uri() + "/jobs/1001"));

            List<SourceItem> view = extract(on, "/main/sales/customer_totals");
            assertEquals(2, view.size());
            SourceProcess createView = (SourceProcess) view.get(1);
            // The view-creation process is named from the operation and the view, and its
            // description holds the view's SELECT.
            assertEquals("CREATEVIEW customer_totals", createView.name().value());
            assertEquals(2, createView.itemReferenceIn().size());
            assertTrue(createView.description().get().startsWith("SELECT o.customer_id"));
        }
    }
}
