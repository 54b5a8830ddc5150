/*
 * Jackson model of one schema entry, bound through ImmutableSchema, with the schema's name and a
 * catalog name.
 */
package almero.connector.databricks.unitycatalog.client.model.tables;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableSchema.class)
@JsonDeserialize(as = ImmutableSchema.class)
public interface Schema {
    @JsonProperty("name")
    String getName();

    /**
     * Bound to the snake_case JSON key catalog_name, not the getter's camel-case name.
     */
    @JsonProperty("catalog_name")
    String getCatalogName();
}
