package almero.connector.commons.http.client;

/**
 * The server answered with an error status; subclasses name the common ones.
 */
public class HttpClientException extends RestClientException {
    public HttpClientException(String message) {
        super(message);
    }
}
