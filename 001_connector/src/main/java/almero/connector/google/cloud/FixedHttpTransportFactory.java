/*
 * Returns the same HttpTransport from every create() call and shuts it down on close(), so closing
 * the factory ends the transport for all its users.
 */
package almero.connector.google.cloud;

import com.google.api.client.http.HttpTransport;
import com.google.auth.http.HttpTransportFactory;

import java.io.Closeable;
import java.io.IOException;

public final class FixedHttpTransportFactory implements HttpTransportFactory, Closeable {
  private final HttpTransport transport;

  FixedHttpTransportFactory(HttpTransport transport) {
    this.transport = transport;
  }

  @Override
  public HttpTransport create() {
    return transport;
  }

  @Override
  public void close() throws IOException {
    transport.shutdown();
  }
}
