/*
 * Immutable identity of a project within its group, which Jackson deserializes through the
 * generated ImmutableProjectCtx. The lazily loaded default environment is marked auxiliary, so
 * Immutables leaves it out of equals, hashCode and toString.
 */
package almero.connector.matillion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.util.Lazy;
import almero.connector.matillion.client.EnvironmentJson;

@ImmutablePojo
@JsonDeserialize(as = ImmutableProjectCtx.class)
public interface ProjectCtx {

    @NotNull
    GroupCtx groupCtx();

    @NotNull
    String projectName();

    @Value.Auxiliary
    @NotNull
    Lazy<EnvironmentJson> defaultEnvironment();

    default String groupName() {
        return groupCtx().groupName();
    }

}
