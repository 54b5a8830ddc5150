/*
 * Holds one version selection rule: a case-insensitive regex over "group/project" and a
 * replacement template that yields the version.
 */
package almero.connector.matillion;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class VersionRule {

    private final Pattern pattern;

    private final String versionTemplate;

    private VersionRule(Pattern pattern, String versionTemplate) {
        this.pattern = pattern;
        this.versionTemplate = versionTemplate;
    }

    public static VersionRule of(@NotNull String group, @NotNull String project, @NotNull String version) {
        Pattern pattern = Pattern.compile(group + '/' + project, Pattern.CASE_INSENSITIVE);
        return new VersionRule(pattern, version);
    }

    /**
     * The whole key must match; the template then goes through replaceAll, so $1-style references
     * pull in captured text, and the result is lowercased. Example: rule (.*)/(.*) with template
     * $2 maps "Sales/Reporting" to "reporting".
     */
    Optional<String> version(String group, String project) {
        String key = group + '/' + project;
        Matcher matcher = pattern.matcher(key);
        if (matcher.matches()) {
            return Optional.of(matcher.replaceAll(versionTemplate).toLowerCase());
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return pattern.pattern() + " -> " + versionTemplate;
    }
}
