/*
 * Reference to an attribute's lookup table, nested in MsAttribute, holding only the table's object
 * id.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsAttributeLookupTable.class)
@ImmutablePojo
public interface MsAttributeLookupTable {
    String getObjectId();
}
