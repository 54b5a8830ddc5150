package almero.connector.sas.client;

/**
 * Exception thrown by {@link SasClient}.
 */
public class SasClientException extends RuntimeException {

    /**
     * Constructs a new {@link SasClientException} exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public SasClientException(String message) {
        // Unchecked, so it can propagate from stream lambdas without being declared.
        super(message);
    }

    /**
     * Constructs a new {@link SasClientException} exception with the specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause   the cause.
     */
    public SasClientException(String message, Throwable cause) {
        super(message, cause);
    }

}
