/*
 * One slot-numbered element of a parameter, holding values by string key; a missing values field
 * becomes an empty map.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

import org.immutables.value.Value;

@JsonDeserialize(as = ImmutableElementJson.class)
@Value.Immutable
public interface ElementJson {
  int slot();

  @Value.Default
  default Map<String, ElementValueJson> values() {
    return Map.of();
  }
}
