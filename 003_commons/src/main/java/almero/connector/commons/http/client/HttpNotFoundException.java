package almero.connector.commons.http.client;

/**
 * Client error raised for an HTTP not-found response.
 */
public class HttpNotFoundException extends HttpClientException {

  /**
   * Creates an exception.
   *
   * @param message exception message
   */
  public HttpNotFoundException(String message) {
    super(message);
  }
}
