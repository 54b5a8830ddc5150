/*
 * Wraps the table_full_name of one table that a view depends on, as found under
 * view_dependencies.dependencies[].table in a Table record. The value may be null, and keys other
 * than table_full_name are ignored on read.
 */
package almero.connector.databricks.commons.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableTableDependency.class)
@JsonDeserialize(as = ImmutableTableDependency.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface TableDependency {

    @Nullable
    @JsonProperty("table_full_name")
    String getTableFullName();
}
