/*
 * Declares a single string setting under the key lineage.enabled, built with stringConfig rather
 * than the requiredStringConfig used for the Hive metastore connection settings.
 */
package almero.connector.databricks.unitycatalog;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class UnityCatalogConfiguration {
  public static final StringSourceConnectionConfigurationProperty LINEAGE =
      ConnectorBuilders.stringConfig(
          UUID.fromString("e41e400f-4863-469a-95f0-3435ef6b2581"),
          ConfigPropertyKey.of("lineage.enabled"), "Activate Lineage");
}
