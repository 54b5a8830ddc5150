package almero.connector.sas;

import java.util.Objects;

import scala.util.Try;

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

/**
 * Class to filter SAS objects by name and path
 */
public class SasFilter {
    private static final SimpleLogger log = SimpleLogger.of(SasFilter.class);

    /**
     * Filter keys exposed to filter expressions: the object's folder path and its name.
     */
    public static final FilterKey pathKey = FilterKey.of("path");
    public static final FilterKey nameKey = FilterKey.of("name");
    private Filter filter;

    /**
     * The builder must carry a filter; a missing one fails immediately.
     */
    public SasFilter(Builder builder) {
        this.filter = Objects.requireNonNull(builder.filter);
    }

    /**
     * Checks if a sas source table respects the filter conditions
     * @param name name of sas source table
     * @param path path of sas source table
     * @return true if the source table respects the filter, false otherwise
     */
    public boolean filter(String name, String path) {
        // Both path and name are passed for every check, so an expression may refer to either key.
        return filter.matches(FilterItem.of(FilterKeyValue.of(pathKey, FilterValue.text(path)), FilterKeyValue.of(nameKey, FilterValue.text(name))));
    }

    /**
     * Factory to create a sas filter
     * @param ctx Tracing context
     * @param configuration Property value map of filter
     * @return SasFilter object
     */
    public static SasFilter of(TracingContext ctx, PropertyValueMap configuration) {
        String filterString = configuration.get(FilterConfiguration.filterConf()).orElse("");
        if (filterString.isEmpty()) {
            return builder().filter(Filter.always()).build();
        } else {
            Try<Filter> filter = FilterParser.of(pathKey, nameKey).parse(filterString);
            if (filter.isSuccess()) return builder().filter(filter.get()).build();
            // An invalid expression is logged and replaced with a match-all filter, so a typo
            // includes every table rather than none.
            log.entry("sas_path_filter_parsing_failed").context(ctx).with("filter", filter).error(filter.failed().get());
            return builder().filter(Filter.always()).build();
        }
    }

    /**
     * Constructor of Builder
     * @return Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Class Builder
     */
    public static class Builder {
        private Filter filter;

        public Builder filter(Filter value) {
            this.filter = value;
            return this;
        }

        public SasFilter build() {
            return new SasFilter(this);
        }
    }
}
