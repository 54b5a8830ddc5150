/*
 * Result of a metadata search, holding its id and the total number of items found.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsMetadataSearchResponse.class)
@ImmutablePojo
public interface MsMetadataSearchResponse {
    String getId();

    int getTotalItems();
}
