/*
 * Marks a client failure by its class alone, carrying just a message.
 */
package almero.connector.commons.http.client;

public class HttpTooManyRequestsException extends HttpClientException {

  public HttpTooManyRequestsException(String message) {
    super(message);
  }

}
