/*
 * Error type for invalid REST client settings, with a helper that picks which exception to throw.
 */
package almero.connector.commons.http.client;

import almero.connector.ConnectorConfigurationException;
import almero.connector.source.SourceProperty;

public class RestClientConfigException extends RestException {

  public RestClientConfigException(String message) {
    super(message);
  }

  /**
   * Never returns normally; the generic result lets callers use it in expression position. With
   * fromConfig true the error names the property key, otherwise it carries only the message.
   */
  public static <T> T throwConfigException(boolean fromConfig, SourceProperty key, String message) throws ConnectorConfigurationException, RestClientConfigException {
    throw fromConfig
            ? new ConnectorConfigurationException(key, message)
            : new RestClientConfigException(message);
  }


}
