/*
 * Compiles the user's filter text against a single "name" key and wraps a process display name in
 * a matching filter item, so the connector can test each process against the compiled Filter.
 */
package almero.connector.google.cloud.datalineage;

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

public class GoogleDataLineageFilter {

    private static final SimpleLogger log = SimpleLogger.of(GoogleDataLineageFilter.class);

    public static final FilterKey nameKey = FilterKey.of("name");

    /**
     * Missing or empty filter text gives Filter.always(), which lets every process through.
     * Otherwise an IllegalArgumentException from parsing is logged with the filter text and
     * rethrown as a ConnectorConfigurationException tied to the filter property.
     */
    public static Filter compile(TracingContext ctx, PropertyValueMap configuration) {
        Optional<String> filterString = configuration.get(FilterConfiguration.filterConf());

        if (filterString.isEmpty() || filterString.get().isEmpty()) {
            return Filter.always();
        }

        try {
            return FilterParser.of(nameKey).compile(filterString.get());
        } catch (IllegalArgumentException e) {
            throw log.entry("google_datalineage_filter_parse_failed")
                    .context(ctx)
                    .with("filter", filterString)
                    .exception(
                            e,
                            (msg, cause) -> new ConnectorConfigurationException(FilterConfiguration.filterConf(), msg, cause)
                    );
        }
    }

    /**
     * Uses nameKey, the same key the parser is built with, so terms on "name" in the filter text
     * are compared with the process display name.
     */
    public static FilterItem filter(String processName) {
        return FilterItem.of(
                FilterKeyValue.of(nameKey, FilterValue.text(processName))
        );
    }
}
