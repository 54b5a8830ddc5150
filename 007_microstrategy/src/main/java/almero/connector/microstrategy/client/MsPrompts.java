/*
 * Wraps a prompts array. Each element is bound to its MsPrompt subtype according to its own type
 * field.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsPrompts.class)
public interface MsPrompts {
    List<MsPrompt> getPrompts();
}
