/*
 * Definition part of a cube, wrapping its available objects, which MsCubeFields splits into
 * attributes and metrics.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsCubeDefinition.class)
@ImmutablePojo
public interface MsCubeDefinition {
    MsCubeFields getAvailableObjects();
}
