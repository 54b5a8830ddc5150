/*
 * Available objects of a cube definition, kept as separate attribute and metric lists instead of
 * one mixed list.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsCubeFields.class)
@ImmutablePojo
public interface MsCubeFields {
    List<MsAttributeInfo> getAttributes();
    List<MsMetricInfo> getMetrics();
}
