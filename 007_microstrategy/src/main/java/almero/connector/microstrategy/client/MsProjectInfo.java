/*
 * Carries a project's id and name as read from JSON. Both are nullable, so callers must handle a
 * project that lacks either one.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsProjectInfo.class)
public interface MsProjectInfo {

    /**
     * id of the project
     */
    @Nullable
    String getId();

    /**
     * name of the project
     */
    @Nullable
    String getName();
}
