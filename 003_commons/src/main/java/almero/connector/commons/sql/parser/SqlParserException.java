package almero.connector.commons.sql.parser;

/**
 * An SQL text or identifier that could not be parsed; unchecked.
 */
public class SqlParserException extends RuntimeException {
    public SqlParserException(String message) {
        super(message);
    }

    public SqlParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
