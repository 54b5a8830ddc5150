/*
 * Jackson model that wraps a list of Table entries, bound through ImmutableTables, with its
 * element type taken from the commons client package.
 */
package almero.connector.databricks.unitycatalog.client.model.tables;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.databricks.commons.client.Table;

@ImmutablePojo
@JsonSerialize(as = ImmutableTables.class)
@JsonDeserialize(as = ImmutableTables.class)
public interface Tables {
    /**
     * No JsonProperty is given, so the mapper derives the JSON key from getTables.
     */
    List<Table> getTables();
}
