package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.time.OffsetDateTime;

/**
 * A DATE prompt value, written as an ISO-8601 date-time string with its offset.
 */
public final class MsDateValue extends MsValue<OffsetDateTime> {

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsDateValue(OffsetDateTime value) {
        super(value);
    }
}
