/*
 * Checks SAS connector rules that need no server. It covers how include, exclude and search
 * settings become a metadata search clause, and how SAS date-time strings parse. It also covers
 * how a field's SAS type, length and format give its native type text and its data type.
 */
package almero.connector.sas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Instant;

import org.junit.jupiter.api.Test;

import almero.connector.commons.log.TracingContext;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.sas.client.Field;
import almero.connector.sas.client.FieldType;
import almero.connector.sas.client.ImmutableField;
import almero.connector.sas.client.PatternFilter;
import almero.connector.sas.client.SasClientException;

class SasRulesTest {

    @Test
    void includesAndExcludesMakeTheSearchClause() {
        PropertyValueMap values = PropertyValueMap.create()
                .put(SasConfiguration.FILTER_TABLE_INCLUDES, "ORD,contains:CUST,between:A:C")
                .put(SasConfiguration.FILTER_TABLE_EXCLUDES, "equals:TMP");
        // Includes are or-ed inside parentheses and excludes follow as "and not (...)". A bare
        // pattern gives =:, contains: gives ?, and between:A:C gives a GT and LT pair.
        assertEquals("(@Name =: 'ORD' or @Name ? 'CUST' or (@Name GT 'A' and @Name LT 'C')) and not (@Name = 'TMP')",
                PatternFilter.datasetPatternFilterOf(values).buildSelectFilterPattern());
        // With no includes, the clause starts with a space before "not".
        assertEquals(" not (@Name =: 'W')", PatternFilter.jobPatternFilterOf(
                PropertyValueMap.create().put(SasConfiguration.FILTER_JOB_EXCLUDES, "W")).buildSelectFilterPattern());
        // a search criterion replaces the include and exclude lists
        assertEquals("@Name ? 'X'", PatternFilter.datasetPatternFilterOf(
                values.put(SasConfiguration.FILTER_SEARCH, "@Name ? 'X'")).buildSelectFilterPattern());
        // equals takes one value, so equals:A:B throws SasClientException, while between with one
        // bound throws IllegalArgumentException instead.
        assertThrows(SasClientException.class, () -> PatternFilter.datasetPatternFilterOf(
                PropertyValueMap.create().put(SasConfiguration.FILTER_TABLE_INCLUDES, "equals:A:B")));
        assertThrows(IllegalArgumentException.class, () -> PatternFilter.datasetPatternFilterOf(
                PropertyValueMap.create().put(SasConfiguration.FILTER_TABLE_INCLUDES, "between:A")));
    }

    @Test
    void parsesSasDates() {
        TracingContext ctx = TracingContext.inventory("sas");
        // The day, month-abbreviation, year and time form is read as UTC. An ISO date or null
        // gives null rather than an exception.
        assertEquals(Instant.parse("2021-03-05T14:30:00Z"), SasDataParser.parse(ctx, "05MAR2021:14:30:00"));
        assertNull(SasDataParser.parse(ctx, "2021-03-05"));
        assertNull(SasDataParser.parse(ctx, null));
    }

    private static Field field(String type, int length, String format) {
        // Builds a field at index 0 where only type, length and format vary between the cases
        // below.
        return ImmutableField.builder().index(0).name("F").description("").isPrimaryKey(false).isNullable(true)
                .type(type).typeLength(length).typeFormat(format).build();
    }

    @Test
    void nativeTypeAndDataTypeFromSasTypeLengthAndFormat() {
        // Type C renders as CHARACTER(length), and type N renders as NUMERIC(length) followed by
        // the format.
        assertEquals("CHARACTER(40)", field("C", 40, "$40.").getFormattedNativeType());
        assertEquals(JDataType.String, FieldType.of(field("C", 40, "$40.")));
        assertEquals("NUMERIC(8) DATETIME20.", field("N", 8, "DATETIME20.").getFormattedNativeType());
        assertEquals(JDataType.Timestamp, FieldType.of(field("N", 8, "DATETIME20.")));
        assertEquals(JDataType.Date, FieldType.of(field("N", 8, "MMDDYY10.")));
        assertEquals(JDataType.Date, FieldType.of(field("N", 8, "WEEKDATX.")));
        assertEquals(JDataType.Time, FieldType.of(field("N", 8, "TIME8.")));
        // A numeric format that is neither a date, datetime nor time, such as COMMA12.2, gives
        // Long. Length 4 with an empty format gives Integer.
        assertEquals(JDataType.Long, FieldType.of(field("N", 8, "COMMA12.2")));
        assertEquals(JDataType.Integer, FieldType.of(field("N", 4, "")));
        // Type codes are case-sensitive: a lower-case n gives the native type UNKNOWN, and an
        // unknown code X gives the data type Unknown.
        assertEquals("UNKNOWN", field("n", 4, "").getFormattedNativeType());
        assertEquals(JDataType.Unknown, FieldType.of(field("X", 4, "")));
    }
}
