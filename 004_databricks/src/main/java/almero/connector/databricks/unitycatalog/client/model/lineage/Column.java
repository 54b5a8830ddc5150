/*
 * Identifies one column in a lineage response by its own name plus the catalog, schema and table
 * that hold it and that table's type, all mapped from snake_case JSON keys.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableColumn.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface Column {

    @JsonProperty("name")
    String getName();

    @JsonProperty("catalog_name")
    String getCatalogName();

    @JsonProperty("schema_name")
    String getSchemaName();

    @JsonProperty("table_name")
    String getTableName();

    @JsonProperty("table_type")
    String getTableType();
}
