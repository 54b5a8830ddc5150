/*
 * Name and type of a job variable; both strings are required.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.immutables.value.Value;

@JsonDeserialize(as = ImmutableVariableDefinitionJson.class)
@Value.Immutable
public interface VariableDefinitionJson {
  String name();

  String type();
}
