/*
 * Conflict error whose message and MsError go to HttpException's constructor.
 */
package almero.connector.microstrategy.client;

public class HttpConflictException extends HttpException {

    public HttpConflictException(String message, MsError error) {
        super(message, error);
    }

}
