/*
 * Unchecked exception that AwsDynamoDbClient uses to wrap failures while building the client or
 * listing tables.
 */
package almero.connector.aws.dynamodb.client;

public class AwsDynamoDbClientException extends RuntimeException {

  public AwsDynamoDbClientException(String message) {
    super(message);
  }

  public AwsDynamoDbClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
