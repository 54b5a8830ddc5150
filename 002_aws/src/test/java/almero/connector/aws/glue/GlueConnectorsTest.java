/*
 * Runs both Glue connectors end to end, each built by its own factory and pointed at a StubServer
 * loaded from a JSON example. The server is started once for the whole class. Every test builds
 * its properties from connection(), so the endpoint and credentials are the same each time, and
 * then adds what it needs on top. The checks cover the inventory paths and their order, field keys
 * and types, technical metadata, filtering, refused listings, multi-account routing, and the
 * job-to-table links that the ETL sync produces.
 */
package almero.connector.aws.glue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import scala.jdk.javaapi.CollectionConverters;

import almero.connector.aws.glue.client.AwsGlueClientException;
import almero.connector.aws.glue.datacatalog.GlueDataCatalogConfiguration;
import almero.connector.aws.glue.datacatalog.GlueDataCatalogConnectorFactory;
import almero.connector.aws.glue.datacatalog.GlueDataCatalogMetadata;
import almero.connector.aws.glue.datacatalog.GlueMultiDataCatalogConnector;
import almero.connector.aws.glue.etl.GlueEtlConnectorFactory;
import almero.connector.commons.configuration.AwsConfiguration;
import almero.connector.commons.configuration.PagingConfiguration;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;

/** Both Glue connectors through their factories against the Glue/S3 stand-in. */
class GlueConnectorsTest {

    /**
     * Shared by all tests and started once before any of them, so tests must not change its state.
     */
    private static StubServer glue;

    @BeforeAll
    static void start() throws Exception {
        // Its uri() is passed to every connector as the AWS endpoint, so no call leaves the test
        // process.
        glue = StubServer.start("glue", Path.of("../stubs/examples/aws/glue.json"), 0);
    }

    @AfterAll
    static void stop() {
        glue.close();
    }

    /**
     * Each call builds a new map, so what one test adds cannot leak into another. The region set
     * here is the first segment of every single-account path the tests expect.
     */
    private static PropertyValueMap connection() {
        return PropertyValueMap.create()
            .put(AwsConfiguration.AWS_URL, glue.uri().toString())
            .put(AwsConfiguration.AWS_ACCESS_KEY, "AKIAALMEROEXAMPLE001")
            .put(AwsConfiguration.AWS_SECRET_KEY, "example-secret-key-1")
            .put(AwsConfiguration.AWS_REGION, "eu-west-1");
    }

    /**
     * Keeps the connector's order, so the ordered list comparisons below also check the order of
     * the inventory.
     */
    private static List<String> inventory(JDatasetCollect connector) {
        List<String> paths = new ArrayList<>();
        connector.doInventory().forEachRemaining(p -> paths.add(p.path().escapedValue()));
        return paths;
    }

    /**
     * Extracting one table path must yield exactly one item, and that item must be a
     * SourceDataset, or the cast fails.
     */
    private static SourceDataset extract(JDatasetCollect connector, String path) {
        List<SourceItem> items = new ArrayList<>();
        connector.doExtractItems(ZeePath.from(path).get()).forEach(items::add);
        assertEquals(1, items.size());
        return (SourceDataset) items.get(0);
    }

    /**
     * Expects sales tables before hr tables in the inventory. The orders table has a column and a
     * partition key both named year: the column keeps year, and the partition key, listed after
     * all the columns, becomes year#2.
     */
    @Test
    void catalogInventoriesEveryTableAndExtractsColumnsThenPartitionKeys() {
        var factory = new GlueDataCatalogConnectorFactory();
        assertEquals("aws.glue", factory.configuration().connectorId().name());
        try (var connector = factory.newConnector(connection(), "glue")) {
            assertEquals(List.of("/eu-west-1/sales/orders", "/eu-west-1/sales/orders_clean", "/eu-west-1/sales/customers",
                "/eu-west-1/hr/employees", "/eu-west-1/hr/customer_contacts"), inventory(connector));

            SourceDataset orders = extract(connector, "/eu-west-1/sales/orders");
            List<SourceField> fields = CollectionConverters.asJava(orders.fields());
            assertEquals("order_id customer_id amount status tags shipping created_at year year#2 month",
                fields.stream().map(f -> f.key().key()).collect(Collectors.joining(" ")));
            // The first field has nativeIndex 1. The third field, amount, keeps its Glue type
            // decimal(12,2) as its native type and maps to BigDecimal through Field.dataType.
            assertEquals(List.of(1, "decimal(12,2)", JDataType.BigDecimal, Optional.of("Amount in EUR")),
                List.of(fields.get(0).nativeIndex(), fields.get(2).nativeType(), fields.get(2).dataType(),
                    scala.jdk.javaapi.OptionConverters.toJava(fields.get(2).description())));
            assertEquals(Optional.of("Raw orders, one row an order line"), scala.jdk.javaapi.OptionConverters.toJava(orders.description()));
            var metadata = orders.technicalMetadata();
            assertEquals(List.of("sales", "s3://almero-lake/sales/orders/", "EXTERNAL_TABLE"),
                List.of(metadata.get(GlueDataCatalogMetadata.DATABASE_NAME).get(), metadata.get(GlueDataCatalogMetadata.LOCATION_URI).get(),
                    metadata.get(GlueDataCatalogMetadata.TABLE_TYPE).get()));
            // Checks the metadata as text, which tests how the creation time is rendered in
            // ISO-8601 form.
            assertTrue(metadata.toString().contains("Create Time=2024-03-01T09:00:00Z"), metadata.toString());
        }
    }

    @Test
    void filterDropsADatabase() {
        // The filter expression is applied to the database name, so all hr tables are dropped and
        // the sales tables keep their order.
        var values = connection().put(FilterConfiguration.filterConf(), "database != hr");
        try (var connector = new GlueDataCatalogConnectorFactory().newConnector(values, "glue")) {
            assertEquals(List.of("/eu-west-1/sales/orders", "/eu-west-1/sales/orders_clean", "/eu-west-1/sales/customers"),
                inventory(connector));
        }
    }

    /** A listing that Glue refuses fails the inventory, single or multi-account, rather than giving none. */
    @Test
    void refusedListingFailsTheInventory() {
        // An access key that the server does not know makes it refuse the listing.
        var values = connection().put(AwsConfiguration.AWS_ACCESS_KEY, "AKIAUNKNOWNEXAMPLE99");
        try (var connector = new GlueDataCatalogConnectorFactory().newConnector(values, "glue")) {
            // Passing doInventory itself as the executable means the exception must be raised by
            // the call, not later while iterating.
            assertThrows(AwsGlueClientException.class, connector::doInventory);
        }
        // The same refusal must also fail a multi-account connector that lists one account,
        // written as account:region.
        values = values.put(GlueDataCatalogConfiguration.MULTI_ACCOUNT, "true")
            .put(GlueDataCatalogConfiguration.MULTI_ACCOUNT_LIST, "111111111111:eu-west-1");
        try (var connector = new GlueDataCatalogConnectorFactory().newConnector(values, "glue")) {
            assertThrows(AwsGlueClientException.class, connector::doInventory);
        }
    }

    @Test
    void multiAccountInventoriesEveryAccountAndExtractsThroughItsClient() {
        // Accounts are separated by spaces, each written as account:region.
        var values = connection()
            .put(GlueDataCatalogConfiguration.MULTI_ACCOUNT, "true")
            .put(GlueDataCatalogConfiguration.MULTI_ACCOUNT_LIST, "111111111111:eu-west-1 222222222222:us-east-1");
        try (var connector = new GlueDataCatalogConnectorFactory().newConnector(values, "glue")) {
            // Setting MULTI_ACCOUNT to true makes the factory return the multi-account connector.
            assertInstanceOf(GlueMultiDataCatalogConnector.class, connector);
            List<String> paths = inventory(connector);
            // Six tables across both accounts, each path prefixed with its account, giving four
            // segments. The paths are filtered and sorted, so order across accounts is not
            // asserted.
            assertEquals(6, paths.size());
            assertEquals(List.of("/111111111111/eu-west-1/hr/employees", "/222222222222/us-east-1/finance/invoices"),
                paths.stream().filter(p -> p.endsWith("employees") || p.endsWith("invoices")).sorted().collect(Collectors.toList()));
            // Extracting a four-segment path must go through that account's client, which the
            // account id and region in its metadata confirm.
            var invoices = extract(connector, "/222222222222/us-east-1/finance/invoices").technicalMetadata();
            assertEquals(List.of("222222222222", "us-east-1"), List.of(invoices.get(GlueDataCatalogMetadata.AWS_ACCOUNT_ID).get(),
                invoices.get(GlueDataCatalogMetadata.AWS_REGION).get()));
        }
    }

    @Test
    void etlSyncGivesOneProcessPerJobWithItsScriptsTables() {
        // A page size of 1 spreads each listing over several pages, so getting both jobs complete
        // also exercises paging.
        var values = connection().put(PagingConfiguration.FETCH_PAGE_SIZE, 1);
        try (var connector = new GlueEtlConnectorFactory().newConnector(values, "glue-etl")) {
            List<SourceProcess> processes = new ArrayList<>();
            connector.doSync().forEachRemaining(item -> processes.add((SourceProcess) item));
            Function<scala.collection.Seq<InternItemReference>, List<String>> paths = refs ->
                CollectionConverters.asJava(refs).stream().map(r -> r.path().escapedValue()).collect(Collectors.toList());
            // Keyed by job name and compared as a map, so the order of jobs is free here.
            // customer_contacts reads tables from two databases and writes one.
            assertEquals(Map.of(
                    "load_orders", List.of(List.of("/eu-west-1/sales/orders"), List.of("/eu-west-1/sales/orders_clean")),
                    "customer_contacts", List.of(List.of("/eu-west-1/sales/customers", "/eu-west-1/hr/employees"),
                        List.of("/eu-west-1/hr/customer_contacts"))),
                processes.stream().collect(Collectors.toMap(p -> p.name().value(),
                    p -> List.of(paths.apply(p.itemReferenceIn()), paths.apply(p.itemReferenceOut())))));
            // Assumes load_orders comes first. A job's native path has two segments, /region/name
            // as built by JobItemRef.toZeePath, while table paths have three.
            assertEquals("/eu-west-1/load_orders", processes.get(0).nativePath().escapedValue());
        }
    }
}
