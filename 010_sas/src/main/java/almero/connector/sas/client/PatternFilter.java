/*
 * Decides which selectFilter text a SAS query gets. The two factory methods read the same search
 * property first: a non-empty value wins as-is, and otherwise include and exclude NameFilter lists
 * are read from the dataset or job properties. buildSelectFilterPattern then joins each list with
 * " or ", wraps it in parentheses, and negates the exclude group.
 */
package almero.connector.sas.client;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import almero.connector.jdk.PropertyValueMap;
import almero.connector.sas.SasConfiguration;

/**
 * Builds the SAS "selectFilter" from the include and exclude configuration,
 * or uses the configured search criteria as is.
 * Examples:
 * -- including multiple prefixes: (@Name =: 'PREFIX1' or @Name =: 'MYPROJECT2')
 * -- excluding: not (@Name = 'TOTO' or @Name = 'EXCLUDED')
 * -- including and excluding: (@Name =: 'PREFIX1' or @Name =: 'MYPROJECT2') and not (@Name = 'TOTO' or @Name = 'EXCLUDED')
 */

public class PatternFilter {

    /**
     * When searchCriteria is set by a factory, includes and excludes stay null. Every reader
     * checks searchCriteria first, so those lists are reached only when they were assigned.
     */
    private String searchCriteria;
    private List<NameFilter> includes;
    private List<NameFilter> excludes;

    public PatternFilter(Builder builder) {
        this.searchCriteria = builder.searchCriteria;
        this.includes = builder.includes;
        this.excludes = builder.excludes;
    }

    /**
     * The search value is shared with jobPatternFilterOf, so one configured search applies to both
     * datasets and jobs. Only the include and exclude properties differ.
     */
    public static PatternFilter datasetPatternFilterOf(PropertyValueMap properties) {
        Optional<String> inventorySearch = properties.get(SasConfiguration.FILTER_SEARCH);

        return inventorySearch.isPresent() && !inventorySearch.get().isEmpty() ?
                PatternFilter.builder().searchCriteria(inventorySearch.get()).build() :
                PatternFilter.builder()
                        .includes(NameFilter.of(properties, SasConfiguration.FILTER_TABLE_INCLUDES))
                        .excludes(NameFilter.of(properties, SasConfiguration.FILTER_TABLE_EXCLUDES))
                        .build();
    }

    public static PatternFilter jobPatternFilterOf(PropertyValueMap properties) {
        Optional<String> inventorySearch = properties.get(SasConfiguration.FILTER_SEARCH);

        return inventorySearch.isPresent() && !inventorySearch.get().isEmpty() ?
                PatternFilter.builder().searchCriteria(inventorySearch.get()).build() :
                PatternFilter.builder()
                        .includes(NameFilter.of(properties, SasConfiguration.FILTER_JOB_INCLUDES))
                        .excludes(NameFilter.of(properties, SasConfiguration.FILTER_JOB_EXCLUDES))
                        .build();
    }

    public String buildSelectFilterPattern() {
        if (searchCriteria != null) return searchCriteria; // If a custom selectFilter is configured, use it
        StringBuilder stringBuilder = new StringBuilder("");

        if (!includes.isEmpty()) {
            stringBuilder.append("(");
            for (Iterator<NameFilter> iterator = includes.iterator(); iterator.hasNext(); ) {
                NameFilter nameFilter = iterator.next();

                stringBuilder.append(determineConditionFromFilter(nameFilter));
                if (iterator.hasNext()) { // There are more elements, so let's concatenate with "or"
                    stringBuilder.append(" or ");
                }
            }
            stringBuilder.append(")");
        }
        // When there are only excludes, the result starts with a space, as in " not (@Name =
        // 'TOTO')", because the leading space comes from the " not (" literal.
        if (!excludes.isEmpty()) {
            if (!includes.isEmpty()) {
                stringBuilder.append(" and");
            }
            stringBuilder.append(" not (");
            for (Iterator<NameFilter> iterator = excludes.iterator(); iterator.hasNext(); ) {
                NameFilter nameFilter = iterator.next();

                stringBuilder.append(determineConditionFromFilter(nameFilter));
                if (iterator.hasNext()) { // There are more elements, so let's concatenate with "or"
                    stringBuilder.append(" or ");
                }
            }
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    private String determineConditionFromFilter(NameFilter nameFilter) {
        StringBuilder stringBuilder = new StringBuilder();

        nameFilter.prepare(stringBuilder);

        return stringBuilder.toString();
    }

    public boolean hasFilterCriteria() {
        return searchCriteria != null || !includes.isEmpty() || !excludes.isEmpty();
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", PatternFilter.class.getSimpleName() + "[", "]")
                .add("searchCriteria='" + searchCriteria + "'")
                .add("includes=" + includes)
                .add("excludes=" + excludes)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder has no defaults or checks. Callers must set either searchCriteria or both lists,
     * as the factory methods do, or buildSelectFilterPattern hits a null list.
     */
    public static class Builder {
        private String searchCriteria;
        private List<NameFilter> includes;
        private List<NameFilter> excludes;

        public Builder searchCriteria(String value) {
            this.searchCriteria = value;
            return this;
        }

        public Builder includes(List<NameFilter> value) {
            this.includes = value;
            return this;
        }

        public Builder excludes(List<NameFilter> value) {
            this.excludes = value;
            return this;
        }

        public PatternFilter build() {
            return new PatternFilter(this);
        }
    }
}
