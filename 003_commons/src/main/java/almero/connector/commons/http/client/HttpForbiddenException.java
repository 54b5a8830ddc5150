package almero.connector.commons.http.client;

/**
 * Client error raised for an HTTP forbidden response.
 */
public class HttpForbiddenException extends HttpClientException {

  /**
   * Creates an exception.
   *
   * @param message exception message
   */
  public HttpForbiddenException(String message) {
    super(message);
  }
}
