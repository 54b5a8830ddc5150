/*
 * Defines the ten technical metadata descriptors reported for each Glue dataset: six strings
 * (region, account id, database name, location, owner, table type) and four instants (create,
 * update, last access and last analyze times). Each is built as required data with a fixed UUID
 * and a display label. The factory registers all ten in configuration(), and the connector fills
 * all ten from the Dataset in extractDataset. A new descriptor must be added in both places to be
 * both declared and populated.
 */
package almero.connector.aws.glue.datacatalog;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.InstantSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;

public class GlueDataCatalogMetadata {

    /**
     * Filled from the ref's region, which comes from the client that listed the table.
     */
    public static final StringSourceTechnicalMetadata AWS_REGION = ConnectorBuilders.requiredStringData(
        UUID.fromString("ab392cfb-4c27-4f8a-9a3b-d5d2e5c461ae"),
        "AWS Region"
    );

    public static final StringSourceTechnicalMetadata AWS_ACCOUNT_ID = ConnectorBuilders.requiredStringData(
        UUID.fromString("6ac777d3-1fb2-49e9-9900-5ff105892f9d"),
        "AWS Account Id"
    );

    public static final StringSourceTechnicalMetadata DATABASE_NAME = ConnectorBuilders.requiredStringData(
        UUID.fromString("db23ff34-7630-4c71-8229-bfaaf9afe152"),
        "Database Name"
    );

    /**
     * Filled from the storage descriptor location, which is null when the table has none.
     */
    public static final StringSourceTechnicalMetadata LOCATION_URI = ConnectorBuilders.requiredStringData(
        UUID.fromString("2b2c1cac-01d9-4c20-a2e8-5801f5dc880e"),
        "Location"
    );

    public static final StringSourceTechnicalMetadata OWNER = ConnectorBuilders.requiredStringData(
        UUID.fromString("c38d36df-c209-46ff-9828-b20bb08e80de"),
        "Owner"
    );

    public static final InstantSourceTechnicalMetadata CREATE_TIME = ConnectorBuilders.requiredInstantData(
        UUID.fromString("7865544d-bd5b-41fd-ba93-eca94778f86e"),
        "Create Time"
    );

    public static final InstantSourceTechnicalMetadata UPDATE_TIME = ConnectorBuilders.requiredInstantData(
        UUID.fromString("f70260b3-7f2d-4695-96c9-8db6029f6e65"),
        "Update Time"
    );

    public static final InstantSourceTechnicalMetadata LAST_ACCESS_TIME = ConnectorBuilders.requiredInstantData(
        UUID.fromString("1f09333c-be4d-401f-a44c-63f3bf5c825f"),
        "Last Access Time"
    );

    /**
     * Filled from the Glue table's last analyzed time, carried through Dataset as lastAnalyzeAt.
     */
    public static final InstantSourceTechnicalMetadata LAST_ANALYZED_TIME = ConnectorBuilders.requiredInstantData(
        UUID.fromString("f74dba0e-643d-4780-b6a4-3010054aadb8"),
        "Last Analyze Time"
    );

    public static final StringSourceTechnicalMetadata TABLE_TYPE = ConnectorBuilders.requiredStringData(
        UUID.fromString("3e0e38c2-ac56-4618-a443-4fe958f95a00"),
        "Table Type"
    );


}
