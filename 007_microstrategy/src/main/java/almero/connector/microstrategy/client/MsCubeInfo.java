package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * This POJO is used to represent a cube, whose name may be missing, with its definition.
 */
@JsonDeserialize(as = ImmutableMsCubeInfo.class)
@ImmutablePojo
public interface MsCubeInfo {
    String getId();
    @Nullable
    String getName();

    /**
     * Separate from getName; both may be null, so neither can be relied on to supply the name.
     */
    @Nullable
    String getN();

    MsCubeDefinition getDefinition();
}
