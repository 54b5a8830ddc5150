/*
 * Immutable, JSON-mapped description of a primary key, holding its name and the key column names
 * read from child_columns. Jackson goes through the generated ImmutablePrimaryKeyConstraint and
 * skips unknown keys; neither attribute is nullable, so both must be present.
 */
package almero.connector.databricks.commons.client.constraints;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutablePrimaryKeyConstraint.class)
@JsonDeserialize(as = ImmutablePrimaryKeyConstraint.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface PrimaryKeyConstraint {

    @JsonProperty("name")
    String getName();

    @JsonProperty("child_columns")
    List<String> getChildColumns();
}
