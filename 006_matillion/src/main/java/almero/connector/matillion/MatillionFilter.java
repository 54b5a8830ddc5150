/*
 * Connects the connector's filter property to the shared filter library. compile parses the user's
 * expression over three keys, group, project and job, and the item builders describe each
 * Matillion object with those same keys so the compiled Filter can be applied to it. A group item
 * has one key, a project item adds its group, and a job item names its group and project as well.
 */
package almero.connector.matillion;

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

public class MatillionFilter {

    private static final SimpleLogger log = SimpleLogger.of(MatillionFilter.class);

    public static final FilterKey groupKey = FilterKey.of("group");
    public static final FilterKey projectKey = FilterKey.of("project");
    public static final FilterKey jobKey = FilterKey.of("job");

    public static Filter compile(TracingContext ctx, PropertyValueMap configuration) {

        Optional<String> filterString = configuration.get(FilterConfiguration.filterConf());
        // An unset or empty expression returns Filter.always() without calling the parser.
        if (filterString.isEmpty() || filterString.get().isEmpty()) {
            return Filter.always();
        }
        try {
            return FilterParser.of(groupKey, projectKey, jobKey)
                    .compile(filterString.get());
        } catch (IllegalArgumentException e) {
            // Parse errors arrive as IllegalArgumentException; they are logged and rethrown as a
            // configuration error attached to the filter property, keeping the parser's message
            // and cause.
            throw log.entry("matillion_filter_parse_failed")
                    .context(ctx)
                    .with("filter", filterString)
                    .exception(e, (msg, cause) -> new ConnectorConfigurationException(FilterConfiguration.filterConf(), msg, cause));
        }
    }

    public static FilterItem groupItem(String name) {
        return FilterItem.of(
                FilterKeyValue.of(groupKey, FilterValue.text(name)));
    }

    public static FilterItem projectItem(GroupCtx group, String name) {
        return FilterItem.of(
                FilterKeyValue.of(groupKey, FilterValue.text(group.groupName())),
                FilterKeyValue.of(projectKey, FilterValue.text(name))
        );
    }

    /**
     * The version name is not a filter key, so jobs of the same name in different versions of one
     * project give equal key values.
     */
    public static FilterItem jobItem(VersionCtx version, String name) {
        return FilterItem.of(
                FilterKeyValue.of(groupKey, FilterValue.text(version.groupName())),
                FilterKeyValue.of(projectKey, FilterValue.text(version.projectName())),
                FilterKeyValue.of(jobKey, FilterValue.text(name))
        );
    }
}
