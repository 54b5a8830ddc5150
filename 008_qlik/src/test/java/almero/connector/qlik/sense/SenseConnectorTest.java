/*
 * Tests the Qlik Sense connector against a StubServer shared by the class, authenticating with a
 * user header whose value is the test's argument. A sheet is addressed by one path segment that
 * joins the application id and the sheet id with a backslash. extract builds that segment with
 * ZeePaths.zeePath and collects what extractItems yields for it. One test covers inventory,
 * extraction and refused access. The other checks that ItemRef.of rejects malformed paths and that
 * the connector returns nothing for them.
 */
package almero.connector.qlik.sense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.qlik.sense.client.ItemRef;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.stubs.services.StubServer;
import scala.jdk.javaapi.CollectionConverters;

class SenseConnectorTest {
    private static final String OPERATIONS = "6f0c1a2e-1111-4c5d-9e8f-000000000001";
    private static final String FINANCE = "6f0c1a2e-2222-4c5d-9e8f-000000000002";
    /**
     * The prefix lacks its final digit, so SHEET + "1" to SHEET + "3" name the three sheets.
     */
    private static final String SHEET = "9a1d0000-aaaa-4000-8000-00000000000";
    private static StubServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StubServer.start("qlikSense", Path.of("../stubs/examples/qlik/qlik-sense.json"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static SenseConnector connector(String authValue) {
        SenseConnectorFactory factory = new SenseConnectorFactory();
        assertEquals("qlik-sense", factory.configuration().connectorId().name());
        // Every request carries the X-Qlik-User header with authValue, and access depends on it,
        // as the refused connector below shows.
        return factory.newConnector(PropertyValueMap.create()
                .put(RestClientConfiguration.API_ENDPOINT, server.uri().toString())
                .put(SenseConfiguration.AUTH_HEADER_KEY, "X-Qlik-User")
                .put(SenseConfiguration.AUTH_HEADER_VALUE, authValue), "sense");
    }

    private static List<String> inventory(SenseConnector connector) {
        List<String> paths = new ArrayList<>();
        // Each entry is the path value, one space, then the label, which the inventory gives as
        // application name and sheet name joined by a backslash.
        CollectionConverters.asJava(connector.inventory().get())
                .forEachRemaining(p -> paths.add(p.path().value() + " " + p.label().get()));
        return paths;
    }

    private static List<SourceItem> extract(SenseConnector connector, String appId, String sheetId) {
        List<SourceItem> items = new ArrayList<>();
        // The Java literal "\\" is a single backslash, so the one segment reads appId\sheetId.
        ZeePath path = ZeePaths.zeePath(List.of(appId + "\\" + sheetId));
        CollectionConverters.asJava(connector.extractItems(path).get()).forEach(items::add);
        return items;
    }

    @Test
    void inventoryListsTheSheetsOfPublishedAppsAndExtractGivesDatasetAndVisualization() {
        try (SenseConnector connector = connector("UserDirectory=INTERNAL; UserId=sa_catalog")) {
            // One entry per sheet of the published apps, grouped by application.
            assertEquals(List.of("/" + OPERATIONS + "\\" + SHEET + "1 Operations\\Shipments",
                    "/" + OPERATIONS + "\\" + SHEET + "2 Operations\\Stock levels",
                    "/" + FINANCE + "\\" + SHEET + "3 Finance Review\\Budget vs actual"), inventory(connector));

            List<SourceItem> items = extract(connector, OPERATIONS, SHEET + "1");
            // Extraction yields the dataset first and the sheet visualization second.
            SourceDataset dataset = (SourceDataset) items.get(0);
            SourceVisualization sheet = (SourceVisualization) items.get(1);
            assertEquals("Shipments", sheet.name().value());
            assertEquals("Shipments a day and carrier", sheet.description().get());
            // The dataset's path is the sheet's path with /dataset appended, and the sheet embeds
            // only that dataset.
            assertEquals(sheet.nativePath().escapedValue() + "/dataset", dataset.nativePath().escapedValue());
            assertEquals(List.of(dataset.nativePath().escapedValue()), CollectionConverters.asJava(sheet.embeddedDataset()));
            PropertyValueMap metadata = sheet.technicalMetadata();
            assertEquals("Operations", metadata.get(SenseMetadata.APPLICATION_NAME).get());
            // Dates are rendered as yyyy-MM-dd HH:mm:ss followed by UTC.
            assertEquals("2023-12-01 10:30:00 UTC", metadata.get(SenseMetadata.CREATE_DATE).get());
            assertEquals("2024-02-01 08:00:00 UTC", metadata.get(SenseMetadata.PUBLISH_DATE).get());
            // The sheet link puts the engine object id, not the sheet id, in the sheet parameter,
            // and is matched as a substring of the metadata's toString.
            assertTrue(metadata.toString().contains("Sheet Url=LabeledUrl(" + server.uri()
                    + "/single/?appid=" + OPERATIONS + "&sheet=JpLkXq&opt=nointeraction&select=clearall,Shipments)"), metadata::toString);

            // An unpublished sheet has no publish date.
            SourceItem draft = extract(connector, OPERATIONS, SHEET + "2").get(1);
            assertTrue(draft.technicalMetadata().get(SenseMetadata.PUBLISH_DATE).isEmpty());
            // A sheet asked under another app than its own gives nothing.
            assertEquals(List.of(), extract(connector, FINANCE, SHEET + "1"));
        }
        // A user the server refuses gets an empty inventory rather than an exception.
        try (SenseConnector refused = connector("UserDirectory=INTERNAL; UserId=intruder")) {
            assertEquals(List.of(), inventory(refused));
        }
    }

    /** Well-formed paths are read in the inventory and extraction above. */
    @Test
    void malformedPathsAreRefused() {
        TracingContext ctx = TracingContext.inventory("sense");
        // The rejected forms are a lone application id, two slash-separated segments, a segment
        // split into three parts, and an empty application id.
        for (String malformed : List.of("/app-1", "/app-1/sheet-2", "/a\\\\b\\\\c", "/\\\\sheet-2")) {
            assertThrows(InvalidZeePathException.class, () -> ItemRef.of(ctx, ZeePath.from(malformed).get()), malformed);
        }
        try (SenseConnector connector = connector("UserDirectory=INTERNAL; UserId=sa_catalog")) {
            // Through the connector, a malformed path gives an empty extraction rather than an
            // exception.
            assertEquals(List.of(), CollectionConverters.asJava(connector.extractItems(ZeePath.from("/app-1").get()).get()));
        }
    }
}
