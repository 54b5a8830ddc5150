/*
 * Jackson model that wraps a list of Catalog entries, serialized and deserialized through
 * ImmutableCatalogs.
 */
package almero.connector.databricks.unitycatalog.client.model.tables;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableCatalogs.class)
@JsonDeserialize(as = ImmutableCatalogs.class)
public interface Catalogs {
    /**
     * No JsonProperty is given, so the mapper derives the JSON key from getCatalogs.
     */
    List<Catalog> getCatalogs();
}
