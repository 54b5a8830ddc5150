package almero.connector.google.cloud.common;

/**
 * A Google API call that failed for any other reason than a denied permission: a quota wait that
 * timed out, too many retries, or an API error.
 */
public class GoogleApiException extends RuntimeException {
    public GoogleApiException(String message) {
        super(message);
    }

    public GoogleApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
