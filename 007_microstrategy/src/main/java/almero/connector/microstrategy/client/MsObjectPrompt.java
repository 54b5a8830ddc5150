/*
 * Describes a prompt answered by choosing objects. It is bound when the prompt JSON has type
 * OBJECTS, and its bounds, answers and defaults may each be missing.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsObjectPrompt.class)
public interface MsObjectPrompt extends MsPrompt {
    /**
     * Min and max are boxed Integers, so an absent bound stays null rather than becoming zero.
     */
    @Nullable
    Integer getMin();

    @Nullable
    Integer getMax();

    @Nullable
    List<MsObject> getAnswers();

    @Nullable
    List<MsObject> getDefaultAnswer();
}
