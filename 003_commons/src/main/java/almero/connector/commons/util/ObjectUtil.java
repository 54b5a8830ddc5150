package almero.connector.commons.util;

import java.util.function.Supplier;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    /** The value, or the default when the value is null. */
    public static <T> T defaultTo(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /** The value, or the supplied default when the value is null; the supplier runs only then. */
    public static <T> T defaultTo(T value, Supplier<T> defaultValue) {
        return value != null ? value : defaultValue.get();
    }

    /** The first non-null value, or null when all are null. */
    @SafeVarargs
    public static <T> T firstNonNull(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
