/*
 * Holds the dependencies list of a Table's view_dependencies object, with one ViewDependency per
 * entry. The list is null when the key is absent, so it needs a null check before iterating.
 * Unknown keys are ignored on read.
 */
package almero.connector.databricks.commons.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableViewDependencies.class)
@JsonDeserialize(as = ImmutableViewDependencies.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface ViewDependencies {

    @Nullable
    @JsonProperty("dependencies")
    List<ViewDependency> getDependencies();
}
