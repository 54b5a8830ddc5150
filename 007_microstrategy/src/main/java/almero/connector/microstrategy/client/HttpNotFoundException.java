/*
 * Not-found error whose MsError, marked nullable, goes to HttpException's constructor.
 */
package almero.connector.microstrategy.client;

import org.jetbrains.annotations.Nullable;

public class HttpNotFoundException extends HttpException {

    public HttpNotFoundException(String message, @Nullable MsError error) {
        super(message, error);
    }

}
