/*
 * Turns configured name-filter strings into SAS @Name conditions. of reads one property, splits it
 * on commas and passes each entry to parse, which picks a FilterType from the text before the
 * first colon. prepare later appends the matching condition to a caller's StringBuilder.
 * secondValue is set only for BETWEEN filters.
 */
package almero.connector.sas.client;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class NameFilter {
    private static final SimpleLogger log = SimpleLogger.of(NameFilter.class);

    public static final String SPLIT_REGEX_FILTER = ",";
    private final FilterType filter;
    private final String value;
    private String secondValue;

    /**
     * Each operator is copied verbatim into the condition text. BETWEEN has no operator because
     * prepare writes its own GT/LT pair.
     */
    enum FilterType {
        BEGINS("=:"), // Begins with
        EQUALS("="), // Exactly equal to
        CONTAINS("?"), // Contains the value
        BETWEEN(""); // Two values : no operator

        public final String operator;

        FilterType(String operator) {
            this.operator = operator;
        }
    }

    public NameFilter(FilterType operator, String value) {
        this.filter = operator;
        this.value = value;
    }

    public NameFilter(FilterType operator, String value, String secondValue) {
        this.filter = operator;
        this.value = value;
        this.secondValue = secondValue;
    }

    /**
     * The colon count selects the case: "ABC" gives BEGINS 'ABC', "equals:ABC" gives EQUALS 'ABC',
     * and "between:A:C" gives BETWEEN 'A' to 'C'. Four or more parts fall through to the
     * SasClientException.
     */
    private static NameFilter parse(String filterString) {
        String[] filterSplit = filterString.split(":");

        switch (filterSplit.length) {
            // String.split drops trailing empty strings, so an entry such as "equals:" also
            // arrives here and becomes a BEGINS filter on the whole text, colon included.
            case 1: { // If no modes are configured, default filter is "begins with"
                return new NameFilter(FilterType.BEGINS, filterString);
            }
            case 2: { // Determine the filter type configured
                // valueOf matches enum names, not operator symbols, so the mode must be "begins",
                // "equals", "contains" or "between" in any case. Other text throws
                // IllegalArgumentException from valueOf.
                switch (FilterType.valueOf(filterSplit[0].toUpperCase(Locale.ROOT))) {
                    case BEGINS:
                        return new NameFilter(FilterType.BEGINS, filterSplit[1]);
                    case EQUALS:
                        return new NameFilter(FilterType.EQUALS, filterSplit[1]);
                    case CONTAINS:
                        return new NameFilter(FilterType.CONTAINS, filterSplit[1]);
                    case BETWEEN: {
                        throw new IllegalArgumentException(
                                "SAS inventory configuration problem. 'between:' operator must be defined by two " +
                                        "values separated by a colon ('between:A:B')."
                        );
                    }
                }
                break;
            }
            // Only "between" may have two values. Any other three-part entry is logged with its
            // text before the break.
            case 3: { // If a range is configured, assert it is a between filter
                if (FilterType.valueOf(filterSplit[0].toUpperCase(Locale.ROOT)) == FilterType.BETWEEN) {
                    return new NameFilter(FilterType.BETWEEN, filterSplit[1], filterSplit[2]);
                }
                log.entry("sas_inventory_filter_too_many_arguments")
                        .with("filter", filterString)
                        .body("Filter value should not contain semicolumn \":\"")
                        .exception(IllegalArgumentException::new);
                break;
            }
        }

        // Otherwise, raise an exception
        throw new SasClientException("SAS inventory configuration problem. Please check SAS connector documentation.");
    }

    public void prepare(StringBuilder sb) {
        switch (filter) {
            case BETWEEN:
                sb.append("(@Name GT '")
                        .append(value)
                        .append("'")
                        .append(" and @Name LT '")
                        .append(secondValue)
                        .append("')");
                break;
            case EQUALS:
            case CONTAINS:
            case BEGINS:
                sb.append("@Name ")
                        .append(filter.operator)
                        .append(" '")
                        .append(value)
                        .append("'");
                break;
        }
    }

    /**
     * An absent or empty property gives an empty list, which PatternFilter reads as no condition.
     * Entries are parsed exactly as split, without trimming, so spaces around commas stay part of
     * the mode or value.
     */
    public static List<NameFilter> of(PropertyValueMap configuration,
                                      StringSourceConnectionConfigurationProperty propertyName) {
        Optional<String> propertyValue = configuration.get(propertyName);

        return propertyValue.isPresent() && !propertyValue.get().isEmpty() ?
                Arrays.stream(propertyValue.get().split(SPLIT_REGEX_FILTER)).map(NameFilter::parse).collect(Collectors.toList()) :
                Collections.emptyList();
    }
}
