/*
 * Registers the Dataplex source connector as a plugin extension and builds its instances.
 * configuration() describes the settings form (connection, filter, proxy and quota sections) and
 * the technical metadata fields attached to each dataset. newConnector opens a tracing context and
 * delegates to createConnector under the plugin class loader. createConnector validates project
 * and location, compiles the filter and logs the settings. It then opens a Dataplex client and a
 * Metadata client and wraps both in one DataplexClient that the connector uses.
 */
package almero.connector.google.cloud.dataplex;

import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.auth.Credentials;
import com.google.cloud.dataplex.v1.DataplexServiceClient;
import com.google.cloud.dataplex.v1.DataplexServiceSettings;
import com.google.cloud.dataplex.v1.MetadataServiceClient;
import com.google.cloud.dataplex.v1.MetadataServiceSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.commons.util.ClassLoaders;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.google.cloud.FixedHttpTransportFactory;
import almero.connector.google.cloud.GoogleCloudHelper;
import almero.connector.google.cloud.common.CommonConfiguration;
import almero.connector.google.cloud.common.GoogleCloudConfig;
import almero.connector.google.cloud.common.GoogleMetadata;
import almero.connector.google.cloud.common.GoogleRepositoryConfig;
import almero.connector.google.cloud.dataplex.client.DataplexClient;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

/**
 * Factory of the Google Dataplex connector: declares its configuration form and
 * technical metadata, and builds connectors backed by the Dataplex and Metadata service clients.
 */
@Extension
public class GoogleDataplexConnectorFactory extends JConnectorFactory {

  /**
   * Connector identity passed to the configuration builder, so every descriptor returned by
   * configuration() carries the same id.
   */
  private static final ConnectorId CONNECTOR_ID = new ConnectorId("google-dataplex");
  private static final SimpleLogger log = SimpleLogger.of(GoogleDataplexConnectorFactory.class);

  /** Default quota of Google Dataplex API read requests per minute. */
  private static final int DATAPLEX_DEFAULT_READ_PER_MINUTE_QUOTA = 400;

  /**
   * Each nested builder needs its own build() before it is passed to its parent; the build() after
   * the quota section closes the form, and the final build() closes the whole descriptor. Every
   * constant of GoogleDataplexMetadata is registered here, plus the shared project and location
   * fields.
   */
  public SourceConnectorConfiguration configuration() {
    return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
      .connectorType(ConnectorType.dataset())
      .connectorClass(GoogleDataplexConnector.class)
      .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("9921bd1f-66f8-4731-aff5-f4d51de870d9"))
        .label("Parameters")
        .section(
                ConnectorBuilders.sourceSection("Connection")
                        .property(CommonConfiguration.PROJECT_ID)
                        .property(CommonConfiguration.LOCATION_ID)
                        .property(CommonConfiguration.JSON_KEY)
          .build())
        .section(
          ConnectorBuilders.sourceSection("Filter")
            .property(FilterConfiguration.filterConf())
          .build())
        .section(ProxyCommonConfiguration.section())
        .section(
                ConnectorBuilders.sourceSection("Quota")
                        .property(CommonConfiguration.QUOTA_SEARCH_PER_MIN_CONF)
                        .property(CommonConfiguration.QUOTA_READ_PER_MIN_CONF)
                        .property(CommonConfiguration.QUOTA_TIMEOUT_MIN_CONF)
                        .property(CommonConfiguration.MAX_RETRIES_CONF)
          .build())
          .build())
      .technicalMetadata(GoogleMetadata.PROJECT_ID_MD)
      .technicalMetadata(GoogleMetadata.LOCATION_ID_MD)
      .technicalMetadata(GoogleDataplexMetadata.LAKE_ID)
      .technicalMetadata(GoogleDataplexMetadata.ZONE_ID)
      .technicalMetadata(GoogleDataplexMetadata.ENTITY_ID)
      .technicalMetadata(GoogleDataplexMetadata.DISPLAY_NAME)
      .technicalMetadata(GoogleDataplexMetadata.CREATED_AT)
      .technicalMetadata(GoogleDataplexMetadata.UPDATED_AT)
      .technicalMetadata(GoogleDataplexMetadata.TYPE)
      .technicalMetadata(GoogleDataplexMetadata.DATA_PATH)
      .technicalMetadata(GoogleDataplexMetadata.CATALOG_ENTRY)
      .technicalMetadata(GoogleDataplexMetadata.SOURCE_SYSTEM)
      .technicalMetadata(GoogleDataplexMetadata.FORMAT)
      .build();
  }

  @Override
  public GoogleDataplexConnector newConnector(PropertyValueMap configuration, String name) {
    // The context is created before the class loader switch, so log entries written during
    // construction are tagged with this connector name.
    TracingContext ctx = TracingContext.newConnector(name);
    // Construction runs through ClassLoaders.fixContextClassLoader so the Google client libraries
    // resolve classes against the plugin's class loader.
    return ClassLoaders.fixContextClassLoader(() -> createConnector(ctx, configuration, name));
  }

  /**
   * Steps run in a fixed order: quota settings, mandatory parameter check, filter compilation,
   * logging, then client creation. A missing parameter or a bad filter therefore fails with
   * ConnectorConfigurationException before any credentials are loaded or clients are opened.
   */
  public GoogleDataplexConnector createConnector(TracingContext ctx, PropertyValueMap configuration, String name) {
    try {
      // 400 is supplied as the default read-per-minute quota; the other quota and retry values
      // come from the configuration as read by GoogleRepositoryConfig.
      GoogleRepositoryConfig repositoryConfig = GoogleRepositoryConfig.of(configuration, DATAPLEX_DEFAULT_READ_PER_MINUTE_QUOTA);

      // A missing key becomes the empty string, so the single isEmpty check below covers both
      // absent and empty values; a value made only of spaces is not empty and passes. The values
      // go to the builder unchanged.
      final String locationIdList = configuration.get(CommonConfiguration.LOCATION_ID).orElse("");
      final String projectIdList = configuration.get(CommonConfiguration.PROJECT_ID).orElse("");

      // Both values are required, and either one missing raises the same error.
      if ((locationIdList).isEmpty() || projectIdList.isEmpty()) {
        throw new ConnectorConfigurationException("location_id and project_id parameters are mandatory");
      }

      final GoogleCloudConfig config = GoogleCloudConfig.builder()
              .setLocationIdList(locationIdList)
              .setProjectIdList(projectIdList)
              .build();

      final Filter filter = GoogleDataplexFilter.compile(ctx, configuration);

      // Let's log what we have built to return a new connector
      log.entry("google_dataplex_new_connector")
        .context(ctx)
        .with("google_config", config.toString())
        .with("filter", filter)
        .with("max_retries", repositoryConfig.getMaxRetries())
        .with("quota_timeout_in_min", repositoryConfig.quotaTimeoutMinutes())
        .with("read_per_min", repositoryConfig.getReadPerMinuteQuota())
        .with("search_per_user_per_min", repositoryConfig.getSearchPerMinuteQuota())
        .info();

      // The two clients are built independently, and each loads the JSON key credentials on its
      // own.
      final DataplexServiceClient dataplexClient = openDataplexClient(configuration);
      final MetadataServiceClient metadataClient = openMetadataClient(configuration);

      final DataplexClient repository =  new DataplexClient (dataplexClient, metadataClient, repositoryConfig);

      return new GoogleDataplexConnector(name, config, repository, filter);
    } catch (IOException e) {
      // IOException from credential loading or client creation is rethrown unchecked with the
      // original as its cause.
      throw new UncheckedIOException(e);
    }
  }

  @NotNull
  static DataplexServiceClient openDataplexClient(PropertyValueMap configuration) throws IOException {
    final Credentials credentials;
    try (final FixedHttpTransportFactory transportFactory = GoogleCloudHelper.createTransportFactory(configuration)) {
      credentials = GoogleCloudHelper.credentialFromConnectionInfo(CommonConfiguration.JSON_KEY, configuration, transportFactory);
    }
    final DataplexServiceSettings settings = DataplexServiceSettings.newBuilder()
            .setTransportChannelProvider(GoogleCloudHelper.getChannelProvider(configuration))
            .setCredentialsProvider(FixedCredentialsProvider.create(credentials))
            .build();
    return DataplexServiceClient.create(settings);
  }

  @NotNull
  static MetadataServiceClient openMetadataClient(PropertyValueMap configuration) throws IOException {
    final Credentials credentials;
    try (final FixedHttpTransportFactory transportFactory = GoogleCloudHelper.createTransportFactory(configuration)) {
      credentials = GoogleCloudHelper.credentialFromConnectionInfo(CommonConfiguration.JSON_KEY, configuration, transportFactory);
    }
    final MetadataServiceSettings settings = MetadataServiceSettings.newBuilder()
            .setTransportChannelProvider(GoogleCloudHelper.getChannelProvider(configuration))
            .setCredentialsProvider(FixedCredentialsProvider.create(credentials))
            .build();
    return MetadataServiceClient.create(settings);
  }
}
