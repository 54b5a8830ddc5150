/*
 * Registers a Unity Catalog source connector as a plugin extension and builds its instances.
 * configuration() declares the settings form (API endpoint, OAuth2, lineage toggle, trust store,
 * proxy, filter) and the technical metadata keys the connector reports. newConnector turns a
 * filled-in property map into a UnityCatalogConnector. It compiles the filter, derives the
 * workspace domain from the API endpoint, and builds a RestClient that gets OAuth2 tokens from
 * that domain's token path. That client is wrapped in UnityCatalogRestClient and handed to the
 * connector along with the domain and lineage flag. Each call builds fresh objects; the only
 * shared state is the static constants.
 */
package almero.connector.databricks.unitycatalog;

import java.net.URI;
import java.util.Optional;
import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.OAuth2AuthHandler;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.databricks.commons.DatabricksFilter;
import almero.connector.databricks.commons.DatabricksMetadata;
import almero.connector.databricks.commons.urlparsing.UrlProvider;
import almero.connector.databricks.unitycatalog.client.UnityCatalogRestClient;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class UnityCatalogConnectorFactory extends JConnectorFactory {
    /**
     * Used both to describe the connector and as the name given to every DbReferenceFactory, so
     * changing it changes the references produced by every connector instance.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("databricks-unitycatalog");
    private static final SimpleLogger log = SimpleLogger.of(UnityCatalogConnectorFactory.class);
    /**
     * OAuth2 scope requested with every token call made by connectors built here.
     */
    public static final String DATABRICKS_OAUTH2_SCOPE = "all-apis";
    public static final String DATABRICKS_OAUTH2_SUFFIX = "/oidc/v1/token";

    /**
     * Describes the connector to the host: its type, implementing class, the property form shown
     * to users (sections added in the order listed), and the technical metadata keys it may fill.
     */
    public SourceConnectorConfiguration configuration() {
        // The form is keyed by a fixed UUID, so it must stay the same across releases for saved
        // settings to keep matching this form.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataset())
                .connectorClass(UnityCatalogConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("ee74807f-38de-4ccc-a60f-9a0a04f76e96"))
                        .label("Parameters")
                        .section(ConnectorBuilders.sourceSection("Connection")
                                .property(RestClientConfiguration.API_ENDPOINT)
                                .build())
                        .section(OAuth2Configuration.section())
                        .section(ConnectorBuilders.sourceSection("Lineage")
                                .property(UnityCatalogConfiguration.LINEAGE)
                                .build())
                        .section(TrustStoreConfig.section())
                        .section(ProxyCommonConfiguration.section())
                        .section(ConnectorBuilders.sourceSection("Filter")
                                .property(FilterConfiguration.filterConf())
                                .build())
                        .build())
                .technicalMetadata(DatabricksMetadata.CATALOG_NAME)
                .technicalMetadata(DatabricksMetadata.SCHEMA_NAME)
                .technicalMetadata(DatabricksMetadata.METASTORE_ID)
                .technicalMetadata(DatabricksMetadata.TABLE_ID)
                .technicalMetadata(DatabricksMetadata.TYPE)
                .technicalMetadata(DatabricksMetadata.DATA_SOURCE_FORMAT)
                .technicalMetadata(DatabricksMetadata.STORAGE_LOCATION)
                .technicalMetadata(DatabricksMetadata.CREATED_AT)
                .technicalMetadata(DatabricksMetadata.CREATED_BY)
                .technicalMetadata(DatabricksMetadata.UPDATED_AT)
                .technicalMetadata(DatabricksMetadata.UPDATED_BY)
                .technicalMetadata(DatabricksMetadata.JOB_ID)
                .technicalMetadata(DatabricksMetadata.JOB_NAME)
                .technicalMetadata(DatabricksMetadata.JOB_URL)
                .technicalMetadata(DatabricksMetadata.SQL_QUERY)
                .build();
    }

    @Override
    public UnityCatalogConnector newConnector(PropertyValueMap configuration, String name) {
        // One tracing context per connector instance; it is passed to the filter compiler, the
        // REST client and every log entry so their output can be correlated.
        TracingContext ctx = TracingContext.newConnector(name);

        log.entry("unity_catalog_new_connector")
                .context(ctx)
                .info();

        // Compiled from the same property map before any network setup, so a bad filter
        // configuration fails before a client is built.
        Filter filter = DatabricksFilter.compile(ctx, configuration);

        // A missing endpoint becomes "" before parsing, and a null result from getDomain also
        // becomes "", so domain is never null. In that empty case the token endpoint is just the
        // relative URI "/oidc/v1/token".
        String domain = Optional.ofNullable(UrlProvider.getDomain(
                configuration.get(RestClientConfiguration.API_ENDPOINT).orElse("")))
                .orElse("");

        // The same property map feeds the client, the OAuth2 handler and the proxy, so
        // credentials, proxy and trust store all come from one saved configuration.
        RestClient client = RestClient.builder(ctx, "unity_catalog_rest_client")
                .configuration(configuration)
                .authHandler(OAuth2AuthHandler.builder()
                        .endpoint(URI.create(domain + DATABRICKS_OAUTH2_SUFFIX))
                        .scope(DATABRICKS_OAUTH2_SCOPE)
                        .configuration(configuration)
                        .build())
                .proxy(Proxy.builder().configuration(configuration).build())
                .trustStoreConfig(TrustStoreConfig.of(configuration))
                .build();

        // Boolean.valueOf yields true only for "true" in any letter case; any other text or a
        // missing value turns lineage off.
        boolean isLineageEnabled = configuration.get(UnityCatalogConfiguration.LINEAGE).map(Boolean::valueOf).orElse(false);
        log.entry("unity_catalog_lineage_configuration")
                .context(ctx)
                .with("is_lineage_enabled", isLineageEnabled)
                .info();

        // The connector talks to Databricks only through this wrapper, which owns the RestClient
        // and closes it when it is closed itself.
        UnityCatalogRestClient unityCatalogRestClient = new UnityCatalogRestClient(client);

        log.entry("unity_catalog_new_connector_created")
                .context(ctx)
                .info();

        // The domain is passed on as well, and the reference factory combines the connector id
        // name with this instance name.
        return new UnityCatalogConnector(
                unityCatalogRestClient,
                name,
                filter,
                isLineageEnabled,
                domain,
                new DbReferenceFactory(CONNECTOR_ID.name(), name)
        );
    }
}
