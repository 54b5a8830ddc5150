/*
 * Base of the prompt types. Jackson chooses the concrete subtype from the type property already in
 * the JSON, so one field serves both as discriminator and as the getType value.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

/**
 * Because visible is true, type still reaches getType after dispatch. Names without their own
 * entry, such as EXPRESSION or LEVEL, fall back to MsOtherPrompt.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = MsOtherPrompt.class)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "ELEMENTS", value = MsElementPrompt.class),
        @JsonSubTypes.Type(name = "OBJECTS", value = MsObjectPrompt.class),
        @JsonSubTypes.Type(name = "VALUE", value = MsValuePrompt.class)
})
public interface MsPrompt {
    @Nullable
    String getId();
    @Nullable
    String getKey();
    @Nullable
    String getName();
    @Nullable
    String getTitle();
    MsPromptType getType();

    // A prompt whose JSON lacks required is treated as optional.
    @Value.Default
    default boolean isRequired() {
        return false;
    }
}
