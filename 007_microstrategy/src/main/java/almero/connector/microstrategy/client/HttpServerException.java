/*
 * Server error whose message and MsError go to HttpException's constructor.
 */
package almero.connector.microstrategy.client;

public class HttpServerException extends HttpException {

    public HttpServerException(String message, MsError error) {
        super(message, error);
    }

}
