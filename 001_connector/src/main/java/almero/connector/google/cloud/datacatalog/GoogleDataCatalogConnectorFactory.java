/*
 * Provides the plugin extension that describes the Data Catalog connector and creates instances of
 * it. configuration() declares the connection, proxy and quota form and the technical metadata
 * keys: the five fixed keys from GoogleDataCatalogMetadata plus those listed by a
 * SourceMetadataMapper. newConnector reads quota and scope settings from the filled-in form, opens
 * an authenticated DataCatalogClient, wraps it in a DataCatalogRepository and hands that to a new
 * GoogleDataCatalogConnector.
 */
package almero.connector.google.cloud.datacatalog;

import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.auth.Credentials;
import com.google.cloud.datacatalog.v1.DataCatalogClient;
import com.google.cloud.datacatalog.v1.DataCatalogSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.pf4j.Extension;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.commons.util.ClassLoaders;
import almero.connector.google.cloud.FixedHttpTransportFactory;
import almero.connector.google.cloud.GoogleCloudHelper;
import almero.connector.google.cloud.common.GoogleCloudConfig;
import almero.connector.google.cloud.common.GoogleRepositoryConfig;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.jdk.SourceConnectorConfigurationBuilder4;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.SourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;

import static almero.connector.google.cloud.common.CommonConfiguration.JSON_KEY;
import static almero.connector.google.cloud.common.CommonConfiguration.MAX_RETRIES_CONF;
import static almero.connector.google.cloud.common.CommonConfiguration.ORGANISATION_ID;
import static almero.connector.google.cloud.common.CommonConfiguration.PROJECT_ID;
import static almero.connector.google.cloud.common.CommonConfiguration.QUOTA_READ_PER_MIN_CONF;
import static almero.connector.google.cloud.common.CommonConfiguration.QUOTA_SEARCH_PER_MIN_CONF;
import static almero.connector.google.cloud.common.CommonConfiguration.QUOTA_TIMEOUT_MIN_CONF;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.DATASET_ID;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.DATASET_TYPE;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.ORIGIN;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.PROJECT_ID_TM;
import static almero.connector.google.cloud.datacatalog.GoogleDataCatalogMetadata.TABLE_ID;
import static almero.connector.jdk.ConnectorBuilders.sourceConnectorConfiguration;
import static almero.connector.jdk.ConnectorBuilders.sourcePropertyForm;
import static almero.connector.jdk.ConnectorBuilders.sourceSection;

@Extension
public class GoogleDataCatalogConnectorFactory extends JConnectorFactory {

    private static final ConnectorId CONNECTOR_ID = new ConnectorId("google-cloud.data-catalog");
    private static final SimpleLogger log = SimpleLogger.of(GoogleDataCatalogConnectorFactory.class);
    /**
     * Value passed to GoogleRepositoryConfig.of together with the form values, as the default
     * reads-per-minute quota; the resolved read quota is logged when each connector is created.
     */
    private static final int DATA_CATALOG_DEFAULT_READ_PER_MINUTE_QUOTA = 6000;

    @Override
    public SourceConnectorConfiguration configuration() {

        // The mapper's metadata list is declared after the fixed keys, so tag-derived keys are
        // part of the declared configuration as well.
        final SourceMetadataMapper sourceMetadataMapper = SourceMetadataMapper.of();

        SourceConnectorConfigurationBuilder4<GoogleDataCatalogConnector> builder =
                sourceConnectorConfiguration(CONNECTOR_ID)
                        .connectorType(ConnectorType.dataset())
                        .connectorClass(GoogleDataCatalogConnector.class)
                        .dataStorageForm(
                                sourcePropertyForm(UUID.fromString("763f8984-1a9c-44fa-9ab5-004a5b9556f6"))
                                        .label("Parameters")
                                        .section(sourceSection("Connection")
                                                .property(ORGANISATION_ID)
                                                .property(PROJECT_ID)
                                                .property(JSON_KEY)
                                                .build())
                                        .section(ProxyCommonConfiguration.section())
                                        .section(sourceSection("Quota")
                                                .property(QUOTA_SEARCH_PER_MIN_CONF)
                                                .property(QUOTA_READ_PER_MIN_CONF)
                                                .property(QUOTA_TIMEOUT_MIN_CONF)
                                                .property(MAX_RETRIES_CONF)
                                                .build())
                                        .build())
                        .technicalMetadata(PROJECT_ID_TM)
                        .technicalMetadata(DATASET_ID)
                        .technicalMetadata(TABLE_ID)
                        .technicalMetadata(ORIGIN)
                        .technicalMetadata(DATASET_TYPE);

        for (final SourceTechnicalMetadata sourceTechnicalMetadata : sourceMetadataMapper.getMetadataList()) {
            builder = builder.technicalMetadata(sourceTechnicalMetadata);
        }

        // Each extracted item is declared under the item code dataset.
        return builder.itemCode("dataset")
                .build();
    }

    @Override
    public GoogleDataCatalogConnector newConnector(final PropertyValueMap configuration, final String name) {
        final TracingContext ctx = TracingContext.newConnector(name);
        // Creation runs inside ClassLoaders.fixContextClassLoader, so client setup happens within
        // that wrapper rather than directly on the calling thread.
        return ClassLoaders.fixContextClassLoader(() -> createConnector(ctx, configuration, name));
    }

    @NotNull
    private static GoogleDataCatalogConnector createConnector(TracingContext ctx, PropertyValueMap configuration, String name) {
        try {
            GoogleRepositoryConfig repositoryConfig = GoogleRepositoryConfig.of(configuration, DATA_CATALOG_DEFAULT_READ_PER_MINUTE_QUOTA);

            String organisationIdList = configuration.get(ORGANISATION_ID).orElse(null);
            String projectIdList = configuration.get(PROJECT_ID).orElse(null);

            log.entry("google_data_catalog_new_connector")
                    .context(ctx)
                    .with("organisation_list", organisationIdList)
                    .with("project_list", projectIdList)
                    .with("max_retries", repositoryConfig.getMaxRetries())
                    .with("quota_timeout_in_min", repositoryConfig.quotaTimeoutMinutes())
                    .with("read_per_min", repositoryConfig.getReadPerMinuteQuota())
                    .with("search_per_user_per_min", repositoryConfig.getSearchPerMinuteQuota())
                    .info();


            final DataCatalogClient client = openDataCatalogClient(configuration);
            final DataCatalogRepository repository = new DataCatalogRepository(client, repositoryConfig);

            final GoogleCloudConfig config = GoogleCloudConfig.builder()
                    .setOrganisationIdList(organisationIdList)
                    .setProjectIdList(projectIdList)
                    .build();

            // A fresh SourceMetadataMapper is created here, separate from the one used in
            // configuration().
            return new GoogleDataCatalogConnector(name, config, repository, SourceMetadataMapper.of());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    static DataCatalogClient openDataCatalogClient(PropertyValueMap configuration) throws IOException {
        final Credentials credentials;
        try (FixedHttpTransportFactory transportFactory = GoogleCloudHelper.createTransportFactory(configuration)) {
            credentials = GoogleCloudHelper.credentialFromConnectionInfo(JSON_KEY, configuration, transportFactory);
        }

        DataCatalogSettings settings = DataCatalogSettings.newBuilder()
                .setTransportChannelProvider(GoogleCloudHelper.getChannelProvider(configuration))
                .setCredentialsProvider(FixedCredentialsProvider.create(credentials)).build();

        return DataCatalogClient.create(settings);
    }
}
