/*
 * Models a prompt that takes a single typed value. Its dataType field decides which class Jackson
 * uses for min, max, the default answer and the answers.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsValuePrompt.class)
public interface MsValuePrompt extends MsPrompt {
    /**
     * Since visible is true, the data type survives deserialization alongside the typed values
     * that depend on it.
     */
    MsPromptDataType getDataType();

    /**
     * EXTERNAL_PROPERTY reads the sibling dataType field. For example, dataType NUMERIC binds min
     * as MsNumericValue, while UNKNOWN or any other name falls back to MsJsonValue. The same
     * setting repeats on each of the four values, so all four follow one dataType.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class)
    @Nullable
    MsTypedValue getMin();

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class)
    @Nullable
    MsTypedValue getMax();

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class)
    @Nullable
    MsTypedValue getDefaultAnswer();

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class)
    @Nullable
    MsTypedValue getAnswers();
}
