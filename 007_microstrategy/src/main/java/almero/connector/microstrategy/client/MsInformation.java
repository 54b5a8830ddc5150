/*
 * Information block nested in MsAttribute, from which only the object id is read.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsInformation.class)
@ImmutablePojo
public interface MsInformation {
    String getObjectId();
}
