package almero.connector.commons.json;

/**
 * A body or document that could not be read as the expected JSON (or YAML) type. Unchecked and
 * not a {@code RestException}, so callers can tell a bad answer from a failed call.
 */
public class JsonParsingException extends RuntimeException {
    private final String body;

    public JsonParsingException(String message) {
        this(message, null, null);
    }

    public JsonParsingException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public JsonParsingException(String message, String body, Throwable cause) {
        super(message, cause);
        this.body = body;
    }

    /** The raw text that failed to parse, when known. */
    public String getBody() {
        return body;
    }
}
