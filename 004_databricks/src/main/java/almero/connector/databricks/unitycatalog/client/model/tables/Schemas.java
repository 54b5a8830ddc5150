/*
 * Jackson model that wraps a list of Schema entries, serialized and deserialized through
 * ImmutableSchemas.
 */
package almero.connector.databricks.unitycatalog.client.model.tables;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableSchemas.class)
@JsonDeserialize(as = ImmutableSchemas.class)
public interface Schemas {
    /**
     * Without JsonProperty, the mapper derives the JSON key from getSchemas.
     */
    List<Schema> getSchemas();
}
