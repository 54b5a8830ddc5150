/*
 * Immutable, JSON-mapped description of a foreign key: its name, the child columns, the parent
 * table and that table's columns. Jackson builds it through the generated
 * ImmutableForeignKeyConstraint and skips unknown JSON keys.
 */
package almero.connector.databricks.commons.client.constraints;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableForeignKeyConstraint.class)
@JsonDeserialize(as = ImmutableForeignKeyConstraint.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface ForeignKeyConstraint {

    @JsonProperty("name")
    String getName();

    /**
     * None of the four attributes is nullable, so every one of them must be present when the value
     * is built.
     */
    @JsonProperty("child_columns")
    List<String> getChildColumns();

    @JsonProperty("parent_table")
    String getParentTable();

    @JsonProperty("parent_columns")
    List<String> getParentColumns();
}
