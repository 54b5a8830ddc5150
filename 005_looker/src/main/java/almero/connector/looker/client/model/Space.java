/*
 * Space reference read from JSON that carries only a name and is attached optionally to
 * DataVizDetail.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableSpace.class)
public interface Space {

  String getName();
}
