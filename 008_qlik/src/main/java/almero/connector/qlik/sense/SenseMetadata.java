/*
 * Declares the five technical metadata fields attached to Sense items: application name, sheet
 * URL, and the creation, modification and publish dates. Each has a fixed UUID. The factory
 * registers all five, and SenseConnector fills them, storing the dates as display strings.
 */
package almero.connector.qlik.sense;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;

public class SenseMetadata {

  public static final StringSourceTechnicalMetadata APPLICATION_NAME =
      ConnectorBuilders.stringData(UUID.fromString("c1039039-2d67-43e8-a185-de8b13dad8e3"), "Application Name");

  /**
   * Typed as URL metadata, unlike the four string fields; it receives the visualization's URL.
   */
  public static final UrlSourceTechnicalMetadata SHEET_URL =
      ConnectorBuilders.urlData(UUID.fromString("f80f837f-e0f4-4cb4-9e45-9d4e13c99824"), "Sheet Url");

  public static final StringSourceTechnicalMetadata CREATE_DATE =
      ConnectorBuilders.stringData(UUID.fromString("bbfccaa3-bdeb-4558-9c09-c79b52795828"), "Creation Date");

  public static final StringSourceTechnicalMetadata UPDATE_DATE =
      ConnectorBuilders.stringData(UUID.fromString("f025833e-e2fd-4abb-9cbe-1ea4bf0e8209"), "Modification Date");

  public static final StringSourceTechnicalMetadata PUBLISH_DATE =
      ConnectorBuilders.stringData(UUID.fromString("08a45c86-8f0a-4244-befa-e0d25104f28d"), "Publish Date");
}
