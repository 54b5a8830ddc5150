package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A prompt value, written as its bare JSON value; equal to a value of the same class and value.
 */
public abstract class MsValue<T> implements MsTypedValue {
    private final T value;

    protected MsValue(T value) {
        this.value = value;
    }

    @JsonValue
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(value, ((MsValue<?>) o).value);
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
