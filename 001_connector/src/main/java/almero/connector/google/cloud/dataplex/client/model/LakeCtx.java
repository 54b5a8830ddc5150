/*
 * Immutable value locating one Dataplex lake by project, location and lake id, all non-null; JSON
 * is read as ImmutableLakeCtx.
 */
package almero.connector.google.cloud.dataplex.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableLakeCtx.class)
public interface LakeCtx {

    public @NotNull String getProjectId();

    public @NotNull String getLocationId();

    public @NotNull String getLakeId();

}
