/*
 * Builds the SAS table connector and the SAS lineage connector from their factories on one shared
 * connection. It checks what the table connector's inventory and extraction return and what the
 * lineage connector's sync returns. Before any test, the system property sas.metadata.data is set
 * to an example metadata JSON file, and the expected values come from that data. Each connector is
 * opened in try-with-resources so it is closed after its assertions.
 */
package almero.connector.sas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import almero.connector.commons.http.client.auth.BasicAuthConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import scala.jdk.javaapi.CollectionConverters;

/** Both connectors through their factories, on the metadata stand-in's example data. */
class SasConnectorsTest {

    @BeforeAll
    static void metadataServer() {
        // This is a JVM-wide system property, so it must be set before either factory builds a
        // connector.
        System.setProperty("sas.metadata.data", "../stubs/examples/sas/sas-metadata.json");
    }

    /**
     * SERVER and PORT also form the alias localhost:8561 expected on the lineage input below.
     */
    private static PropertyValueMap connection() {
        return PropertyValueMap.create()
                .put(SasConfiguration.SERVER, "localhost")
                .put(SasConfiguration.PORT, "8561")
                .put(BasicAuthConfiguration.USERNAME, "sasdemo")
                .put(BasicAuthConfiguration.PASSWORD, "Orion123");
    }

    @Test
    void inventoryAndExtractLibraryTables() {
        SasConnectorFactory factory = new SasConnectorFactory();
        assertNotNull(factory.configuration());
        try (SasConnector connector = factory.newConnector(
                connection().put(SasConfiguration.FILTER_TABLE_EXCLUDES, "equals:CUSTOMERS"), "sas")) {
            List<SourcePath> paths = new ArrayList<>();
            // doInventory returns an iterator, drained into a list that keeps its order.
            connector.doInventory().forEachRemaining(paths::add);
            // the database table ORDERS_FACT is in no SAS library, CUSTOMERS is excluded
            assertEquals(List.of("/Foundation/A5SALES1.B2000001 SALES/ORDERS", "/Marketing/A5MKTG01.B2000001 MKT/CAMPAIGNS"),
                    paths.stream().map(p -> p.path().escapedValue() + " " + p.label().get()).collect(Collectors.toList()));

            // Only the first item extracted for the first inventoried path is read, and it is cast
            // to SourceDataset.
            SourceDataset orders = (SourceDataset) connector.doExtractItems(paths.get(0).path()).iterator().next();
            Map<String, SourceField> fields = CollectionConverters.asJava(orders.fields()).stream()
                    .collect(Collectors.toMap(f -> f.name().toString(), f -> f));
            // The native type is the SAS type with its length, then the format; the DATE9. format
            // is what makes the data type Date.
            assertEquals("NUMERIC(8) DATE9.", fields.get("ORDER_DATE").nativeType());
            assertEquals(JDataType.Date, fields.get("ORDER_DATE").dataType());
            assertEquals(List.of("ORDER_ID"), CollectionConverters.asJava(orders.primaryKey()));
            assertEquals("SALES", orders.technicalMetadata().get(SasMetadata.LIBRARY).get());
            assertEquals("/Shared Data/Sales", orders.technicalMetadata().get(SasMetadata.FOLDER).get());
            assertEquals("sasadm", orders.technicalMetadata().get(SasMetadata.CREATED_BY).get());
        }
    }

    @Test
    void syncJobLineageWithoutWorkTables() {
        SasLineageConnectorFactory factory = new SasLineageConnectorFactory();
        assertNotNull(factory.configuration());
        try (SasLineageConnector connector = factory.newConnector(
                connection().put(SasConfiguration.FILTER_JOB_INCLUDES, "Load"), "sas-di")) {
            List<SourceItem> items = new ArrayList<>();
            connector.doSync().forEachRemaining(items::add);
            assertEquals(1, items.size());
            SourceProcess job = (SourceProcess) items.get(0);
            assertEquals("/Foundation/A5SALES1.B5000001", job.nativePath().escapedValue());
            // the work table between the two steps is neither an input nor an output
            assertEquals(List.of(ConnectorBuilders.itemReference("/Foundation/A5SALES1.B2000001", "localhost:8561")),
                    CollectionConverters.asJava(job.itemReferenceIn()));
            assertEquals(List.of(ConnectorBuilders.itemReference("/dw/ORDERS_FACT", "dw-db.example.com")),
                    CollectionConverters.asJava(job.itemReferenceOut()));
        }
    }
}
