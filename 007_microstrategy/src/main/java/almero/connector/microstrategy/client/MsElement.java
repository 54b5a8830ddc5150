/*
 * Single element with an id and a name, used in element lists and as prompt answers.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsElement.class)
@ImmutablePojo
public interface MsElement {

    String getId();
    String getName();
}
