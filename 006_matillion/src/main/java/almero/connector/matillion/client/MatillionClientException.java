/*
 * Unchecked error thrown by MatillionClient.exportTransformation when an export fails or comes
 * back empty.
 */
package almero.connector.matillion.client;

public class MatillionClientException extends RuntimeException {

  public MatillionClientException(String message) {
    super(message);
  }

  public MatillionClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
