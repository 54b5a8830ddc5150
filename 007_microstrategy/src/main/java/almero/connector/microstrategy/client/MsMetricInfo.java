/*
 * Jackson reads metric metadata into ImmutableMsMetricInfo. It adds an optional data type to the
 * inherited base object fields.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsMetricInfo.class)
public interface MsMetricInfo extends MsBaseObjectInfo {
    @Nullable
    String getDataType();
}
