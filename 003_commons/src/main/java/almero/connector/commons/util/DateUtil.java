/*
 * Formats an Instant as a UTC string in one fixed pattern; the formatter is immutable, so one
 * shared copy serves all threads.
 */
package almero.connector.commons.util;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class DateUtil {
    /** Fixed display format, always in UTC, e.g. "2024-03-01 14:05:09 UTC". */
    private static final DateTimeFormatter DISPLAY =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'").withZone(ZoneOffset.UTC);

    private DateUtil() {
    }

    public static String display(Instant instant) {
        return DISPLAY.format(instant);
    }
}
