/*
 * Immutable value locating one Dataplex zone by project, location, lake and zone id;
 * ImmutableZoneCtx implements it, and its builder rejects missing or null ids.
 */
package almero.connector.google.cloud.dataplex.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableZoneCtx.class)
public interface ZoneCtx {

    public @NotNull String getProjectId();

    public @NotNull String getLocationId();

    public @NotNull String getLakeId();

    public @NotNull String getZoneId();

}
