/*
 * A job component from an export: an id, input and output cardinality, and string-keyed
 * parameters, which default to an empty map.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

import org.immutables.value.Value;

@JsonDeserialize(as = ImmutableComponentJson.class)
@Value.Immutable
public interface ComponentJson {
  long id();

  Cardinality inputCardinality();

  Cardinality outputCardinality();

  @Value.Default
  default Map<String, ParameterJson> parameters() {
    return Map.of();
  }
}
