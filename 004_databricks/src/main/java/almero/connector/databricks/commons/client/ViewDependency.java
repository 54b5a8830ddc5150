/*
 * Wraps one entry of a view's dependencies list and exposes its table object as a TableDependency.
 * That object is null when the entry has no table key, and other keys are ignored on read.
 */
package almero.connector.databricks.commons.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableViewDependency.class)
@JsonDeserialize(as = ImmutableViewDependency.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface ViewDependency {

    @Nullable
    @JsonProperty("table")
    TableDependency getTable();
}
