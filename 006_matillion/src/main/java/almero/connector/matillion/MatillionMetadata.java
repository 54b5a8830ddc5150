/*
 * Declares the eight technical metadata descriptors that MatillionConnectorFactory registers in
 * its configuration: a numeric Id, a URL link back to the source, and string fields for name,
 * description, group, project, version and creation date. Each pairs a fixed UUID with its display
 * label; the creation date is held as text rather than as a date type.
 */
package almero.connector.matillion;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;

public final class MatillionMetadata {

    public static final NumberSourceTechnicalMetadata TRANSFORMATION_ID_TM = ConnectorBuilders.numberData(UUID.fromString("b8f76688-e06b-401a-9d42-199f5792508d"), "Id");
    public static final StringSourceTechnicalMetadata TRANSFORMATION_NAME_TM = ConnectorBuilders.stringData(UUID.fromString("ca9248e6-7ff7-4c24-b7da-7ea2b4aa9cea"), "Name");
    public static final StringSourceTechnicalMetadata TRANSFORMATION_DESCRIPTION_TM = ConnectorBuilders.stringData(UUID.fromString("944d1dd0-5e37-47d6-ae27-e494153734ee"), "Description");
    public static final StringSourceTechnicalMetadata GROUP_NAME_TM = ConnectorBuilders.stringData(UUID.fromString("7c609482-8f81-4985-85d7-17ae59c1b967"), "Group");
    public static final StringSourceTechnicalMetadata PROJECT_NAME_TM = ConnectorBuilders.stringData(UUID.fromString("ff15edb5-2ccc-4e01-903a-25fbda11088e"), "Project");
    public static final StringSourceTechnicalMetadata VERSION_NAME_TM = ConnectorBuilders.stringData(UUID.fromString("7cf64fed-6d14-4418-aa01-e08f7c5190d1"), "Version");
    public static final StringSourceTechnicalMetadata TRANSFORMATION_CREATION_DATE_TM = ConnectorBuilders.stringData(UUID.fromString("0ed31753-3900-47d8-86f3-a336dc4af70d"), "Creation Date");
    public static final UrlSourceTechnicalMetadata LINK_TO_SOURCE_TM = ConnectorBuilders.urlData(UUID.fromString("ff99d382-0f79-4358-9802-5e6fb97a4fc8"), "Link to Source");
}
