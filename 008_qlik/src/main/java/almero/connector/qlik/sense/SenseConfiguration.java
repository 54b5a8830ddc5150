/*
 * Declares the two required string properties that hold the name and the value of the
 * authentication header. SenseConnectorFactory places both in its Connection section and passes
 * them to the SenseClient builder.
 */
package almero.connector.qlik.sense;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class SenseConfiguration {
  public static final StringSourceConnectionConfigurationProperty AUTH_HEADER_KEY =
      ConnectorBuilders.requiredStringConfig(
          UUID.fromString("ec5e3007-24b8-429d-9157-01d1e4ae8659"),
          ConfigPropertyKey.of("connection.auth.key"),
          "Authentication Header Key");
  public static final StringSourceConnectionConfigurationProperty AUTH_HEADER_VALUE =
      ConnectorBuilders.requiredStringConfig(
          UUID.fromString("afa37c43-f647-4b15-a7c4-dc488bb7b77c"),
          ConfigPropertyKey.of("connection.auth.value"),
          "Authentication Header Value");
}
