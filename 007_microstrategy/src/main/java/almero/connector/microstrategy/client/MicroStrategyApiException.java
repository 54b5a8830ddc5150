/*
 * Unchecked exception for API failures, built with a message alone or with an underlying cause.
 */
package almero.connector.microstrategy.client;

public class MicroStrategyApiException extends RuntimeException {
    public MicroStrategyApiException(String message) {
        super(message);
    }

    public MicroStrategyApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
