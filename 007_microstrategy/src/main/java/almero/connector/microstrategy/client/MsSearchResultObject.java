/*
 * Represents one search hit: name, id, owning project, subtype and ancestors. None of these fields
 * is marked nullable.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsSearchResultObject.class)
public interface MsSearchResultObject {
    String getName();
    String getId();
    String getProjectId();
    DssXmlSubType getSubtype();
    List<MsAncestorInfo> getAncestors();
}
