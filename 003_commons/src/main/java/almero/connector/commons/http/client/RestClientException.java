package almero.connector.commons.http.client;

/**
 * A call that failed: an I/O error, or an error status (see {@link HttpClientException}).
 */
public class RestClientException extends RestException {
    public RestClientException(String message) {
        super(message);
    }

    public RestClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
