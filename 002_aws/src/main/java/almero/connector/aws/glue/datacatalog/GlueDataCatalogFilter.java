/*
 * Compiles the filter setting into the Filter passed to the Glue clients, using two keys, database
 * and table. It also builds FilterItem values under those keys so a table can be checked against
 * the filter. An absent or empty setting gives Filter.always(). A string the parser rejects with
 * IllegalArgumentException is logged and rethrown as ConnectorConfigurationException tied to the
 * filter property; other exceptions propagate unchanged.
 */
package almero.connector.aws.glue.datacatalog;

import java.util.Optional;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.filter.FilterItem;
import almero.connector.filter.FilterKey;
import almero.connector.filter.FilterKeyValue;
import almero.connector.filter.FilterParser;
import almero.connector.filter.FilterValue;
import almero.connector.jdk.PropertyValueMap;

public class GlueDataCatalogFilter {

    private static final SimpleLogger log = SimpleLogger.of(GlueDataCatalogFilter.class);
    public static final FilterKey databaseKey = FilterKey.of("database");
    public static final FilterKey tableKey = FilterKey.of("table");

    public static Filter compile(final TracingContext ctx, final PropertyValueMap configuration) {
        final Optional<String> filterString = configuration.get(FilterConfiguration.filterConf());
        if (filterString.isEmpty() || filterString.get().isEmpty()) {
            return Filter.always();
        }
        try {
            return FilterParser.of(databaseKey, tableKey).compile(filterString.get());
        } catch (IllegalArgumentException e) {
            throw log.entry("databricks_filter_parse_failed").context(ctx).with("filter", filterString)
                .exception(e,
                    (msg, cause) -> new ConnectorConfigurationException(FilterConfiguration.filterConf(), msg, cause)
                );
        }
    }

    /**
     * Pairs a database name and a table name, both as text values, under the same two keys the
     * parser was built with.
     */
    public static FilterItem tableFilterItem(final String database, final String table) {
        return FilterItem.of(
            FilterKeyValue.of(databaseKey, FilterValue.text(database)),
            FilterKeyValue.of(tableKey, FilterValue.text(table))
        );
    }

}
