/*
 * Holds the connector's configuration property definitions as constants; the private constructor
 * means the class cannot be instantiated.
 */
package almero.connector.matillion;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public final class MatillionConfiguration {

    private MatillionConfiguration() {}

    /**
     * String property under the key "versions", labelled "Version Selection Rules"; the fixed UUID
     * is passed to stringConfig along with them.
     */
    public static final StringSourceConnectionConfigurationProperty VERSION_SELECTION_RULE_CONF =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("df321954-1015-4d07-b0fb-dcc7b3a0d793"),
                    ConfigPropertyKey.of("versions"),
                    "Version Selection Rules"
            );

    /**
     * Kept as a string under "lineage.view.enabled"; nothing here turns it into a boolean.
     */
    public static final StringSourceConnectionConfigurationProperty LINEAGE_VIEW_ENABLED_CONF =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("e66c42fb-5547-4e05-97d4-5b8694f18c1a"),
                    ConfigPropertyKey.of("lineage.view.enabled"),
                    "Lineage View Enabled"
            );
}
