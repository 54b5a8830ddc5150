package almero.connector.commons.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean nonEmpty(String value) {
        return !isEmpty(value);
    }

    /** The first value that is neither null nor empty, or null when there is none. */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (nonEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
