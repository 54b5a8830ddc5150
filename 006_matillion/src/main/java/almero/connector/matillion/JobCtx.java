/*
 * Identifies a job by name within a version context; only these two values are stored, and group,
 * project, version name and default environment are read through the version context on each call,
 * so they always match it.
 */
package almero.connector.matillion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.matillion.client.EnvironmentJson;

@JsonDeserialize(as = ImmutableJobCtx.class)
@ImmutablePojo
public interface JobCtx {
    @NotNull VersionCtx versionCtx();
    @NotNull String jobName();
    default String groupName() { return versionCtx().groupName(); }
    default String projectName() { return versionCtx().projectName(); }
    /**
     * Unwraps the project context's default environment with get().
     */
    default EnvironmentJson defaultEnvironment() { return versionCtx().projectCtx().defaultEnvironment().get(); }
    default String versionName() { return versionCtx().versionName(); }

}
