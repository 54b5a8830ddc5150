package almero.connector.commons.http.client;

/**
 * Client error raised for an HTTP conflict response.
 */
public class HttpConflictException extends HttpClientException {

  /**
   * Creates an exception.
   *
   * @param message exception message
   */
  public HttpConflictException(String message) {
    super(message);
  }
}
