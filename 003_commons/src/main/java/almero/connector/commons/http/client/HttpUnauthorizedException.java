package almero.connector.commons.http.client;

/**
 * Client error raised for an HTTP unauthorized response.
 */
public class HttpUnauthorizedException extends HttpClientException {

  /**
   * Creates an exception.
   *
   * @param message exception message
   */
  public HttpUnauthorizedException(String message) {
    super(message);
  }
}
