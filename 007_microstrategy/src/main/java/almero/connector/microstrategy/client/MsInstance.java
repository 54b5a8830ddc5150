/*
 * Deserialized object holding only the mid value from the JSON.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsInstance.class)
@ImmutablePojo
public interface MsInstance {
    String getMid();
}
