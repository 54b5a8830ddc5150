/*
 * Generic item with a required id and an optional name and description. When the JSON leaves out
 * type or subtype, these fall back to the Unknown constants of DssXmlType and DssXmlSubType, so
 * they are never null.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsItemInfo.class)
@ImmutablePojo
public interface MsItemInfo {
    String getId();

    @Nullable
        String getName();

    @Nullable
        String getDescription();

    @Value.Default
        default DssXmlType getType(){
            return DssXmlType.Unknown;
        }

    @Value.Default
        default DssXmlSubType getSubtype(){
        return DssXmlSubType.Unknown;
    }
}
