/*
 * Lists the data kinds a value prompt can hold. Unmatched names can fall back to UNKNOWN.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MsPromptDataType {
    NUMERIC,
    TEXT,
    DATE,
    @JsonEnumDefaultValue
    UNKNOWN
}
