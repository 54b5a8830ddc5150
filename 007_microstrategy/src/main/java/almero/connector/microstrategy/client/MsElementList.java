/*
 * Holder for a JSON object whose elements array is read into a list of MsElement.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsElementList.class)
@ImmutablePojo
public interface MsElementList {
    List<MsElement> getElements();
}
