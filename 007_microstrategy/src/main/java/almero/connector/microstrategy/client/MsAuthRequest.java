/*
 * JSON body for a login call, with the login mode as a numeric code, such as the values
 * MsLoginMode carries. The class-level NON_NULL rule replaces the mapper's NON_DEFAULT rule, so a
 * null username or password is left out of the output.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsAuthRequest.class)
@JsonSerialize(as = ImmutableMsAuthRequest.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@ImmutablePojo
public interface MsAuthRequest {
    int getLoginMode();

    @Nullable
    String getUsername();

    @Nullable
    String getPassword();
}
