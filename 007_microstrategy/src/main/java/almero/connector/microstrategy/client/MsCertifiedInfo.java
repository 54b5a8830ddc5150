/*
 * Certification state nested in MsDossier, holding only whether the object is certified.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsCertifiedInfo.class)
@ImmutablePojo
public interface MsCertifiedInfo {
    boolean isCertified();
}
