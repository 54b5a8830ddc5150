package almero.connector.commons.zeepath;

/**
 * A path that does not have the shape a connector expects for its items.
 */
public class InvalidZeePathException extends RuntimeException {
    public InvalidZeePathException(String message) {
        super(message);
    }
}
