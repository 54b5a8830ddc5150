/*
 * Picks the version to read for a group and project from an ordered list of VersionRule objects.
 */
package almero.connector.matillion;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.log.SimpleLogger;

public class VersionHandler {

    private static final SimpleLogger log = SimpleLogger.of(VersionHandler.class);

    private static final String DEFAULT_VERSION = "default";

    @NotNull
    private final List<VersionRule> rules;

    private VersionHandler(@NotNull List<VersionRule> rules) {
        this.rules = rules;
    }

    public static VersionHandler of(@NotNull List<VersionRule> versions) {
        // List.copyOf gives an unmodifiable copy and rejects null elements with
        // NullPointerException.
        return new VersionHandler(List.copyOf(versions));
    }

    public static VersionHandler of() {
        return of(List.of());
    }

    /**
     * The first rule in configured order whose pattern matches gives the answer; later matches are
     * ignored, and with no match or no rules the result is "default".
     */
    @NotNull
    public String mainVersion(@NotNull String group, @NotNull String project) {
        return rules.stream()
                .flatMap(r -> r.version(group, project).stream())
                .findFirst()
                .orElse(DEFAULT_VERSION);
    }
}
