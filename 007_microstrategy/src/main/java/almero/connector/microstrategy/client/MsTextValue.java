package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * A TEXT prompt value, written as a bare JSON string.
 */
public final class MsTextValue extends MsValue<String> {

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsTextValue(String value) {
        super(value);
    }
}
