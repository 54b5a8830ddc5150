/*
 * A typed value in an element slot: slot and type are required, while value may be null.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import javax.annotation.Nullable;

import org.immutables.value.Value;

@JsonDeserialize(as = ImmutableElementValueJson.class)
@Value.Immutable
public interface ElementValueJson {
  int slot();

  String type();

  @Nullable
  String value();
}
