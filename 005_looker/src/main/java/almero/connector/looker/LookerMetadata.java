/*
 * Declares the technical metadata descriptors the Looker connector can attach to items, each built
 * from a fixed UUID and a display name. LookerConnectorFactory registers every one of them in its
 * configuration, so a field added here must also be registered there to be declared. Most are
 * plain strings.
 */
package almero.connector.looker;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;

/**
 * All Looker technical metadata
 * (display name and uuid v4)
 */
public class LookerMetadata {

    /*
    * Available technical metadata
    * Id can only be changed if the technical metadata type is changed;
     */

    public static final StringSourceTechnicalMetadata CONNECTION_NAME = ConnectorBuilders.stringData(UUID.fromString("a66e3b67-1c8c-444e-958e-47c08ff6d215"), "Connection Name");

    /**
     * The only descriptor declared as a URL kind, so consumers receive it as a link rather than
     * text.
     */
    public static final UrlSourceTechnicalMetadata DASHBOARD_URL = ConnectorBuilders.urlData(UUID.fromString("3a96c5d2-55a2-4dc5-b3c5-f026c5ac1d7c"), "Dashboard URL");

    public static final StringSourceTechnicalMetadata EXPLORE_NAME = ConnectorBuilders.stringData(UUID.fromString("dd396084-d4dc-422e-b6fd-ada345e1b116"), "Explore Name");

    public static final StringSourceTechnicalMetadata SCHEMA_NAME = ConnectorBuilders.stringData(UUID.fromString("d2b7809e-a0b5-4114-864c-50af3fd0f8e2"), "Schema Name");

    public static final StringSourceTechnicalMetadata MODEL_NAME = ConnectorBuilders.stringData(UUID.fromString("ba374262-7c0e-4761-a3a6-31036039b391"), "Model Name");

    public static final StringSourceTechnicalMetadata FIELD_TYPE = ConnectorBuilders.stringData(UUID.fromString("73844857-b123-4281-8a41-b5032644fa54"), "Field Type");

    /**
     * The only numeric descriptor; view counts are reported as numbers, not text.
     */
    public static final NumberSourceTechnicalMetadata NUMBER_OF_VIEWS_BY_WEB_UI = ConnectorBuilders.numberData(UUID.fromString("9cf06daf-e249-470c-a91f-f1e1dac1a2f3"), "Number Of Views By Web UI");

    public static final StringSourceTechnicalMetadata PARENT_SPACE = ConnectorBuilders.stringData(UUID.fromString("1b301374-cb9a-4bae-ad20-0d030ec62bc3"), "Parent Space");
    
    /**
     * Dates are declared as string metadata, so they are carried as text in whatever format the
     * connector supplies.
     */
    public static final StringSourceTechnicalMetadata CREATION_DATE = ConnectorBuilders.stringData(UUID.fromString("0db904ff-3968-4b83-90f3-fc4ca03f54a0"), "Creation Date");

    public static final StringSourceTechnicalMetadata LAST_VIZUALISATION_DATE = ConnectorBuilders.stringData(UUID.fromString("9aa7479e-a4f5-424f-84f1-674b11d233b1"), "Last Vizualisation Date");

}
