/*
 * Unchecked exception thrown by JsonMapper when writing an object to JSON fails.
 */
package almero.connector.microstrategy.client;

public class JsonSerializationException extends RuntimeException {
    public JsonSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
