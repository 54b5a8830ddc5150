package almero.connector.commons.http.client;

/**
 * Base of the REST client's errors; unchecked.
 */
public class RestException extends RuntimeException {
    public RestException(String message) {
        super(message);
    }

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }
}
