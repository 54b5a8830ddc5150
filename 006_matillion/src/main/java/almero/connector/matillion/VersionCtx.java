/*
 * Immutable identity of one version of a project; groupName and projectName delegate through
 * projectCtx, so only the version name is stored here, and of takes that name from a NameJson.
 */
package almero.connector.matillion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.matillion.client.NameJson;

@ImmutablePojo
@JsonDeserialize(as = ImmutableVersionCtx.class)
public interface VersionCtx {

    @NotNull
    ProjectCtx projectCtx();

    @NotNull String versionName();

    default String groupName() { return projectCtx().groupName(); }

    default String projectName() { return projectCtx().projectName(); }

    static VersionCtx of(ProjectCtx project, NameJson version) {
        return ImmutableVersionCtx.builder()
                .projectCtx(project)
                .versionName(version.name())
                .build();
    }
}
