/*
 * Marks prompt bounds and answers as typed values. The annotation maps the names NUMERIC, TEXT and
 * DATE to their concrete value classes.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonSubTypes;

@JsonSubTypes({
        @JsonSubTypes.Type(name = "NUMERIC", value = MsNumericValue.class),
        @JsonSubTypes.Type(name = "TEXT", value = MsTextValue.class),
        @JsonSubTypes.Type(name = "DATE", value = MsDateValue.class)
})
public interface MsTypedValue {
}
