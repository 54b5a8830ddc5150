/*
 * Immutable value naming one Dataplex entity by project, location, lake, zone and entity id, all
 * non-null; Jackson reads JSON into ImmutableEntityCtx.
 */
package almero.connector.google.cloud.dataplex.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableEntityCtx.class)
public interface EntityCtx {

    public @NotNull String getProjectId();

    public @NotNull String getLocationId();

    public @NotNull String getLakeId();

    public @NotNull String getZoneId();

    public @NotNull String getEntityId();

}
