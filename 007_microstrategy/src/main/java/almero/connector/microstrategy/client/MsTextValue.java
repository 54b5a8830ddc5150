package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A TEXT prompt value, written as a bare JSON string.
 */
public final class MsTextValue implements MsTypedValue {
    private final String value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsTextValue(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsTextValue && Objects.equals(value, ((MsTextValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
