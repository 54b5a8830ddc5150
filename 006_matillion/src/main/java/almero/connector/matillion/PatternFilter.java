/*
 * Decides whether a string passes a set of include regexes and a set of exclude regexes. Each
 * pattern must match the whole value, and exclusion wins over inclusion.
 */
package almero.connector.matillion;

import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

public class PatternFilter {

    private static final SimpleLogger log = SimpleLogger.of(PatternFilter.class);

    @NotNull
    private final Set<Pattern> includes;

    @NotNull
    private final Set<Pattern> excludes;

    public static PatternFilter of(@NotNull Set<Pattern> includes, @NotNull Set<Pattern> excludes) {
        return new PatternFilter(includes, excludes);
    }

    private PatternFilter(@NotNull Set<Pattern> includes, @NotNull Set<Pattern> excludes) {
        this.includes = includes;
        this.excludes = excludes;
    }

    /**
     * Null is always rejected. An empty include set admits every value and an empty exclude set
     * rejects none; otherwise a value is kept when any include pattern matches and no exclude
     * pattern does. Example: includes {sales.*} and excludes {sales_tmp} keep "sales_eu" but
     * reject "sales_tmp" and "hr". Each call logs its verdict at info level.
     */
    public boolean match(@NotNull TracingContext ctx, @Nullable String value) {
        boolean include = true;
        boolean exclude = false;
        if (value == null) {
            // Always exclude null values
            include = false;
        } else {
            if (!includes.isEmpty()) {
                include = includes.stream().anyMatch(it -> it.matcher(value).matches());
                log.entry("filter_pattern")
                        .context(ctx)
                        .with("include", include)
                        .with("value", value)
                        .debug();
            }
            if (!excludes.isEmpty()) {
                exclude = excludes.stream().anyMatch(it -> it.matcher(value).matches());
                log.entry("filter_pattern")
                        .context(ctx)
                        .with("exclude", exclude)
                        .with("value", value)
                        .debug();
            }
        }
        var match = include && !exclude;
        String entry = match ? "filter_pattern_include" : "filter_pattern_exclude";
        log.entry(entry)
                .context(ctx)
                .with("value", value)
                .with("filter", this)
                .info();
        return match;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", PatternFilter.class.getSimpleName() + "[", "]")
                .add("includes=" + includes)
                .add("excludes=" + excludes)
                .toString();
    }
}
