/*
 * One form of an attribute, listed by MsAttributeInfo.getForms; only the id is required, so name,
 * data type and base form category and type may be missing.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsAttributeFieldInfo.class)
@ImmutablePojo
public interface MsAttributeFieldInfo {
    String getId();

    @Nullable
    String getName();

    @Nullable
    String getDataType();

    @Nullable String getBaseFormCategory();

    @Nullable String getBaseFormType();
}
