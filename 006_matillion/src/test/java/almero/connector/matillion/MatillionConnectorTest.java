/*
 * Runs full syncs through the factory against a stub server started once from an example file and
 * shared by both tests. The sync helper builds a connector from the endpoint, basic credentials, a
 * version rule list and a filter, and drains its sync iterator into processes. Each process is
 * then rendered as a path with its input and output table references, so the expected lineage can
 * be written as plain strings. The second test also checks the version-rule resolution directly
 * through VersionHandler.
 */
package almero.connector.matillion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.BasicAuthConfiguration;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceProcess;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class MatillionConnectorTest {
    /**
     * Host prefixes of the table references: refs puts each reference's alias in front of its
     * path, so a table reads as host plus /SCHEMA/TABLE.
     */
    private static final String SNOWFLAKE = "acme.eu-west-1.snowflakecomputing.com";
    private static final String REDSHIFT = "ledger.abc123.eu-west-1.redshift.amazonaws.com:5439";
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StubServer.start("matillion", Path.of("../stubs/examples/matillion/matillion.json"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /** The processes of a sync through the factory, as the host runs it. */
    private static List<SourceProcess> sync(String versions, String filter) {
        MatillionConnectorFactory factory = new MatillionConnectorFactory();
        assertEquals("matillion", factory.configuration().connectorId().name());
        List<SourceProcess> processes = new ArrayList<>();
        try (MatillionConnector connector = factory.newConnector(PropertyValueMap.create()
                .put(RestClientConfiguration.API_ENDPOINT, server.uri().toString())
                .put(BasicAuthConfiguration.USERNAME, "etl-reader")
                .put(BasicAuthConfiguration.PASSWORD, "m4tillion")
                .put(MatillionConfiguration.VERSION_SELECTION_RULE_CONF, versions)
                .put(FilterConfiguration.filterConf(), filter), "mat")) {
            // Every synced item is cast to SourceProcess, so any other item type fails the test
            // with ClassCastException.
            CollectionConverters.asJava(connector.sync().get()).forEachRemaining(item -> processes.add((SourceProcess) item));
        }
        return processes;
    }

    /** Each process as {@code path: in [...] out [...]}. */
    private static List<String> lineage(List<SourceProcess> processes) {
        return processes.stream()
                .map(p -> p.nativePath().value() + ": in " + refs(p.itemReferenceIn()) + " out " + refs(p.itemReferenceOut()))
                .collect(Collectors.toList());
    }

    private static List<String> refs(scala.collection.Seq<InternItemReference> refs) {
        // The alias is unwrapped with get, so every reference must carry one or the helper throws.
        return CollectionConverters.asJava(refs).stream()
                .map(r -> r.alias().get() + r.path().value()).collect(Collectors.toList());
    }

    @Test
    void syncGivesOneProcessPerTransformationJobWithItsTables() {
        // Table Input (outputs) is read, Table Output (no output) written; "${source_table}" takes the
        // job's value over the environment's and "$T{Regions}" (another component) is left out; the
        // project on BigQuery is skipped.
        List<SourceProcess> processes = sync(null, null);
        assertEquals(List.of(
                "/Sales/Warehouse/Load orders: in [" + SNOWFLAKE + "/STAGE/ORDERS] out [" + SNOWFLAKE + "/MART/ORDERS_CLEAN]",
                "/Sales/Warehouse/Sales by region: in [" + SNOWFLAKE + "/MART/ORDERS_CLEAN, " + SNOWFLAKE + "/MART/REGIONS] out ["
                        + SNOWFLAKE + "/MART/SALES_BY_REGION]",
                "/Finance/Ledger/post_journal: in [" + REDSHIFT + "/public/journal] out [" + REDSHIFT + "/finance/ledger]"),
                lineage(processes));
        // a name with a space is quoted in the link
        assertEquals("{Group=Sales, Project=Warehouse, Version=default, Id=101, Name=Load orders, Link to Source=LabeledUrl("
                + server.uri() + "#Sales/Warehouse/default/Load%20orders,Load orders), Description=Copies staged orders into the mart, "
                + "Creation Date=2024-06-03 07:33:20 UTC}", processes.get(0).technicalMetadata().toString());
    }

    @Test
    void versionRulesAndFilterChooseWhatIsSynced() {
        // The malformed first rule does not stop the sync. The output ORDERS_V2, instead of
        // ORDERS_CLEAN under the default version, shows that the lower-case "sales/ware.*" rule
        // selected Release-2. The filter drops the Ledger project, leaving a single process.
        assertEquals(List.of(
                "/Sales/Warehouse/Load orders: in [" + SNOWFLAKE + "/STAGE/ORDERS] out [" + SNOWFLAKE + "/MART/ORDERS_V2]"),
                lineage(sync("bad-rule,sales/ware.*/Release-2,Sales/Warehouse/default", "project != 'Ledger'")));
        // For Finance/Ledger the first rule turns "Finance" into "Finance-Q2", and the result
        // comes back lower-cased as "finance-q2"; the second rule would give "x", so the first
        // matching rule wins. Budget matches no rule and falls back to "default".
        VersionHandler handler = VersionHandler.of(List.of(VersionRule.of("(\\w+)", "Ledger", "$1-Q2"), VersionRule.of(".*", "Ledger", "x")));
        assertEquals("finance-q2", handler.mainVersion("Finance", "Ledger"));
        assertEquals("default", handler.mainVersion("Finance", "Budget"));
    }
}
