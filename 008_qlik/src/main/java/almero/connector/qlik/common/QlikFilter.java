/*
 * Builds the connector's item filter from configuration and makes single filter items keyed by
 * name. compile parses the filter setting against nameKey and turns parse errors into
 * configuration errors. filter wraps one application name under that same key.
 */
package almero.connector.qlik.common;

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

public class QlikFilter {

  private static final SimpleLogger log = SimpleLogger.of(QlikFilter.class);

  public static final FilterKey nameKey = FilterKey.of("name");

  /**
   * A missing or empty filter setting yields Filter.always() and nothing is parsed. An
   * IllegalArgumentException from the parser is logged with the raw setting and rethrown as a
   * ConnectorConfigurationException tied to the filter property.
   */
  public static Filter compile(TracingContext ctx, PropertyValueMap configuration) {
    final Optional<String> filterString = configuration.get(FilterConfiguration.filterConf());
    if (filterString.isEmpty() || filterString.get().isEmpty()) {
      return Filter.always();
    }

    try {
      return FilterParser.of(nameKey).compile(filterString.get());
    } catch (IllegalArgumentException e) {
      throw log.entry("qlik_cloud_filter_parse_failed")
          .context(ctx)
          .with("filter", filterString)
          .exception(
              e,
              (msg, cause) ->
                  new ConnectorConfigurationException(
                      FilterConfiguration.filterConf(), msg, cause));
    }
  }

  /**
   * Builds an item whose name value is the given application name as text.
   */
  public static FilterItem filter(String applicationName) {
    return FilterItem.of(FilterKeyValue.of(nameKey, FilterValue.text(applicationName)));
  }
}
