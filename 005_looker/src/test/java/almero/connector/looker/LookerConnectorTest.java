/*
 * Drives the connector against a stub server that is started once from an example file and shared
 * by every test. Each test builds a connector through the factory from a property map holding the
 * URL, client id, secret and fetch size. It then compares flat strings: inventory entries as path
 * plus label, and extracted items as class, path, name and a tail that depends on the item's type.
 * The helpers turn the Scala collections the connector returns into Java lists, so plain list
 * equality checks both content and order.
 */
package almero.connector.looker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.http.client.RestClientConfigException;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class LookerConnectorTest {
    /**
     * Set by start before any test runs and closed by stop after all of them, so every test talks
     * to the same stub instance.
     */
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        // The example path is relative, so it resolves against the working directory; the tests
        // must run from the module directory for the file to be found.
        server = StubServer.start("looker", Path.of("../stubs/examples/looker/looker.json"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * The secret is passed through unchanged, so badUrlOrCredentials can hand in null to test a
     * missing secret.
     */
    private static PropertyValueMap connection(String url, String secret) {
        return PropertyValueMap.create()
                .put(LookerConfiguration.LOOKER_URL, url)
                .put(OAuth2Configuration.CLIENT_ID, "catalog-reader")
                .put(OAuth2Configuration.CLIENT_SECRET, secret)
                .put(LookerConfiguration.FETCH_OFFSET_SIZE, 1);
    }

    /**
     * Checking the factory's connector id here makes every test that builds a connector also
     * verify the id.
     */
    private static LookerConnector connector(PropertyValueMap values) {
        LookerConnectorFactory factory = new LookerConnectorFactory();
        assertEquals("looker", factory.configuration().connectorId().name());
        return factory.newConnector(values, "looker-test");
    }

    private static List<String> describe(LookerConnector connector, String path) {
        List<String> items = new ArrayList<>();
        // ZeePath.from and extractItems both return wrappers that are unwrapped with get, so an
        // unparsable path or a failed extraction fails the test at this point rather than yielding
        // an empty list.
        CollectionConverters.asJava(connector.extractItems(ZeePath.from(path).get()).get()).forEach(item -> items.add(describe(item)));
        return items;
    }

    /** A dataset with its fields and primary key, a visualization with its datasets, a process with its ends. */
    private static String describe(SourceItem item) {
        // The head reads like "SourceVisualization /12 Sales overview", and the type-specific tail
        // is appended after it.
        String head = item.getClass().getSimpleName() + " " + item.nativePath().value() + " " + item.name();
        if (item instanceof SourceDataset d) {
            // Fields print as name:type in field order, and "pk" is followed directly by the key
            // list, giving for example "pk[orders.id]".
            return head + " " + CollectionConverters.asJava(d.fields()).stream().map(f -> f.name() + ":" + f.dataType())
                    .collect(Collectors.toList()) + " pk" + CollectionConverters.asJava(d.primaryKey());
        } else if (item instanceof SourceVisualization v) {
            return head + " " + CollectionConverters.asJava(v.embeddedDataset());
        }
        // Any item that is neither a dataset nor a visualization is cast to a process, so an item
        // of any other type fails with ClassCastException.
        SourceProcess p = (SourceProcess) item;
        return head + " " + refs(p.itemReferenceIn()) + " -> " + refs(p.itemReferenceOut());
    }

    private static List<String> refs(scala.collection.Seq<InternItemReference> refs) {
        return CollectionConverters.asJava(refs).stream()
                .map(r -> r.path().value() + (r.alias().isDefined() ? "@" + r.alias().get() : "")).collect(Collectors.toList());
    }

    @Test
    void inventoryAndExtractWithLineage() {
        // LINEAGE is set here, and this is what adds the two SourceProcess entries to the expected
        // extraction of /12.
        LookerConnector connector = connector(connection(server.uri().toString(), "s3cret-looker").put(LookerConfiguration.LINEAGE, "true"));

        List<String> paths = new ArrayList<>();
        // The label is unwrapped with get, so an inventory entry without a label fails the test.
        CollectionConverters.asJava(connector.inventory().get()).forEachRemaining(p -> paths.add(p.path().value() + " " + p.label().get()));
        // a dashboard outside any folder is listed under its title alone
        assertEquals(List.of("/12 /Shared/Sales/Europe/Sales overview", "/15 /Shared/Marketing/Campaigns", "/21 /Team notes"), paths);

        // Datasets come first, then the visualization, then the processes; each process links its
        // database tables to the dataset it feeds.
        assertEquals(List.of(
                "SourceDataset /dataset/ecommerce::orders ecommerce::orders [orders.id:Double, orders.status:String, "
                        + "orders.created_date:Date, users.country:String, orders.count:Double, orders.total_amount:Double] pk[orders.id]",
                "SourceDataset /dataset/ecommerce::users ecommerce::users [users.id:Double, users.email:String, "
                        + "users.country:String, users.count:Double] pk[users.id]",
                "SourceVisualization /12 Sales overview [/dataset/ecommerce::orders, /dataset/ecommerce::users]",
                "SourceProcess /transformation/ecommerce/orders import ecommerce::orders "
                        + "[/public/orders@db.example.internal, /shop/users@db.example.internal] -> [/dataset/ecommerce::orders]",
                "SourceProcess /transformation/ecommerce/users import ecommerce::users "
                        + "[/public/users@db.example.internal] -> [/dataset/ecommerce::users]"),
                describe(connector, "/12"));
        connector.close();
    }

    /** The Campaigns dashboard also shows a tile of a deleted explore (404): only the other one is a dataset. */
    @Test
    void exploreAnswering404IsSkipped() {
        // Without LINEAGE, no processes appear among the extracted items.
        LookerConnector connector = connector(connection(server.uri().toString(), "s3cret-looker"));
        assertEquals(List.of(
                "SourceDataset /dataset/marketing::campaigns marketing::campaigns [campaigns.id:Double, campaigns.name:String, "
                        + "campaigns.start_date:Date, campaigns.budget:Double] pk[campaigns.id]",
                "SourceVisualization /15 Campaigns [/dataset/marketing::campaigns]"),
                describe(connector, "/15"));
    }

    /** A malformed URL or a missing secret fails creation; a refused login yields an empty inventory. */
    @Test
    void badUrlOrCredentials() {
        // The space makes the URL malformed, so creating the connector fails before any request is
        // sent.
        assertThrows(RestClientConfigException.class, () -> connector(connection("http://127.0.0.1 x", "s3cret-looker")));
        ConnectorConfigurationException missing = assertThrows(ConnectorConfigurationException.class,
                () -> connector(connection(server.uri().toString(), null)));
        // The exception names the property that is missing.
        assertEquals(OAuth2Configuration.CLIENT_SECRET, missing.property().get());
        // A wrong secret still creates the connector; the refused login shows up only as an
        // inventory iterator with no elements.
        assertFalse(connector(connection(server.uri().toString(), "wrong")).inventory().get().hasNext());
    }
}
