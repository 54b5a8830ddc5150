/*
 * Declares the connection properties of a REST client. The base URL is a string built as required,
 * and the response timeout and keep-alive are numeric values built without the required variant.
 */
package almero.connector.commons.http.client;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class RestClientConfiguration {
  /**
   * Each property pairs a fixed UUID, a dotted configuration key and a display label.
   */
  public static final StringSourceConnectionConfigurationProperty API_ENDPOINT =
          ConnectorBuilders.requiredStringConfig(
                  UUID.fromString("0da468c8-3cb3-40db-b331-4604076be13a"),
                  ConfigPropertyKey.of("connection.url"),
                  "API Base URL");
  public static final NumberSourceConnectionConfigurationProperty TIMEOUT =
          ConnectorBuilders.numberConfig(
                  UUID.fromString("aeb135e1-1ede-4326-b1e8-547d32e1d390"),
                  ConfigPropertyKey.of("connection.timeout"),
                  "Response Timeout");
  public static final NumberSourceConnectionConfigurationProperty KEEP_ALIVE =
          ConnectorBuilders.numberConfig(
                  UUID.fromString("31f9a3e4-72b4-4f2a-b6db-274aa75a8569"),
                  ConfigPropertyKey.of("connection.keep_alive"),
                  "Connection Keep Alive");

}
