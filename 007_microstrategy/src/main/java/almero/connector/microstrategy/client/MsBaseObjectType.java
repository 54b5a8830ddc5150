package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * This enum represents different types of object that we handle while parsing the cube.
 * By default, we use the 'unknown' enum.
 */
public enum MsBaseObjectType {
    attribute,
    consolidation,
    customGroup,
    metric,
    @JsonEnumDefaultValue unknown
}
