/*
 * Registers the Glue ETL connector as a plugin extension, describes its settings form, and builds
 * connectors from the values entered. configuration() declares the connection, trust store and
 * proxy sections and the five technical metadata fields that GlueEtlConnector fills for each job.
 * newConnector reads each setting, treating empty strings as unset. It then builds an
 * AwsGlueClient from the endpoint, credentials, profile, page size, proxy and TLS settings. The
 * configured region, or the SDK default when none is set, goes to the connector for its
 * references.
 */
package almero.connector.aws.glue.etl;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Optional;
import java.util.UUID;

import org.pf4j.Extension;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.regions.providers.DefaultAwsRegionProviderChain;

import almero.connector.ConnectorConfigurationException;
import almero.connector.aws.glue.client.AwsGlueClient;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.configuration.AwsConfiguration;
import almero.connector.commons.configuration.PagingConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class GlueEtlConnectorFactory extends JConnectorFactory {

    /**
     * The identifier under which this connector type is declared.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("aws-glue-etl");

    private static final SimpleLogger log = SimpleLogger.of(GlueEtlConnectorFactory.class);


    @Override
    public SourceConnectorConfiguration configuration() {
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataprocess())
                .connectorClass(GlueEtlConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString(
                        "83549f4e-397e-450e-91f8-9fe14ce00978"))
                        .label("Parameters")
                        .section(
                                ConnectorBuilders.sourceSection("Connection")
                                        .property(AwsConfiguration.AWS_URL)
                                        .property(AwsConfiguration.AWS_ACCESS_KEY)
                                        .property(AwsConfiguration.AWS_SECRET_KEY)
                                        .property(AwsConfiguration.AWS_PROFILE)
                                        .property(AwsConfiguration.AWS_REGION)
                                        .property(PagingConfiguration.FETCH_PAGE_SIZE)
                                        .build()
                        )
                        .section(TrustStoreConfig.section())
                        .section(ProxyCommonConfiguration.section())
                        .build())
                .technicalMetadata(GlueEtlMetadata.CREATION_DATE)
                .technicalMetadata(GlueEtlMetadata.MODIFICATION_DATE)
                .technicalMetadata(GlueEtlMetadata.WORKER_TYPE)
                .technicalMetadata(GlueEtlMetadata.GLUE_VERSION)
                .technicalMetadata(GlueEtlMetadata.SCRIPT_LOCATION)
                .build();

    }

    @Override
    public GlueEtlConnector newConnector(PropertyValueMap configuration, String name) {

        // loggable context for connector creation
        TracingContext ctx = TracingContext.newConnector(name);

        log.entry("glue_etl_new_connector").context(ctx).info();

        // Blank fields become null, so the client builder sees the setting as absent rather than
        // as an empty value.
        final String region = configuration.get(AwsConfiguration.AWS_REGION)
                .filter(s -> !s.isEmpty())
                .orElse(null);

        final String awsAccessKeyId = configuration.get(AwsConfiguration.AWS_ACCESS_KEY)
                .filter(s -> !s.isEmpty())
                .orElse(null);

        final String awsSecretAccessKey = configuration.get(AwsConfiguration.AWS_SECRET_KEY)
                .filter(s -> !s.isEmpty())
                .orElse(null);

        final String awsProfile = configuration.get(AwsConfiguration.AWS_PROFILE)
                .filter(s -> !s.isEmpty())
                .orElse(null);

        // The page size arrives as a BigDecimal and is truncated by intValue, so 100.7 becomes
        // 100; when it is unset, the client receives null.
        final Integer fetchPageSize = configuration.get(PagingConfiguration.FETCH_PAGE_SIZE)
                .map(BigDecimal::intValue)
                .orElse(null);

        // tls configuration
        TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(configuration);
        // Only the bypass flag, store path and store type are logged, and only when a trust store
        // configuration exists.
        if (trustStoreConfig != null) {
            log.entry("glue_etl_truststore_config").context(ctx)
                    .with("tls.bypass.validation", trustStoreConfig.isBypassValidation())
                    .with("tls.truststore.path", trustStoreConfig.getStorePath())
                    .with("tls.truststore.type", trustStoreConfig.getStoreType())
                    .info();
        }


        // The client receives the raw region string, which may be null, while the connector
        // receives the resolved Region built below.
        AwsGlueClient client = AwsGlueClient.builder(ctx)
                .endpoint(this.getEndpoint(ctx, configuration))
                .region(region)
                .awsAccessKeyId(awsAccessKeyId)
                .awsSecretAccessKey(awsSecretAccessKey)
                .awsProfile(awsProfile)
                .fetchPageSize(fetchPageSize)
                .proxy(Proxy.builder().configuration(configuration).build())
                .trustStoreConfig(trustStoreConfig)
                .build();

        // build the region
        Region awsRegion = Optional.ofNullable(region)
                .map(Region::of)
                .orElseGet(() -> DefaultAwsRegionProviderChain.builder().build().getRegion());

        // The connector name becomes the connection code that tags the sync logs.
        return new GlueEtlConnector(name, client, awsRegion);

    }

    /**
     * Returns null when no URL is set; a malformed URL, or any failure in ApiUrl.normalize, is
     * rethrown as a ConnectorConfigurationException through the log entry.
     */
    private URI getEndpoint(TracingContext ctx, PropertyValueMap configuration) {
        // endpoint
        final String endpoint = configuration.get(AwsConfiguration.AWS_URL)
                .filter(s -> !s.isEmpty())
                .orElse(null);
        try {
            return endpoint != null ? ApiUrl.normalize(ctx, URI.create(endpoint)) : null;
        } catch (Exception e) {
            throw log.entry("glue_etl_endpoint_config_invalid")
                    .context(ctx).exception(ConnectorConfigurationException::new);
        }
    }

}
