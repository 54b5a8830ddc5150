/*
 * A named, slot-numbered parameter of a component; its string-keyed elements map defaults to empty
 * when absent.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

import org.immutables.value.Value;

@JsonDeserialize(as = ImmutableParameterJson.class)
@Value.Immutable
public interface ParameterJson {
  int slot();

  String name();

  @Value.Default
  default Map<String, ElementJson> elements() {
    return Map.of();
  }
}
