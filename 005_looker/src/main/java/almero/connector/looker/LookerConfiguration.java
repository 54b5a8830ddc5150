/*
 * Declares the Looker connection's configuration properties as shared constants. Each one pairs a
 * fixed UUID with a configuration key and a display label. Four are string properties built with
 * ConnectorBuilders.stringConfig; the fetch offset size is a number property built with
 * SourceConnectionConfigurationProperty.number.
 */
package almero.connector.looker;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * The class is only a holder for static constants and has no state of its own.
 */
public class LookerConfiguration {
    public static final StringSourceConnectionConfigurationProperty LOOKER_TENANT =
            ConnectorBuilders.stringConfig(UUID.fromString("0851cbf8-6aa3-468a-aea6-85ed1651a4c9"),
                    ConfigPropertyKey.of("connection.tenant"),
                    "Looker Tenant");

    public static final StringSourceConnectionConfigurationProperty LOOKER_PORT =
            ConnectorBuilders.stringConfig(UUID.fromString("be7181cc-3b9d-43ec-b42b-fd4b59b794c4"),
                    ConfigPropertyKey.of("connection.port"),
                    "Looker Port");

    public static final StringSourceConnectionConfigurationProperty LOOKER_URL =
            ConnectorBuilders.stringConfig(UUID.fromString("7f8c30f5-0c28-4620-826a-25b8e4fc434c"),
                    ConfigPropertyKey.of("connection.url"),
                    "URL");

    /**
     * Uses the top-level key "lineage", not the "connection." prefix shared by the tenant, port,
     * URL and fetch offset size keys.
     */
    public static final StringSourceConnectionConfigurationProperty LINEAGE =
            ConnectorBuilders.stringConfig(UUID.fromString("af270bbe-2f3b-4964-b9fb-4445128d07d5"),
                    ConfigPropertyKey.of("lineage"),
                    "Activate Lineage");

    /**
     * This is the only numeric property here, so it is built through a different factory than the
     * string ones.
     */
    public final static NumberSourceConnectionConfigurationProperty FETCH_OFFSET_SIZE = SourceConnectionConfigurationProperty.number(
            UUID.fromString("4a9421cd-938b-401b-8dc8-06f6f4b5debd"),
            ConfigPropertyKey.of("connection.fetch_offset_size"),
            "Fetch Offset Size");
}
