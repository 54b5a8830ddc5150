/*
 * Lists the prompt kinds read from the type property. Only VALUE, ELEMENTS and OBJECTS select a
 * dedicated subtype.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MsPromptType {
    UNSUPPORTED,
    VALUE,
    ELEMENTS,
    EXPRESSION,
    OBJECTS,
    LEVEL,

    @JsonEnumDefaultValue
    UNKNOWN
}
