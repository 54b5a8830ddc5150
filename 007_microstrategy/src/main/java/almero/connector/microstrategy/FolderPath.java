/*
 * Turns folder paths written with forward or back slashes, in runs of any length, into one string
 * that starts and ends with a single backslash, so that equality and prefix tests compare like
 * with like.
 */
package almero.connector.microstrategy;

import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class FolderPath {
    private static final Pattern sep = Pattern.compile("[/\\\\]+");
    private static final FolderPath ROOT = new FolderPath("\\");

    private final String path;

    private FolderPath(String path) {
        this.path = path;
    }

    public static FolderPath of(String path) {
        return of(Stream.of(sep.split(path)));
    }

    public static FolderPath of(Stream<String> path) {
        String normalizedPath = path
                .filter(p -> p != null && !p.isEmpty())
                .collect(Collectors.joining("\\", "\\", "\\"));
        // Joining an empty stream gives only the prefix and suffix, two backslashes, which maps to
        // the shared root "\"; for example "/a//b\c" becomes "\a\b\c\".
        return normalizedPath.isEmpty() || "\\\\".equals(normalizedPath) ? ROOT : new FolderPath(normalizedPath);
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FolderPath)) return false;
        FolderPath that = (FolderPath) o;
        return Objects.equals(this.path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public String toString() {
        return path;
    }

    /** @return true if {@code that} is an ancestor of, or equal to, {@code this}; false otherwise. */
    boolean isDescendantOf(FolderPath that) {
        // The trailing backslash keeps "\a\" from matching "\ab\", and the root "\" is a prefix of
        // every path.
        return path.startsWith(that.path);
    }
}
