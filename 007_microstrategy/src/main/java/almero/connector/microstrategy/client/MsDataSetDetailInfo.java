/*
 * Dataset of a dossier tree; id and name may be absent, and each available object's type property
 * picks the attribute, metric or base subtype.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsDataSetDetailInfo.class)
@ImmutablePojo
public interface MsDataSetDetailInfo {
    @Nullable
    String getId();

    @Nullable
    String getName();

    List<MsBaseObjectInfo> getAvailableObjects();
}
