/*
 * Acts as the fallback prompt: MsPrompt deserializes any type other than ELEMENTS, OBJECTS or
 * VALUE into it. Answers and defaults stay raw JSON trees.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsOtherPrompt.class)
public interface MsOtherPrompt extends MsPrompt {
    @Nullable
    JsonNode getAnswers();

    @Nullable
    JsonNode getDefaultAnswers();
}
