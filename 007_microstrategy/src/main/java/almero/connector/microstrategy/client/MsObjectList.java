/*
 * Wraps the objects array of a JSON response so that Jackson binds it as a list of MsObject
 * values.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsObjectList.class)
public interface MsObjectList {
    List<MsObject> getObjects();
}
