package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

/**
 * A prompt value of an unknown or absent data type, kept as the raw JSON.
 */
public final class MsJsonValue implements MsTypedValue {
    private final JsonNode value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsJsonValue(JsonNode value) {
        this.value = value;
    }

    @JsonValue
    public JsonNode getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsJsonValue && Objects.equals(value, ((MsJsonValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
