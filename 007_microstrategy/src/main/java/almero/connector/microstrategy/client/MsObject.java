/*
 * Models one listed object as three strings: id, name and type. None is marked nullable, and
 * Jackson binds them through ImmutableMsObject.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsObject.class)
public interface MsObject {
    String getId();
    String getName();
    String getType();
}
