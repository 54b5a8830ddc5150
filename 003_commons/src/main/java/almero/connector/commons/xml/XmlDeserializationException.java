package almero.connector.commons.xml;

/**
 * A body that could not be read as the expected XML type; unchecked.
 */
public class XmlDeserializationException extends RuntimeException {
    private final String body;

    public XmlDeserializationException(String message, String body, Throwable cause) {
        super(message, cause);
        this.body = body;
    }

    /** The raw text that failed to parse. */
    public String getBody() {
        return body;
    }
}
