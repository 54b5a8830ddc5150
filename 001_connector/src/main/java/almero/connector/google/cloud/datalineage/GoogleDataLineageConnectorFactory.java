/*
 * Registers the google-data-lineage connector as a plugin extension and builds its instances.
 * configuration describes the parameter form, with connection, filter, proxy and quota sections.
 * newConnector reads those values back through createConnector. createConnector checks the project
 * and location lists, compiles the name filter, logs the settings in effect, opens an
 * authenticated LineageClient, and wraps it in the GoogleDataLineageClient given to the connector.
 */
package almero.connector.google.cloud.datalineage;

import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.auth.Credentials;
import com.google.cloud.datacatalog.lineage.v1.LineageClient;
import com.google.cloud.datacatalog.lineage.v1.LineageSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.configuration.DatabaseConfiguration;
import almero.connector.commons.db.DbReferenceFactory;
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
import almero.connector.google.cloud.common.GoogleRepositoryConfig;
import almero.connector.google.cloud.datalineage.client.GoogleDataLineageClient;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class GoogleDataLineageConnectorFactory extends JConnectorFactory {

    /**
     * Its name is also passed, together with the connection name, to each connector's
     * DbReferenceFactory.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("google-data-lineage");
    private static final SimpleLogger log = SimpleLogger.of(GoogleDataLineageConnectorFactory.class);
    /**
     * Read-per-minute quota given to GoogleRepositoryConfig as this connector's default.
     */
    private static final int DATA_LINEAGE_DEFAULT_READ_PER_MINUTE_QUOTA = 1000;

    @NotNull
    @Override
    public SourceConnectorConfiguration configuration() {
        // The Connection section holds the properties that createConnector reads for project,
        // location, JSON key and multi-catalog; the Quota section feeds GoogleRepositoryConfig.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataprocess())
                .connectorClass(GoogleDataLineageConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("4da2de75-01a7-4f56-a44a-26868d237bcf"))
                        .label("Parameters")
                        .section(
                                ConnectorBuilders.sourceSection("Connection")
                                        .property(CommonConfiguration.PROJECT_ID)
                                        .property(CommonConfiguration.LOCATION_ID)
                                        .property(CommonConfiguration.JSON_KEY)
                                        .property(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                                        .build()
                        )
                        .section(
                                ConnectorBuilders.sourceSection("Filter")
                                        .property(FilterConfiguration.filterConf())
                                        .build()
                        )
                        .section(ProxyCommonConfiguration.section())
                        .section(
                                ConnectorBuilders.sourceSection("Quota")
                                        .property(CommonConfiguration.QUOTA_SEARCH_PER_MIN_CONF)
                                        .property(CommonConfiguration.QUOTA_READ_PER_MIN_CONF)
                                        .property(CommonConfiguration.QUOTA_TIMEOUT_MIN_CONF)
                                        .property(CommonConfiguration.MAX_RETRIES_CONF)
                                        .build()
                        ).build()
                )
                .build();
    }

    @NotNull
    @Override
    public GoogleDataLineageConnector newConnector(PropertyValueMap configuration, String name) {
        TracingContext ctx = TracingContext.newConnector(name);
        // Creation runs inside ClassLoaders.fixContextClassLoader, which returns the connector
        // built by createConnector.
        return ClassLoaders.fixContextClassLoader(() -> createConnector(ctx, configuration, name));
    }

    public GoogleDataLineageConnector createConnector(TracingContext ctx, PropertyValueMap configuration, String name) {
        try {
            // Quota, timeout and retry settings come from the configuration, with 1000 passed as
            // the read-per-minute default.
            GoogleRepositoryConfig repositoryConfig = GoogleRepositoryConfig.of(configuration, DATA_LINEAGE_DEFAULT_READ_PER_MINUTE_QUOTA);
            // Raw property strings, null when unset; the builder turns them into the lists that
            // doSync iterates.
            String locationIdList = configuration.get(CommonConfiguration.LOCATION_ID).orElse(null);
            String projectIdList = configuration.get(CommonConfiguration.PROJECT_ID).orElse(null);
            GoogleCloudConfig config = GoogleCloudConfig
                    .builder()
                    .setLocationIdList(locationIdList)
                    .setProjectIdList(projectIdList)
                    .build();

            // Both lists must be non-empty, or creation stops with a configuration error before
            // any client is opened.
            if (config.locationIdList().isEmpty() || config.projectIdList().isEmpty()) {
                throw new ConnectorConfigurationException("locationId and projectId are mandatory");
            }

            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing
            // property means false.
            boolean multiCatalogEnabled = configuration
                    .get(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                    .map(Boolean::parseBoolean)
                    .orElse(false);

            // An invalid filter throws here, also before any client is opened.
            Filter filter = GoogleDataLineageFilter.compile(ctx, configuration);
            log.entry("google_datalineage_new_connector")
                    .context(ctx)
                    .with("google_config", config.toString())
                    .with("multi_catalog_enabled", multiCatalogEnabled)
                    .with("filter", filter.toString())
                    .with("max_retries", repositoryConfig.getMaxRetries())
                    .with("quota_timeout_in_min", repositoryConfig.quotaTimeoutMinutes())
                    .with("read_per_min", repositoryConfig.getReadPerMinuteQuota())
                    .with("search_per_user_per_min", repositoryConfig.getSearchPerMinuteQuota())
                    .info();
            // Opened only after all configuration checks above, so a rejected configuration never
            // opens a client.
            LineageClient lineageClient = openLineageClient(configuration);
            GoogleDataLineageClient repository = new GoogleDataLineageClient(repositoryConfig, lineageClient);
            return new GoogleDataLineageConnector(name, config, repository, filter, multiCatalogEnabled, new DbReferenceFactory(CONNECTOR_ID.name(), name));
        } catch (IOException e) {
            // IOException from loading credentials or creating the client is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    static LineageClient openLineageClient(PropertyValueMap configuration) throws IOException {
        Credentials credentials;
        try (FixedHttpTransportFactory transportFactory = GoogleCloudHelper.createTransportFactory(configuration)) {
            credentials = GoogleCloudHelper.credentialFromConnectionInfo(CommonConfiguration.JSON_KEY, configuration, transportFactory);
        }
        LineageSettings settings = LineageSettings
                .newBuilder()
                .setTransportChannelProvider(GoogleCloudHelper.getChannelProvider(configuration))
                .setCredentialsProvider(FixedCredentialsProvider.create(credentials))
                .build();
        return LineageClient.create(settings);
    }
}
