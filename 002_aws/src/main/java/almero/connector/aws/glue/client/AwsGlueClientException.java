/*
 * Unchecked exception AwsGlueClient raises when building the client or listing the catalog fails.
 */
package almero.connector.aws.glue.client;

public class AwsGlueClientException extends RuntimeException {

  public AwsGlueClientException(String message) {
    super(message);
  }

  public AwsGlueClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
