package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * A NUMERIC prompt value, written as a bare JSON number.
 */
public final class MsNumericValue extends MsValue<Number> {

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsNumericValue(Number value) {
        super(value);
    }
}
