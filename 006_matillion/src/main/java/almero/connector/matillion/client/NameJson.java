/*
 * Holds the single name that the group, project and version listings return; of() builds one
 * directly.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableNameJson.class)
@ImmutablePojo
public interface NameJson {
  String name();

  static NameJson of(String name) {
    return ImmutableNameJson.builder().name(name).build();
  }
}
