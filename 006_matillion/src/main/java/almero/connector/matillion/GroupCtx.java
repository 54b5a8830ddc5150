/*
 * Immutable context that holds only a group name and is read from JSON through its generated
 * immutable class.
 */
package almero.connector.matillion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.matillion.client.NameJson;

@JsonDeserialize(as = ImmutableGroupCtx.class)
@ImmutablePojo
public interface GroupCtx {
    @NotNull
    String groupName();

    /**
     * Builds the context from the name carried by the group JSON.
     */
    static GroupCtx of(NameJson group) {
        return ImmutableGroupCtx.builder().groupName(group.name()).build();
    }
}
