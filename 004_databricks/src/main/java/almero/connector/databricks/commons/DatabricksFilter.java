/*
 * Turns the configured filter text into a Filter and builds FilterItems that describe Unity
 * Catalog objects so the Filter can be applied to them. compile reads the filter setting once. The
 * three filter helpers below key each object with the same catalog, schema and table keys that the
 * parser is given: a catalog item carries one pair, a schema item two and a table item three. An
 * absent or blank setting yields Filter.always().
 */
package almero.connector.databricks.commons;

import java.util.Optional;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.databricks.commons.client.ItemRef;
import almero.connector.databricks.commons.client.Table;
import almero.connector.databricks.unitycatalog.client.model.tables.Catalog;
import almero.connector.databricks.unitycatalog.client.model.tables.Schema;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.filter.FilterItem;
import almero.connector.filter.FilterKey;
import almero.connector.filter.FilterKeyValue;
import almero.connector.filter.FilterParser;
import almero.connector.filter.FilterValue;
import almero.connector.jdk.PropertyValueMap;

public class DatabricksFilter {

    private static final SimpleLogger log = SimpleLogger.of(DatabricksFilter.class);


    /**
     * These three keys are the keys the parser is built with in compile and also the keys of every
     * FilterItem built below, so both sides use the same names.
     */
    public static final FilterKey catalogKey = FilterKey.of("catalog");
    public static final FilterKey schemaKey = FilterKey.of("schema");
    public static final FilterKey tableKey = FilterKey.of("table");


    public static Filter compile(TracingContext ctx, PropertyValueMap configuration) {
        Optional<String> filterString = configuration.get(FilterConfiguration.filterConf());
        // A missing setting and an empty string both mean no filtering.
        if (filterString.isEmpty() || filterString.get().isEmpty()) {
            return Filter.always();
        } else {
            try {
                return FilterParser.of(catalogKey, schemaKey, tableKey)
                        .compile(filterString.get());
            } catch (IllegalArgumentException e) {
                throw log.entry("databricks_filter_parse_failed")
                        .context(ctx)
                        .with("filter", filterString)
                        .exception(e, (msg, cause) -> new ConnectorConfigurationException(FilterConfiguration.filterConf(), msg, cause));
            }
        }
    }

    public static FilterItem filterCatalog(Catalog catalog) {
        return FilterItem.of(FilterKeyValue.of(catalogKey, FilterValue.text(catalog.getName())));
    }

    public static FilterItem filterSchema(Schema schema) {
        return FilterItem.of(
                FilterKeyValue.of(catalogKey, FilterValue.text(schema.getCatalogName())),
                FilterKeyValue.of(schemaKey, FilterValue.text(schema.getName())));
    }

    /**
     * ItemRef and Table give the same three-level key. filterTable reads Table's nullable names,
     * while ItemRef's parts are never null.
     */
    public static FilterItem filterItemRef(ItemRef table) {
        return FilterItem.of(
                FilterKeyValue.of(catalogKey, FilterValue.text(table.getCatalog())),
                FilterKeyValue.of(schemaKey, FilterValue.text(table.getSchema())),
                FilterKeyValue.of(tableKey, FilterValue.text(table.getName())));
    }

    public static FilterItem filterTable(Table table) {
        return FilterItem.of(
                FilterKeyValue.of(catalogKey, FilterValue.text(table.getCatalogName())),
                FilterKeyValue.of(schemaKey, FilterValue.text(table.getSchemaName())),
                FilterKeyValue.of(tableKey, FilterValue.text(table.getName())));
    }



}
