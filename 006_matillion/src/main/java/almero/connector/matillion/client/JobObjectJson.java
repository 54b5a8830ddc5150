/*
 * Body of an exported job. It holds two long values, created and timestamp, and two string-keyed
 * maps, components and variables. Each map defaults to empty when the JSON omits it.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.matillion.AllowNulls;

@JsonDeserialize(as = ImmutableJobObjectJson.class)
@ImmutablePojo
public interface JobObjectJson {
  long getCreated();

  long getTimestamp();

  @NotNull
  @Value.Default
  default Map<String, ComponentJson> getComponents() {
    return Map.of();
  }

  @Value.Default
  @AllowNulls
  default Map<String, VariableJson> getVariables() {
    return Map.of();
  }
}
