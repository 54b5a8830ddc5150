/*
 * Dossier metadata: creation and modification dates kept as raw strings, the owner, the chain of
 * ancestors and the certification state.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsDossier.class)
@ImmutablePojo
public interface MsDossier {
    String getDateCreated();
    String getDateModified();

    MsUser getOwner();

    List<MsAncestorInfo> getAncestors();

    MsCertifiedInfo getCertifiedInfo();
}
