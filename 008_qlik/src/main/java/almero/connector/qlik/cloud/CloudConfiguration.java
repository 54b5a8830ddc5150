/*
 * Declares the required string setting that chooses how the connector authenticates, stored under
 * connection.auth_mode; the factory reads it to pick a token or OAuth handler.
 */
package almero.connector.qlik.cloud;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class CloudConfiguration {

    public static final StringSourceConnectionConfigurationProperty AUTH_MODE =
            ConnectorBuilders.requiredStringConfig(
                    UUID.fromString("5833435a-32f8-498a-bcc6-a8b9b8527afb"),
                    ConfigPropertyKey.of("connection.auth_mode"),
                    "Authentication Mode");
}
