/*
 * Tests the Qlik Cloud connector against a StubServer loaded once from an example JSON and shared
 * by all tests. Connectors come from CloudConnectorFactory, set up either with OAuth client
 * credentials or with a bearer token, and are used inside try-with-resources so each one is
 * closed. inventory reduces results to path values and extract collects items into a list.
 * Datasets are then looked up by name, and fields renders each field as name and type. The last
 * test compiles QlikFilter on its own, without a connector.
 */
package almero.connector.qlik.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.configuration.DatabaseConfiguration;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.commons.http.client.auth.SimpleBearerAuthHandler;
import almero.connector.commons.log.TracingContext;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.qlik.common.QlikFilter;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class CloudConnectorTest {
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StubServer.start("qlikCloud", Path.of("../stubs/examples/qlik/qlik-cloud.json"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * AUTH_MODE "oauth" selects OAuth2 client credentials. The secret is a parameter so tests can
     * pass a right, wrong or null one.
     */
    private static PropertyValueMap oauth(String secret) {
        return PropertyValueMap.create()
                .put(RestClientConfiguration.API_ENDPOINT, server.uri().toString())
                .put(CloudConfiguration.AUTH_MODE, "oauth")
                .put(OAuth2Configuration.CLIENT_ID, "catalog-reader")
                .put(OAuth2Configuration.CLIENT_SECRET, secret);
    }

    /**
     * AUTH_MODE "token" sends the given value through SimpleBearerAuthHandler.TOKEN.
     */
    private static PropertyValueMap token(String token) {
        return PropertyValueMap.create()
                .put(RestClientConfiguration.API_ENDPOINT, server.uri().toString())
                .put(CloudConfiguration.AUTH_MODE, "token")
                .put(SimpleBearerAuthHandler.TOKEN, token);
    }

    private static CloudConnector connector(PropertyValueMap configuration) {
        CloudConnectorFactory factory = new CloudConnectorFactory();
        assertEquals("qlik-cloud", factory.configuration().connectorId().name());
        // newConnector already returns a CloudConnector, so no cast is needed; "qlik" is the name
        // passed with the configuration.
        return factory.newConnector(configuration, "qlik");
    }

    private static List<String> inventory(CloudConnector connector) {
        List<String> paths = new ArrayList<>();
        // Keeps only the path values; labels are not compared in these tests.
        CollectionConverters.asJava(connector.inventory().get()).forEachRemaining(p -> paths.add(p.path().value()));
        return paths;
    }

    private static List<SourceItem> extract(CloudConnector connector, String path) {
        List<SourceItem> items = new ArrayList<>();
        // extractItems yields an Iterable here, converted with asJava and walked with forEach,
        // whereas inventory gives an iterator.
        CollectionConverters.asJava(connector.extractItems(ZeePath.from(path).get()).get()).forEach(items::add);
        return items;
    }

    @Test
    void inventoryListsTheFilteredAppsAndExtractGivesTablesVisualizationAndLineage() {
        // The filter drops apps whose name matches Sandbox*, which leaves two of the three apps
        // the token test counts.
        try (CloudConnector connector = connector(oauth("s3cret-catalog")
                .put(FilterConfiguration.filterConf(), "not name like 'Sandbox*'")
                .put(DatabaseConfiguration.MULTI_CATALOG_ENABLED, "true"))) {
            assertEquals(List.of("/a1b2c3d4-0001", "/a1b2c3d4-0002"), inventory(connector));

            List<SourceItem> items = extract(connector, "/a1b2c3d4-0001");
            // Five items: three datasets at indexes 0 to 2, the app visualization at 3 and the
            // lineage process at 4. The casts below rely on these positions.
            assertEquals(5, items.size());
            // toMap throws IllegalStateException on a duplicate key, so dataset names must be
            // distinct within the app.
            Map<String, SourceDataset> datasets = items.stream().filter(SourceDataset.class::isInstance)
                    .map(SourceDataset.class::cast).collect(Collectors.toMap(d -> d.name().value(), d -> d));
            // Data types from the tags, by priority; the system field $Table is left out; $key fields make the key.
            assertEquals(List.of("OrderID Integer", "CustomerID Integer", "OrderDate Timestamp", "Amount Double"), fields(datasets.get("Orders")));
            assertEquals(List.of("CustomerID Integer", "CustomerName String", "SignupDay Date"), fields(datasets.get("Customers")));
            // CampaignCode gets no specific type and is reported as Unknown.
            assertEquals(List.of("CampaignCode Unknown"), fields(datasets.get("Campaigns")));
            assertEquals(List.of("OrderID", "CustomerID"), CollectionConverters.asJava(datasets.get("Orders").primaryKey()));
            // Campaigns has no $key field, so its primary key is an empty list.
            assertTrue(datasets.get("Campaigns").primaryKey().isEmpty());

            SourceVisualization app = (SourceVisualization) items.get(3);
            assertEquals("/a1b2c3d4-0001", app.nativePath().value());
            assertEquals("Ada Martin", app.technicalMetadata().get(CloudMetadata.CREATED_BY).get());
            // The app embeds exactly the extracted datasets, compared as sets of escaped native
            // paths, so order does not matter.
            Set<String> tables = datasets.values().stream().map(d -> d.nativePath().escapedValue()).collect(Collectors.toSet());
            assertEquals(tables, Set.copyOf(CollectionConverters.asJava(app.embeddedDataset())));

            // Inputs: the DB nodes whose data connection is known (not the file node, nor the one without connection).
            SourceProcess lineage = (SourceProcess) items.get(4);
            // Database inputs served from the stub's own host carry host:port as their alias, so
            // the expected value is built from server.port().
            String host = "127.0.0.1:" + server.port();
            assertEquals(Set.of("acme-marketing /ads/campaigns", host + " /SALES/PUBLIC/ORDERS", host + " /SALES/PUBLIC/CUSTOMERS"),
                    CollectionConverters.asJava(lineage.itemReferenceIn()).stream()
                            .map(r -> r.alias().get() + " " + r.path().value()).collect(Collectors.toSet()));
            // The lineage outputs are the same set of tables the app embeds.
            assertEquals(tables, CollectionConverters.asJava(lineage.itemReferenceOut()).stream()
                    .map(r -> r.path().escapedValue()).collect(Collectors.toSet()));

            // No lineage graph: no process.
            assertFalse(extract(connector, "/a1b2c3d4-0002").stream().anyMatch(SourceProcess.class::isInstance));
        }
    }

    private static List<String> fields(SourceDataset dataset) {
        // Each field renders as its name and the string form of its dataType, e.g. "OrderID
        // Integer".
        return CollectionConverters.asJava(dataset.fields()).stream().map(f -> f.name().value() + " " + f.dataType())
                .collect(Collectors.toList());
    }

    @Test
    void authModeChoosesTheApiKeyOrTheClientCredentials() {
        // A wrong key or a wrong secret does not fail construction. Those connectors are built,
        // and their inventory is simply empty, while the right key sees three apps.
        try (CloudConnector withKey = connector(token("qlik-api-key-7f3a"));
             CloudConnector badKey = connector(token("wrong"));
             CloudConnector badSecret = connector(oauth("wrong"))) {
            assertEquals(3, inventory(withKey).size());
            assertEquals(List.of(), inventory(badKey));
            assertEquals(List.of(), inventory(badSecret));
        }
        // A missing credential is refused at creation: a null token, or a null client secret on
        // the next line, makes newConnector throw ConnectorConfigurationException.
        assertThrows(ConnectorConfigurationException.class, () -> connector(token("x").put(SimpleBearerAuthHandler.TOKEN, null)));
        assertThrows(ConnectorConfigurationException.class, () -> connector(oauth(null)));
        // An AUTH_MODE other than oauth or token, such as basic, raises IllegalArgumentException
        // instead.
        assertThrows(IllegalArgumentException.class, () -> connector(token("x").put(CloudConfiguration.AUTH_MODE, "basic")));
    }

    /** The name filter itself is applied in the inventory above. */
    @Test
    void anEmptyFilterKeepsAllAndAnotherKeyThanNameIsRefused() {
        TracingContext ctx = TracingContext.newConnector("qlik");
        // An empty filter string compiles to a filter that matches any name.
        assertTrue(QlikFilter.compile(ctx, PropertyValueMap.create().put(FilterConfiguration.filterConf(), ""))
                .matches(QlikFilter.filter("anything")));
        // Only the name key is accepted; a condition on owner makes compile throw
        // ConnectorConfigurationException.
        assertThrows(ConnectorConfigurationException.class, () -> QlikFilter.compile(ctx,
                PropertyValueMap.create().put(FilterConfiguration.filterConf(), "owner = 'ada'")));
    }
}
