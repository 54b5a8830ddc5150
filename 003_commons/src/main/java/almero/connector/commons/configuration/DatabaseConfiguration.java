package almero.connector.commons.configuration;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class DatabaseConfiguration {
    /**
     * "true" when the database connections that lineage points to catalogue several databases, so
     * table references include the database (see DbReferenceFactory).
     */
    public static final StringSourceConnectionConfigurationProperty MULTI_CATALOG_ENABLED =
            ConnectorBuilders.stringConfig(UUID.fromString("a32346f8-3a50-41a8-b111-1b94d1639c53"),
                    ConfigPropertyKey.of("lineage.multi_catalog.enabled"), "Multi-catalog Databases");
}
