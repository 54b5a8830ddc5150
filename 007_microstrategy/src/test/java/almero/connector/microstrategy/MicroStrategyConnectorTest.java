/*
 * Exercises the MicroStrategy connector end to end against a StubServer that is started once for
 * the class from an example JSON file and closed after the last test. Each test builds a connector
 * through MicroStrategyConnectorFactory from the connection() values, sometimes with one more put
 * that overrides or adds a key. The tests then flatten the Scala results of inventory or
 * extractItems into Java lists. describe turns each extracted item into one string, so a whole
 * extraction can be compared with a single assertEquals in the order the connector emits the
 * items. All tests share the one server and rely only on its fixed example data.
 */
package almero.connector.microstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceContactRelation;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class MicroStrategyConnectorTest {
    /**
     * Set in start before any test runs, so connection() can read its URI; every test and helper
     * shares it.
     */
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        // The port argument is 0, and the address is always read back through server.uri(), so the
        // configured URL and the expected app links never hard-code a port.
        server = StubServer.start("microStrategy", Path.of("../stubs/examples/microstrategy/microstrategy.json"), 0);
    }

    @AfterAll
    static void stop() {
        // Runs once after the last test, so the server stays up across all of them.
        server.close();
    }

    /** The connection of the analyst, with lineage on and pages of two, plus the given values. */
    private static PropertyValueMap connection() {
        // A FETCH_PAGE_SIZE of 2 makes the four inventoried dossiers span more than one page, so
        // paging is exercised. LINEAGE_ENABLED is what produces the IMPORT transformation items in
        // the extractions below.
        return PropertyValueMap.create()
                .put(MicroStrategyConfiguration.MS_URL, server.uri().toString())
                .put(MicroStrategyConfiguration.LOGIN_MODE, "standard")
                .put(MicroStrategyConfiguration.USERNAME, "analyst")
                .put(MicroStrategyConfiguration.PASSWORD, "analyst-pass")
                .put(MicroStrategyConfiguration.FETCH_PAGE_SIZE, 2)
                .put(MicroStrategyConfiguration.DOSSIER_CATEGORY_PATH_LEVEL, "1")
                .put(MicroStrategyConfiguration.LINEAGE_ENABLED, "true");
    }

    private static JDatasetCollect connector(PropertyValueMap values) {
        // Every test that builds a connector therefore also checks the connector id reported by
        // the factory's configuration.
        MicroStrategyConnectorFactory factory = new MicroStrategyConnectorFactory();
        assertEquals("microstrategy", factory.configuration().connectorId().name());
        // The cast fails with ClassCastException if the factory returns a connector that is not a
        // JDatasetCollect; "mstr" is the name passed along with the values.
        return (JDatasetCollect) factory.newConnector(values, "mstr");
    }

    /** Each inventoried path with its label. */
    private static List<String> inventory(JDatasetCollect connector) {
        // Each entry is the path value and its label joined by one space. label().get() throws
        // NoSuchElementException if an inventoried path has no label, so every path here must
        // carry one.
        List<String> paths = new ArrayList<>();
        CollectionConverters.asJava(connector.inventory().get())
                .forEachRemaining(p -> paths.add(p.path().value() + " " + p.label().get()));
        return paths;
    }

    private static List<SourceItem> extract(JDatasetCollect connector, String path) {
        List<SourceItem> items = new ArrayList<>();
        // ZeePath.from(...).get() throws on text it cannot parse. The Java literals given here
        // hold two backslashes where path().value() prints one, and the items keep the connector's
        // order.
        CollectionConverters.asJava(connector.extractItems(ZeePath.from(path).get()).get().iterator()).forEachRemaining(items::add);
        return items;
    }

    /** A dataset with its fields, a process with its tables, a visualization with its datasets. */
    private static String describe(SourceItem item) {
        // A dataset renders as native path, name and field list, with each field followed by its
        // description in parentheses when one is defined, e.g. Customer(The buying customer).
        if (item instanceof SourceDataset d) {
            return d.nativePath().value() + " " + d.name() + " " + CollectionConverters.asJava(d.fields()).stream()
                    .map(f -> f.name() + (f.description().isDefined() ? "(" + f.description().get() + ")" : ""))
                    .collect(Collectors.toList());
        } else if (item instanceof SourceProcess p) {
            // A process renders its input references, then " -> ", then its outputs, both
            // formatted by refs.
            return p.nativePath().value() + " " + p.name() + " " + refs(p.itemReferenceIn()) + " -> " + refs(p.itemReferenceOut());
        }
        // Anything that is neither a dataset nor a process is cast to SourceVisualization, so any
        // other item type fails the test with ClassCastException.
        SourceVisualization v = (SourceVisualization) item;
        // embeddedDataset prints as a Java list of strings. These hold the doubled backslash,
        // unlike nativePath().value() above.
        return v.nativePath().value() + " " + v.name() + " " + CollectionConverters.asJava(v.embeddedDataset());
    }

    private static List<String> refs(scala.collection.Seq<InternItemReference> refs) {
        // A defined alias is prefixed with a colon: alias a with path /p gives a:/p, and a
        // reference without an alias shows only its path.
        return CollectionConverters.asJava(refs).stream()
                .map(r -> (r.alias().isDefined() ? r.alias().get() + ":" : "") + r.path().value())
                .collect(Collectors.toList());
    }

    @Test
    void inventoryThenExtractGivesDatasetsLineageAndTheDossier() {
        JDatasetCollect connector = connector(connection());
        // Dossiers only (the plain document is left out), across pages of two.
        assertEquals(List.of(
                "/SALES01\\D_OVERVIEW Sales Analysis\\Sales Overview",
                "/SALES01\\D_ARCHIVE Sales Analysis\\Sales 2019",
                "/SALES01\\D_DRAFT Sales Analysis\\Draft Board",
                "/FIN01\\D_FORECAST Finance\\Regional Forecast"), inventory(connector));

        // The expected order is each dataset followed by its IMPORT transformation, with the
        // dossier visualization last; the size() - 1 lookup below relies on that.
        List<SourceItem> items = extract(connector, "/SALES01\\\\D_OVERVIEW");
        // The report's fields come from a metadata search, the cube's from its definition, the
        // embedded dataset's from the dossier; a lookup table's SQL gives its source tables on the
        // BigQuery project of the connection, and the derived Quarter has no table.
        assertEquals(List.of(
                "/dataset/SALES01\\R_ORDERS Orders Report [Customer(The buying customer), Region, Revenue(Net revenue)]",
                "/transformation/SALES01\\R_ORDERS IMPORT Orders Report [acme-dw:/sales/orders, acme-dw:/sales/customers, bigquery:/sales/lu_region]"
                        + " -> [/dataset/SALES01\\R_ORDERS]",
                "/dataset/SALES01\\C_SALES Sales Cube [Region, Quarter, Revenue(Sum(Amount)), Units(Sum(Quantity))]",
                "/transformation/SALES01\\C_SALES IMPORT Sales Cube [bigquery:/sales/lu_region] -> [/dataset/SALES01\\C_SALES]",
                "/dataset/SALES01\\E_TARGETS Sales Targets [Region, Target, Revenue Bands]",
                "/transformation/SALES01\\E_TARGETS IMPORT Sales Targets [bigquery:/sales/lu_region] -> [/dataset/SALES01\\E_TARGETS]",
                "/SALES01\\D_OVERVIEW Sales Overview [/dataset/SALES01\\\\R_ORDERS, /dataset/SALES01\\\\C_SALES, /dataset/SALES01\\\\E_TARGETS]"),
                items.stream().map(MicroStrategyConnectorTest::describe).collect(Collectors.toList()));

        // Taken as the last item, which matches the order asserted above.
        SourceVisualization dossier = (SourceVisualization) items.get(items.size() - 1);
        // Links are built on the server's own URI as /app/<project>/<dossier>. Under each chapter
        // heading, every page links to that base with its key appended.
        String app = server.uri() + "/app/SALES01/D_OVERVIEW";
        assertEquals("Dossier [Sales Overview](" + app + ")\n# Table of Content\nOverview\n* [Summary](" + app + "/K11)\n"
                + "* [By Region](" + app + "/K12)\nDetails\n* [Orders](" + app + "/K21)\n", dossier.markdownDescription().get());
        // The relation holds a role and three Scala Options, for email, first name and last name;
        // equality compares all four.
        assertEquals(List.of(new SourceContactRelation("Owner", scala.Option.apply("ann.lee@example.com"),
                scala.Option.apply("Ann"), scala.Option.apply("Marie Lee"))), CollectionConverters.asJava(dossier.contactRelations()));
        // Each technicalMetadata lookup returns an Option that is unwrapped with get, so a missing
        // key fails with NoSuchElementException rather than with a value mismatch.
        assertEquals(List.of("Dashboards", "Yes", "Sales Analysis"), List.of(
                dossier.technicalMetadata().get(MicroStrategyMetadata.DOSSIER_CATEGORY).get(),
                dossier.technicalMetadata().get(MicroStrategyMetadata.DOSSIER_CERTIFIED).get(),
                dossier.technicalMetadata().get(MicroStrategyMetadata.PROJECT_NAME_TM).get()));
        // Releases this connector only; the shared server stays up for the other tests.
        connector.close();
    }

    @Test
    void rootFoldersKeepTheDossiersBelowThem() {
        // "Dashboards Old" shares the prefix of "Dashboards" but is not below it.
        JDatasetCollect connector = connector(connection()
                .put(MicroStrategyConfiguration.ROOT_FOLDERS, "Sales Analysis/Shared Reports/Dashboards;Finance"));
        assertEquals(List.of(
                "/SALES01\\D_OVERVIEW Sales Analysis\\Sales Overview",
                "/FIN01\\D_FORECAST Finance\\Regional Forecast"), inventory(connector));
    }

    @Test
    void promptedDossierIsReadThroughAnAnsweredInstance() {
        // Year gets its minimum, Region and Measure the first choice the instance lists; the table
        // name alone gives the lineage table, the DSN connection no database.
        assertEquals(List.of(
                "/dataset/FIN01\\C_FORECAST Forecast Cube [Region, Forecast(Avg(Forecast))]",
                "/transformation/FIN01\\C_FORECAST IMPORT Forecast Cube [unknown:/regions] -> [/dataset/FIN01\\C_FORECAST]",
                "/FIN01\\D_FORECAST Regional Forecast [/dataset/FIN01\\\\C_FORECAST]"),
                extract(connector(connection()), "/FIN01\\\\D_FORECAST").stream()
                        .map(MicroStrategyConnectorTest::describe).collect(Collectors.toList()));

        // A configured answer wins over the guess: the server refuses a year out of range, and
        // the dossier gives nothing.
        JDatasetCollect configured = connector(connection().put(MicroStrategyConfiguration.PROMPT_ANSWERS,
                "[{\"key\": \"K_YEAR\", \"type\": \"VALUE\", \"dataType\": \"NUMERIC\", \"answers\": 1999}]"));
        // The refused answer surfaces as an empty extraction rather than as an exception.
        assertEquals(List.of(), extract(configured, "/FIN01\\\\D_FORECAST"));
    }

    @Test
    void wrongPasswordFailsTheCreation() {
        // The credentials are checked while the factory creates the connector, so the exception
        // comes from newConnector itself, before any inventory call.
        assertThrows(MicroStrategyAuthenticationException.class,
                () -> connector(connection().put(MicroStrategyConfiguration.PASSWORD, "wrong")));
    }
}
