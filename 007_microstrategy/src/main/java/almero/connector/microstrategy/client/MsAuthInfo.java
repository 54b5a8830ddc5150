/*
 * Login mode plus optional user and password; the password is marked redacted, so the generated
 * toString hides it.
 */
package almero.connector.microstrategy.client;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface MsAuthInfo {

    @NotNull
    MsLoginMode getLoginMode();

    @Nullable
    String getUser();

    /**
     * Anonymous mode gives "<anonymous>" whatever the user is; standard mode gives the user, or
     * "<unknown>" when the user is null.
     */
    @NotNull
    default String displayUser() {
        switch (getLoginMode()) {
            case anonymous:
                return "<anonymous>";
            case standard:
            default:
                final String user = getUser();
                return (user != null) ? user : "<unknown>";
        }
    }

    @Nullable
    @Value.Redacted
    String getPassword();

    /**
     * Only the mode is set, so user and password stay null.
     */
    static MsAuthInfo anonymous() {
        return ImmutableMsAuthInfo.builder()
                .loginMode(MsLoginMode.anonymous)
                .build();
    }
}
