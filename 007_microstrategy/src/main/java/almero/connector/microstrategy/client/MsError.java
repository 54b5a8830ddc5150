/*
 * Error body from the API; every field may be absent, and errors can nest further MsError entries,
 * forming a tree of causes.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsError.class)
@ImmutablePojo
public interface MsError {
    @Nullable
    String getCode();

    @Nullable
    String getMessage();

    @Nullable
    String getTicketId();

    @Nullable
    List<MsError> getErrors();
}
