/*
 * Declares two string technical-metadata descriptors, one for project id and one for location id,
 * each with a fixed UUID and a display label.
 */
package almero.connector.google.cloud.common;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;

public class GoogleMetadata {

    public static final StringSourceTechnicalMetadata PROJECT_ID_MD = ConnectorBuilders.stringData(
            UUID.fromString("78c9e49b-d95c-4756-ae63-6b47a4478ec7"),
            "Project Id");

    public static final StringSourceTechnicalMetadata LOCATION_ID_MD = ConnectorBuilders.stringData(
            UUID.fromString("490f1b56-0b75-4795-9596-0191d09b1be0"),
            "Location Id");
}
