/*
 * Subtype of MsBaseObjectInfo picked when the object's type property is attribute; it adds the
 * attribute's list of forms.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsAttributeInfo.class)
@ImmutablePojo
public interface MsAttributeInfo extends MsBaseObjectInfo {
    List<MsAttributeFieldInfo> getForms();
}
