/*
 * Declares the connector's configuration form and technical metadata keys, and builds a
 * CloudConnector from saved settings. newConnector first picks an auth handler from the
 * authentication mode. It then builds a REST client with that handler, proxy and trust store,
 * compiles the name filter and reads the endpoint and multi-catalog flag. Missing or invalid
 * settings surface as ConnectorConfigurationException. The same endpoint string feeds the OAuth
 * token URL and the connector's application URLs and lineage hosts.
 */
package almero.connector.qlik.cloud;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.configuration.DatabaseConfiguration;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfigException;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.AuthHandler;
import almero.connector.commons.http.client.auth.OAuth2AuthHandler;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.commons.http.client.auth.SimpleBearerAuthHandler;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.qlik.cloud.client.CloudRestClient;
import almero.connector.qlik.cloud.client.model.AuthMode;
import almero.connector.qlik.common.QlikFilter;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

/**
 * The pf4j Extension annotation marks this factory as a plugin extension so the plugin manager can
 * find it.
 */
@Extension()
public class CloudConnectorFactory extends JConnectorFactory {

    /**
     * Its name also keys the REST client and the reference factory built in newConnector.
     */
    public static final ConnectorId CONNECTOR_ID = new ConnectorId("qlik-cloud");

    private static final SimpleLogger log = SimpleLogger.of(CloudConnectorFactory.class);

    @Override
    public SourceConnectorConfiguration configuration() {
        // The Connection section lists token and OAuth client fields side by side; which of them
        // is required depends on the chosen auth mode and is checked in getAuthHandler. The
        // metadata keys declared below are the ones the connector may set on its items.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.visualization())
                .connectorClass(CloudConnector.class)
                .dataStorageForm(
                        ConnectorBuilders.sourcePropertyForm(UUID.fromString("071f9449-4b2a-4a6f-bdfa-861857796be2"))
                                .label("Parameters")
                                .section(
                                        ConnectorBuilders.sourceSection("Connection")
                                                .property(RestClientConfiguration.API_ENDPOINT)
                                                .property(CloudConfiguration.AUTH_MODE)
                                                .property(SimpleBearerAuthHandler.TOKEN)
                                                .property(OAuth2Configuration.CLIENT_ID)
                                                .property(OAuth2Configuration.CLIENT_SECRET)
                                                .property(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                                                .build())
                                .section(ConnectorBuilders.sourceSection("Filter").property(FilterConfiguration.filterConf()).build())
                                .section(TrustStoreConfig.section())
                                .section(ProxyCommonConfiguration.section())
                                .build())
                .technicalMetadata(CloudMetadata.APPLICATION_NAME)
                .technicalMetadata(CloudMetadata.APPLICATION_URL)
                .technicalMetadata(CloudMetadata.CREATED_AT)
                .technicalMetadata(CloudMetadata.UPDATED_AT)
                .technicalMetadata(CloudMetadata.RELOADED_AT)
                .technicalMetadata(CloudMetadata.CREATED_BY)
                .technicalMetadata(CloudMetadata.BYTE_SIZE)
                .technicalMetadata(CloudMetadata.TOTAL_COUNT)
                .technicalMetadata(CloudMetadata.NUMBER_OF_ROWS)
                .itemCode("visualization")
                .build();
    }

    /**
     * The auth handler is built first, so a missing mode, token or client credential fails before
     * any REST client is created.
     */
    @Override
    public CloudConnector newConnector(final PropertyValueMap configuration, final String name) {
        final TracingContext ctx = TracingContext.newConnector(name);
        log.entry("qlik_cloud_new_connector").context(ctx).info();
        final AuthHandler authHandler = getAuthHandler(ctx, configuration);
        final RestClient restClient;
        try {
            restClient =
                    RestClient.builder(ctx, CONNECTOR_ID.name())
                            .configuration(configuration)
                            .authHandler(authHandler)
                            .proxy(Proxy.builder().configuration(configuration).build())
                            .trustStoreConfig(TrustStoreConfig.of(configuration))
                            .build();
        } catch (RestClientConfigException e) {
            // A client configuration error is logged and rethrown as a
            // ConnectorConfigurationException.
            throw log.entry("qlik_cloud_rest_client_config_invalid")
                    .context(ctx)
                    .exception(ConnectorConfigurationException::new);
        }
        final Filter qlikFilter = QlikFilter.compile(ctx, configuration);
        // A missing endpoint becomes an empty string, leaving application URLs and lineage table
        // hosts without a base.
        final String qlikUrl = configuration.get(RestClientConfiguration.API_ENDPOINT).orElse("");
        final CloudRestClient cloudRestClient = new CloudRestClient(restClient);
        // Boolean.parseBoolean accepts only "true" in any letter case, so any other text, like a
        // missing value, turns multi-catalog off.
        final boolean multiCatalogEnabled =
                configuration
                        .get(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                        .map(Boolean::parseBoolean)
                        .orElse(false);
        log.entry("qlik_cloud_new_connector_created")
                .with("filter", qlikFilter.toString())
                .context(ctx)
                .info();
        // The reference factory is built from the connector id name and this connection's name.
        return new CloudConnector(
                cloudRestClient,
                name,
                qlikFilter,
                qlikUrl,
                multiCatalogEnabled,
                new DbReferenceFactory(CONNECTOR_ID.name(), name));
    }

    /**
     * Resolves the required auth mode and builds its handler; each branch demands its own settings
     * and throws ConnectorConfigurationException naming the missing property.
     */
    private AuthHandler getAuthHandler(
            final TracingContext ctx, final PropertyValueMap configuration) {
        final AuthMode authMode =
                AuthMode.of(
                        configuration
                                .get(CloudConfiguration.AUTH_MODE)
                                .orElseThrow(
                                        () ->
                                                new ConnectorConfigurationException(
                                                        CloudConfiguration.AUTH_MODE, "auth mode must be defined")));
        switch (authMode) {
            case oauth:
                try {
                    // The token endpoint is the API endpoint followed by /oauth/token, so endpoint
                    // E gives E/oauth/token; a result that is not a valid URI throws
                    // URISyntaxException, handled below.
                    return OAuth2AuthHandler.builder()
                            .endpoint(
                                    new URI(
                                            configuration.get(RestClientConfiguration.API_ENDPOINT).orElse("")
                                                    + "/oauth/token"))
                            .clientId(
                                    configuration
                                            .get(OAuth2Configuration.CLIENT_ID)
                                            .orElseThrow(
                                                    () ->
                                                            new ConnectorConfigurationException(
                                                                    OAuth2Configuration.CLIENT_ID,
                                                                    "client id must be defined")))
                            .clientSecret(
                                    configuration
                                            .get(OAuth2Configuration.CLIENT_SECRET)
                                            .orElseThrow(
                                                    () ->
                                                            new ConnectorConfigurationException(
                                                                    OAuth2Configuration.CLIENT_SECRET,
                                                                    "client secret must be defined")))
                            .build();
                } catch (URISyntaxException e) {
                    throw log.entry("qlik_cloud_rest_client_config_invalid_endpoint")
                            .context(ctx)
                            .exception(ConnectorConfigurationException::new);
                }
            case token:
                // Bearer mode needs only the token property.
                return SimpleBearerAuthHandler.of(
                        configuration
                                .get(SimpleBearerAuthHandler.TOKEN)
                                .orElseThrow(
                                        () ->
                                                new ConnectorConfigurationException(
                                                        SimpleBearerAuthHandler.TOKEN, "token must be defined")));
            default:
                // Any other mode that AuthMode.of returns is rejected, with its value logged.
                throw log.entry("qlik_cloud_rest_client_config_unsupported_auth_mode")
                        .context(ctx)
                        .with("auth_mode", authMode)
                        .exception(ConnectorConfigurationException::new);
        }
    }
}
