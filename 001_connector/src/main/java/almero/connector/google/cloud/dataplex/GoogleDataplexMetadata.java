/*
 * Declares the Dataplex-specific technical metadata fields, each built by ConnectorBuilders from a
 * fixed UUID and a display label. GoogleDataplexConnectorFactory registers every one of them in
 * the connector configuration, next to the shared project and location fields.
 */
package almero.connector.google.cloud.dataplex;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.InstantSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;

public class GoogleDataplexMetadata {

    /**
     * The three id fields match the three filter keys (lake, zone and entity) used by
     * GoogleDataplexFilter.
     */
    public static final StringSourceTechnicalMetadata LAKE_ID = ConnectorBuilders.stringData(UUID.fromString("2ac516bb-9526-4ff7-adc8-dfa3d3664a83"), "Lake Id");
    public static final StringSourceTechnicalMetadata ZONE_ID = ConnectorBuilders.stringData(UUID.fromString("ad22b385-bbd1-4fc7-951f-de40c3211100"), "Zone Id");
    public static final StringSourceTechnicalMetadata ENTITY_ID = ConnectorBuilders.stringData(UUID.fromString("cd078688-1afb-4ccc-878f-a0ad9fa7da7c"), "Entity Id");
    public static final StringSourceTechnicalMetadata DISPLAY_NAME = ConnectorBuilders.stringData(UUID.fromString("d7f9dca5-19fc-40be-9688-d649198cb01b"), "Display Name");
    /**
     * CREATED_AT and UPDATED_AT are the only instant-typed fields; all the others hold strings.
     */
    public static final InstantSourceTechnicalMetadata CREATED_AT = ConnectorBuilders.instantData(UUID.fromString("b2ba7a88-315d-4b92-a1ed-91286d00e90e"), "Created At");
    public static final InstantSourceTechnicalMetadata UPDATED_AT = ConnectorBuilders.instantData(UUID.fromString("33e05ec9-7d1e-4346-b9fa-123fb16cfddd"), "Updated At");
    public static final StringSourceTechnicalMetadata TYPE = ConnectorBuilders.stringData(UUID.fromString("1eb1d3ba-4447-4edc-a027-dc75373383f2"), "Type");
    public static final StringSourceTechnicalMetadata FORMAT = ConnectorBuilders.stringData(UUID.fromString("867261b3-6c32-4a45-a954-2f83d0736038"), "Format");
    /**
     * The UUID is the field identity passed to ConnectorBuilders, and the label is the display
     * text.
     */
    public static final StringSourceTechnicalMetadata DATA_PATH = ConnectorBuilders.stringData(UUID.fromString("adcf0b2e-bddb-489b-aa55-139b8ac2b933"), "Data Path");
    public static final StringSourceTechnicalMetadata CATALOG_ENTRY = ConnectorBuilders.stringData(UUID.fromString("2e6466f3-10c5-490f-a37b-ea5c811a4829"), "Catalog Entry");

    /**
     * Declared apart from the others but created and registered the same way, as a string field.
     */
    public static final StringSourceTechnicalMetadata SOURCE_SYSTEM = ConnectorBuilders.stringData(UUID.fromString("d8774f5f-fabe-4bc0-9cf2-857c7d941144"), "Source System");

}
