/*
 * Holds a single numeric connection property, keyed inventory.fetch_page_size and built with a
 * fixed UUID through ConnectorBuilders.numberConfig.
 */
package almero.connector.commons.configuration;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;

public class PagingConfiguration {
    /** Number of items asked for in each page of a listing. */
    public static final NumberSourceConnectionConfigurationProperty FETCH_PAGE_SIZE =
            ConnectorBuilders.numberConfig(UUID.fromString("748af878-c37a-4e98-98d9-3dea292d3647"),
                    ConfigPropertyKey.of("inventory.fetch_page_size"), "Fetch Page Size");
}
