package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A prompt value of an unknown or absent data type, kept as the raw JSON.
 */
public final class MsJsonValue extends MsValue<JsonNode> {

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsJsonValue(JsonNode value) {
        super(value);
    }
}
