/*
 * Prompt subtype answered with elements; the min and max bounds, current answers and default
 * answer may each be absent, so callers must handle null.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsElementPrompt.class)
@ImmutablePojo
public interface MsElementPrompt extends MsPrompt {
    @Nullable Integer getMin();
    @Nullable Integer getMax();

    @Nullable List<MsElement> getAnswers();
    @Nullable
    List<MsElement> getDefaultAnswer();
}
