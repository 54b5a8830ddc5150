/*
 * Metric definition reduced to its expression, whose text is the only part read.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsMetricDefinition.class)
@ImmutablePojo
public interface MsMetricDefinition {
    MsExpression getExpression();
}
