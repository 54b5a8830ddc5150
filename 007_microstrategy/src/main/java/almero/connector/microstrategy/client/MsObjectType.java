/*
 * Maps object kinds to the integer codes the API uses. Because of @JsonValue, Jackson writes and
 * reads the code rather than the constant name.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonValue;

public enum MsObjectType {
    DOCUMENT_DEFINITION(55),
    REPORT_DEFINITION(3),

    /**
     * When the mapper's unknown-enum-default feature is on, any code other than 55 or 3 reads as
     * UNKNOWN.
     */
    @JsonEnumDefaultValue
    UNKNOWN(-1);

    private final int apiValue;

    MsObjectType(int apiValue) {
        this.apiValue = apiValue;
    }

    @JsonValue
    public int getApiValue() {
        return apiValue;
    }
}
