package almero.connector.microstrategy;

/**
 * Thrown to indicate an authentication issue with MicroStrategy<br/>
 */
public class MicroStrategyAuthenticationException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public MicroStrategyAuthenticationException(String message) {
        super(message);
    }

    public MicroStrategyAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
