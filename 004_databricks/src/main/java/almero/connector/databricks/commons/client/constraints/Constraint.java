/*
 * Immutable, JSON-mapped record of one table constraint. It pairs a constraint id with a table id
 * and carries a primary-key part, a foreign-key part, or neither. Jackson reads and writes it
 * through the generated ImmutableConstraint class.
 */
package almero.connector.databricks.commons.client.constraints;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableConstraint.class)
@JsonDeserialize(as = ImmutableConstraint.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface Constraint {

    /**
     * Null when the JSON has no primary_key_constraint key, so callers must test it before use.
     */
    @JsonProperty("primary_key_constraint")
    @Nullable
    PrimaryKeyConstraint getPrimaryKeyConstraint();

    @JsonProperty("foreign_key_constraint")
    @Nullable
    ForeignKeyConstraint getForeignKeyConstraint();

    /**
     * Not marked nullable, so building this value without a constraint_id fails.
     */
    @JsonProperty("constraint_id")
    String getConstraintId();

    @JsonProperty("table_id")
    String getTableId();
}
