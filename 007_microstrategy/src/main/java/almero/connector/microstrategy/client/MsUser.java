/*
 * Describes a user by a required id and name, plus a default email address that may be absent.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsUser.class)
public interface MsUser {
    String getId();
    String getName();
    @Nullable String getDefaultEmailAddress();
}
