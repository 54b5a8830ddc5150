package almero.connector.microstrategy.client;

import org.jetbrains.annotations.Nullable;

/**
 * Unchecked base of the HTTP failures of the MicroStrategy API; carries the parsed MsError when
 * the server sent one.
 */
public class HttpException extends RuntimeException {

    @Nullable
    private final MsError error;

    public HttpException(String message, @Nullable MsError error) {
        super(message);
        this.error = error;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.error = null;
    }

    @Nullable
    public MsError getError() {
        return error;
    }
}
