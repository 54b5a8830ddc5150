/*
 * Classifies a field as a JDataType from its type code and, for numeric fields, its display
 * format. The format is checked against prefixes and fixed lists of lowercase format names, and
 * the length is the last resort.
 */
package almero.connector.sas.client;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import almero.connector.jdk.JDataType;

public final class FieldType {

    final static List<String> DATE_SPECIFIC_FORMAT = Arrays.asList(
        "day.",
        "ddmmyy.",
        "ddmmyy10.",
        "ddmmyyb.",
        "ddmmyyb10.",
        "ddmmyyc.",
        "ddmmyyc10.",
        "ddmmyyd.",
        "ddmmyyd10.",
        "ddmmyyn6.",
        "ddmmyyn8.",
        "ddmmyyp.",
        "ddmmyyp10.",
        "ddmmyys.",
        "ddmmyys10.",
        "downame.",
        "julian.",
        "mmddyy.",
        "mmddyy10.",
        "mmddyyb.",
        "mmddyyb10.",
        "mmddyyc.",
        "mmddyyc10.",
        "mmddyyd.",
        "mmddyyd10.",
        "mmddyyn6.",
        "mmddyyn8.",
        "mmddyyp.",
        "mmddyyp10.",
        "mmddyys.",
        "mmddyys10.",
        "mmyy.",
        "mmyyc.",
        "mmyyd.",
        "mmyyn.",
        "mmyyp.",
        "mmyys.",
        "monname.",
        "month.",
        "monyy.",
        "weekdate.",
        "weekdatx.",
        "weekday."
    );

    final static List<String> DATETIME_SPECIFIC_FORMAT = Arrays.asList(
        "dateampm.",
        "dtdate.",
        "dtmonyy.",
        "dtwkdatx.",
        "dtyear.",
        "dtyyqc."
    );

    final static List<String> TIME_SPECIFIC_FORMAT = Arrays.asList(
        "hour.",
        "timeampm.",
        "tod."
    );

    /**
     * Maps a SAS field type and format to a {@link JDataType}.
     */
    public static JDataType of(Field field) {
        if (field == null) {
            return JDataType.Unknown;
        }

        // The type code is lowercased with an English locale, so "C" and "c" map alike, unlike in
        // getFormattedNativeType.
        switch (field.getType().toLowerCase(Locale.ENGLISH))
        {
            case "c":
                return JDataType.String;
            case "n":
                String lowerFormat = field.getTypeFormat().toLowerCase(Locale.ENGLISH);

                // Datetime is tested before date because any "datetime" format also starts with
                // "date". List entries must match the whole name, so "ddmmyy8." matches no list
                // and ends up as a number.
                if (lowerFormat.startsWith("datetime") || DATETIME_SPECIFIC_FORMAT.contains(lowerFormat)) {
                    return JDataType.Timestamp;
                }
                else if (lowerFormat.startsWith("date") || DATE_SPECIFIC_FORMAT.contains(lowerFormat)) {
                    return JDataType.Date;
                }
                else if (lowerFormat.startsWith("time") || TIME_SPECIFIC_FORMAT.contains(lowerFormat)) {
                    return JDataType.Time;
                }

                // A numeric field with no date or time format becomes Long only when its length is
                // exactly 8; other lengths, such as 4, become Integer.
                switch (field.getTypeLength()) {
                    case 8:
                        return JDataType.Long;
                    default:
                        return JDataType.Integer;
                }
        }

        // Reached for any type code other than c or n.
        return JDataType.Unknown;
    }
}
