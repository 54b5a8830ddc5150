/*
 * Attribute definition reduced to two nested objects, its information block and its lookup table,
 * each holding an object id.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsAttribute.class)
@ImmutablePojo
public interface MsAttribute {
    MsInformation getInformation();
    MsAttributeLookupTable getAttributeLookupTable();
}
