package almero.connector.qlik.cloud;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.InstantSourceTechnicalMetadata;
import almero.connector.source.NumberSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;

/**
 * Metadata definitions for Qlik Sense Cloud connector.
 */
public class CloudMetadata {

	/**
	 * Application Name metadata.
	 */
	public static final StringSourceTechnicalMetadata APPLICATION_NAME =
			ConnectorBuilders.stringData(UUID.fromString("c1039039-2d67-43e8-a185-de8b13dad8e3"), "Application Name");


	/**
	 * Access Url metadata.
	 */
	public static final UrlSourceTechnicalMetadata APPLICATION_URL =
			ConnectorBuilders.urlData(UUID.fromString("08bfb9ee-b161-11ee-9cf6-1f4507e5336f"), "Access URL");

	/**
	 * Creation Date metadata.
	 */
	public static final InstantSourceTechnicalMetadata CREATED_AT =
			ConnectorBuilders.instantData(UUID.fromString("bbfccaa3-bdeb-4558-9c09-c79b52795828"), "Created At");

	/**
	 * Last Modification Date metadata.
	 */
	public static final InstantSourceTechnicalMetadata UPDATED_AT = ConnectorBuilders.instantData(
			UUID.fromString("f025833e-e2fd-4abb-9cbe-1ea4bf0e8209"),
			"Updated At");

	/**
	 * Last Reload Date metadata.
	 */
	public static final InstantSourceTechnicalMetadata RELOADED_AT = ConnectorBuilders.instantData(
			UUID.fromString("529d8a03-b517-4e5a-be93-d88f3bf69676"),
			"Reloaded At");

	
	/**
	 * Creator metadata.
	 */
	public static final StringSourceTechnicalMetadata CREATED_BY =
			ConnectorBuilders.stringData(UUID.fromString("d0cfddfc-720e-4ade-9284-98ccca7e08f6"), "Created By");

	/**
	 * Field / table size metadata.
	 */
	public static final NumberSourceTechnicalMetadata BYTE_SIZE =
			ConnectorBuilders.numberData(UUID.fromString("0c3a50bf-6df5-4335-9fab-ab9cf54783ae"), "Byte Size");

	/**
	 * Field total count metadata.
	 */
	public static final NumberSourceTechnicalMetadata TOTAL_COUNT =
			ConnectorBuilders.numberData(UUID.fromString("968a4433-095b-4450-b858-a6982b191e6e"), "Total Count");

	/**
	 * Table number of rows metadata.
	 */
	public static final NumberSourceTechnicalMetadata NUMBER_OF_ROWS =
			ConnectorBuilders.numberData(UUID.fromString("7784bf1e-370b-42b4-bab7-6e5dca1cee3b"), "Number of Rows");
}
