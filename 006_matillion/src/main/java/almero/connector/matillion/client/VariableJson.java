/*
 * A job variable as exported: its required definition and a nullable string value.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

@JsonDeserialize(as = ImmutableVariableJson.class)
@Value.Immutable
public interface VariableJson {
  VariableDefinitionJson definition();

  @Nullable
  String value();
}
