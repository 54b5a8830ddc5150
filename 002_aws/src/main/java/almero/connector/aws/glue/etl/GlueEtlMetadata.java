/*
 * Declares the five string technical metadata fields attached to each Glue job item, each with a
 * fixed UUID and a display label. GlueEtlConnectorFactory declares them on the connector
 * configuration, and GlueEtlConnector fills them for every job.
 */
package almero.connector.aws.glue.etl;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;

/**
 * ETL Job technical metadata.
 */
public class GlueEtlMetadata {

    /**
     * Both date fields hold text formatted by DateUtil.display rather than instants, and stay null
     * when the job has no such date.
     */
    public static final StringSourceTechnicalMetadata CREATION_DATE = ConnectorBuilders.stringData(UUID.fromString(
            "8b5d6f7a-4b8d-4fb5-99aa-73988069406a"), "Creation Date");

    public static final StringSourceTechnicalMetadata MODIFICATION_DATE = ConnectorBuilders.stringData(UUID.fromString(
            "4983a252-18c4-4d2f-97d4-4900c4ca05f1"), "Modification Date");

    public static final StringSourceTechnicalMetadata SCRIPT_LOCATION = ConnectorBuilders.stringData(UUID.fromString(
            "409cbf5a-c11b-4f47-bf01-08efc4d66348"), "Script Location");

    public static final StringSourceTechnicalMetadata WORKER_TYPE = ConnectorBuilders.stringData(UUID.fromString(
            "316f6c8b-27d9-43ab-9377-e27891649085"), "Worker Type");

    public static final StringSourceTechnicalMetadata GLUE_VERSION = ConnectorBuilders.stringData(UUID.fromString(
            "d90e1551-5545-457c-b1b1-c7eb36bb16cd"), "Glue Version");

}
