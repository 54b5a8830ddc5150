/*
 * Plugin extension that describes the Qlik Sense connector and creates its instances.
 * configuration declares the connector type, a settings form with connection, proxy and
 * trust-store sections, and the five technical metadata fields. newConnector reads those same
 * settings to build a RestClient, derives a base URI from the endpoint, and wraps a SenseClient in
 * a SenseConnector. Invalid REST or endpoint settings surface as ConnectorConfigurationException.
 */
package almero.connector.qlik.sense;

import java.net.URI;
import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfigException;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.qlik.sense.client.SenseClient;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class SenseConnectorFactory extends JConnectorFactory {

  private static final SimpleLogger log = SimpleLogger.of(SenseConnectorFactory.class);

  public static final ConnectorId CONNECTOR_ID = new ConnectorId("qlik-sense");
  /**
   * Name given to the RestClient builder; it has the same text as the connector id.
   */
  private static final String API_NAME = "qlik-sense";

  @Override
  public SourceConnectorConfiguration configuration() {
    // newConnector reads each property declared in this form: endpoint, auth header key and value,
    // plus the proxy and trust-store sections. Items are coded "visualization".
    return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
        .connectorType(ConnectorType.visualization())
        .connectorClass(SenseConnector.class)
        .dataStorageForm(
            ConnectorBuilders.sourcePropertyForm(UUID.fromString("e74335d9-bee2-4e8e-a581-5caec80eba58"))
                .label("Parameters")
                .section(
                    ConnectorBuilders.sourceSection("Connection")
                        .property(RestClientConfiguration.API_ENDPOINT)
                        .property(SenseConfiguration.AUTH_HEADER_KEY)
                        .property(SenseConfiguration.AUTH_HEADER_VALUE)
                        .build())
                .section(ProxyCommonConfiguration.section())
                .section(TrustStoreConfig.section())
                .build())
        .technicalMetadata(SenseMetadata.APPLICATION_NAME)
        .technicalMetadata(SenseMetadata.SHEET_URL)
        .technicalMetadata(SenseMetadata.CREATE_DATE)
        .technicalMetadata(SenseMetadata.UPDATE_DATE)
        .technicalMetadata(SenseMetadata.PUBLISH_DATE)
        .itemCode("visualization")
        .build();
  }

  @Override
  public SenseConnector newConnector(PropertyValueMap configuration, String name) {
    final TracingContext ctx = TracingContext.newConnector(name);
    log.entry("sense_new_connector").context(ctx).info();

    // Trust-store settings are logged only when present, but the same object, possibly null, still
    // goes to the RestClient builder.
    final TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(configuration);
    if (trustStoreConfig != null) {
      log.entry("sense_truststore_config")
          .context(ctx)
          .with("tls.bypass.validation", trustStoreConfig.isBypassValidation())
          .with("tls.truststore.path", trustStoreConfig.getStorePath())
          .with("tls.truststore.type", trustStoreConfig.getStoreType())
          .info();
    }

    final RestClient restClient;
    try {
      restClient =
          RestClient.builder(ctx, API_NAME)
              .configuration(configuration)
              .trustStoreConfig(trustStoreConfig)
              .proxy(Proxy.builder().configuration(configuration).build())
              .build();
    } catch (RestClientConfigException e) {
      // A configuration that the REST builder rejects is reported as a
      // ConnectorConfigurationException.
      throw log.entry("sense_restclient_config_invalid")
          .context(ctx)
          .exception(ConnectorConfigurationException::new);
    }

    // The client gets the reduced base URI rather than the raw endpoint, plus the auth header name
    // and value read as required properties.
    final SenseClient client =
        SenseClient.builder(ctx)
            .restClient(restClient)
            .baseUri(getBaseUri(ctx, configuration))
            .authHeaderName(configuration.getRequired(SenseConfiguration.AUTH_HEADER_KEY))
            .authHeaderValue(configuration.getRequired(SenseConfiguration.AUTH_HEADER_VALUE))
            .build();

    return new SenseConnector(name, client);
  }

  private URI getBaseUri(TracingContext ctx, PropertyValueMap configuration) {
    try {
      // Normalize the configured endpoint, then keep only its scheme, host and port
      final URI uri =
          ApiUrl.normalize(ctx, new URI(configuration.getRequired(RestClientConfiguration.API_ENDPOINT)));
      return new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), "/", null, null);
    } catch (Exception e) {
      throw log.entry("sense_base_uri_config_invalid")
          .context(ctx)
          .exception(ConnectorConfigurationException::new);
    }
  }
}
