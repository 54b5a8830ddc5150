package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * This POJO is used to represent elements from the {@link MsDataSetDetailInfo#getAvailableObjects}.
 * The subtype is chosen from the 'type' property: attributes and metrics have their own subtypes.
 * By default, for the other types, this POJO will be used.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = ImmutableMsBaseObjectInfo.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = MsAttributeInfo.class, name = "attribute"),
        @JsonSubTypes.Type(value = MsMetricInfo.class, name = "metric")
})
@ImmutablePojo
public interface MsBaseObjectInfo {
    String getId();
    String getName();

    // Type values that are not recognised deserialise to unknown.
    MsBaseObjectType getType();
}
