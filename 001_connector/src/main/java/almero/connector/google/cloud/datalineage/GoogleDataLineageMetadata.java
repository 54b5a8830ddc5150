/*
 * Declares the two string technical metadata fields, Origin and Job Id, each with a fixed UUID,
 * which the connector fills with a process's source type and BigQuery job id.
 */
package almero.connector.google.cloud.datalineage;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;

public class GoogleDataLineageMetadata {

    public static final StringSourceTechnicalMetadata ORIGIN = ConnectorBuilders.stringData(
            UUID.fromString("81b8d6a2-7847-4194-b56c-b3a1c046573e"),
            "Origin"
    );

    public static final StringSourceTechnicalMetadata JOB_ID = ConnectorBuilders.stringData(
            UUID.fromString("bc176208-bb42-4ed4-a3d6-41ed12e9c496"),
            "Job Id"
    );
}
