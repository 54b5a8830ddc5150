/*
 * Jackson model of one catalog entry, read and written through ImmutableCatalog, with its name and
 * catalog type.
 */
package almero.connector.databricks.unitycatalog.client.model.tables;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableCatalog.class)
@JsonDeserialize(as = ImmutableCatalog.class)
public interface Catalog {
    @JsonProperty("name")
    String getName();

    /**
     * Bound to the snake_case JSON key catalog_type, not the getter's camel-case name.
     */
    @JsonProperty("catalog_type")
    String getCatalogType();
}
