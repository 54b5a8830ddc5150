/*
 * Timeout error that carries the underlying Throwable cause instead of an MsError.
 */
package almero.connector.microstrategy.client;

public class HttpTimeoutException extends HttpException {

    public HttpTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

}
