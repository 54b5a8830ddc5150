/*
 * Defines the five fixed technical metadata keys that every extracted dataset carries, each
 * identified by a constant UUID and a display label.
 */
package almero.connector.google.cloud.datacatalog;

import java.util.UUID;

import almero.connector.source.StringSourceTechnicalMetadata;

import static almero.connector.jdk.ConnectorBuilders.requiredStringData;
import static almero.connector.jdk.ConnectorBuilders.stringData;

public class GoogleDataCatalogMetadata {

    /**
     * Project, dataset and table ids are built with requiredStringData, and doExtractItems always
     * sets them from the path.
     */
    public static final StringSourceTechnicalMetadata PROJECT_ID_TM = requiredStringData(UUID.fromString("4ff73d0d-5bf1-4e18-95b5-4d2d60d0315d"), "Project Id");
    public static final StringSourceTechnicalMetadata DATASET_ID = requiredStringData(UUID.fromString("a996fa62-2cad-4b73-9311-a9c0d4195718"), "Dataset Id");
    public static final StringSourceTechnicalMetadata TABLE_ID = requiredStringData(UUID.fromString("5062b875-85c1-4ec1-afe0-3638dc6f5bd4"), "Table Id");
    /**
     * Origin and dataset type use stringData instead; doExtractItems fills them as "BigQuery" and
     * the lower-cased table source type.
     */
    public static final StringSourceTechnicalMetadata ORIGIN = stringData(UUID.fromString("dd396084-d4dc-422e-b6fd-ada345e1b116"), "Origin");
    public static final StringSourceTechnicalMetadata DATASET_TYPE = stringData(UUID.fromString("47c85670-6391-4afa-bdb4-9001b64ace31"), "Dataset Type");

}
