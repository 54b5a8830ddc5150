package almero.connector.sas;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/**
 * Class to parse date
 */
public final class SasDataParser {

    private static final SimpleLogger log = SimpleLogger.of(SasDataParser.class);
    /**
     * Parses text such as "05MAR2021:14:30:00"; the US locale and case-insensitive parsing make the
     * upper-case English month abbreviation match.
     */
    private static final DateTimeFormatter SAS_TIME_FORMATER = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("ddMMMyyyy:HH:mm:ss").toFormatter(Locale.US);
    /**
     * Parsing of date as a string to an instant
     * @param ctx Tracing context
     * @param inputDate date as a string to parse
     * @return Date time or null if parsing fails
     */
    @Nullable
    public static Instant parse(TracingContext ctx,String inputDate) {
        // A missing date stays null rather than being logged as a failure.
        if (inputDate == null) return null;
        try {
            // The value carries no zone and is read as UTC.
            return LocalDateTime.parse(inputDate, SAS_TIME_FORMATER).toInstant(ZoneOffset.UTC);
        } catch ( Exception e ) {
            log.entry("sas_date_parsing_failed").context(ctx).with("inputDate", inputDate).error(e);
            // A malformed date is logged and becomes null, so one bad date does not fail the
            // dataset.
            return null;
        }
    }
}
