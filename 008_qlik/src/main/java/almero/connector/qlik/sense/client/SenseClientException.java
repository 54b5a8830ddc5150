package almero.connector.qlik.sense.client;

/**
 * An exception thrown by the {@link SenseClient} class
 */
public class SenseClientException extends RuntimeException {

	public SenseClientException(String message) {
		super(message);
	}

	public SenseClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
