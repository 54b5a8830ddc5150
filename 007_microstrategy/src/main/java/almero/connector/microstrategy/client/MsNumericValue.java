package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A NUMERIC prompt value, written as a bare JSON number.
 */
public final class MsNumericValue implements MsTypedValue {
    private final Number value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsNumericValue(Number value) {
        this.value = value;
    }

    @JsonValue
    public Number getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsNumericValue && Objects.equals(value, ((MsNumericValue) o).value);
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
