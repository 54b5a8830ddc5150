package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * A DATE prompt value, written as an ISO-8601 date-time string with its offset.
 */
public final class MsDateValue implements MsTypedValue {
    private final OffsetDateTime value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsDateValue(OffsetDateTime value) {
        this.value = value;
    }

    @JsonValue
    public OffsetDateTime getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsDateValue && Objects.equals(value, ((MsDateValue) o).value);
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
