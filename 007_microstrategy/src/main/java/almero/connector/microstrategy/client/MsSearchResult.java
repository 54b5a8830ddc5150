/*
 * Pairs the total match count of a search response with the list of result objects it returned.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsSearchResult.class)
public interface MsSearchResult {
    int getTotalItems();
    List<MsSearchResultObject> getResult();
}
