/*
 * Builds the Looker source connector: configuration() declares the settings form and the technical
 * metadata the connector may report, and newConnector() turns a filled-in PropertyValueMap into a
 * ready LookerConnector. newConnector works out the instance base URL, derives the API and login
 * endpoints from it, reads the optional HTTP timeout, keep-alive and page size, and wires a
 * RestClient whose authentication goes through LookerOAuth2Handler. That RestClient is wrapped in
 * a LookerRestApiClient, which the connector receives together with the base URL and the lineage
 * flag.
 */
package almero.connector.looker;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Objects;
import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.OAuth2Configuration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.looker.client.LookerOAuth2Handler;
import almero.connector.looker.client.LookerRestApiClient;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

/**
 * Factory to load the Looker connector
 */
@Extension
public class LookerConnectorFactory extends JConnectorFactory {

    private static final SimpleLogger log = SimpleLogger.of(LookerConnectorFactory.class);

    /**
     * Protocol used to build the Looker instance address uri
     */
    public static final String LOOKER_PROTOCOL = "https://";

    /**
     * Looker host suffix
     */
    public static final String LOOKER_HOST_SUFFIX = ".cloud.looker.com";

    /**
     * Looker API prefix
     */
    public static final String LOOKER_API_PREFIX = "/api/4.0";

    /**
     * Appended after the API prefix, so the OAuth2 login call is made against the versioned API
     * path.
     */
    public static final String LOOKER_API_LOGIN_ENDPOINT = "/login";

    /**
     * Page size used when FETCH_OFFSET_SIZE is unset; LookerRestApiClient sends it as the limit of
     * each dashboard search page.
     */
    private static final Long DEFAULT_OFFSET_SIZE = 100L;
    
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("looker");

    @Override
    public SourceConnectorConfiguration configuration() {
        // The form exposes both tenant and port and a full URL; newConnector gives the full URL
        // precedence, so the tenant and port only matter when the URL is left empty.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.visualization())
                .connectorClass(LookerConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("39ed66e4-eb99-4196-8a31-13dd60f668cd")) /* Do not touch! */
                        .label("Parameters")
                        .section(ConnectorBuilders.sourceSection("Connection")
                                .property(LookerConfiguration.LOOKER_TENANT)
                                .property(LookerConfiguration.LOOKER_PORT)
                                .property(LookerConfiguration.LOOKER_URL)
                                .property(OAuth2Configuration.CLIENT_ID)
                                .property(OAuth2Configuration.CLIENT_SECRET)
                                .property(LookerConfiguration.LINEAGE)
                                .property(RestClientConfiguration.TIMEOUT)
                                .property(RestClientConfiguration.KEEP_ALIVE)
                                .property(LookerConfiguration.FETCH_OFFSET_SIZE)
                                .build())
                        .section(ProxyCommonConfiguration.section())
                        .section(TrustStoreConfig.section())
                        .build())
                .technicalMetadata(LookerMetadata.DASHBOARD_URL)
                .technicalMetadata(LookerMetadata.CONNECTION_NAME)
                .technicalMetadata(LookerMetadata.EXPLORE_NAME)
                .technicalMetadata(LookerMetadata.SCHEMA_NAME)
                .technicalMetadata(LookerMetadata.MODEL_NAME)
                .technicalMetadata(LookerMetadata.FIELD_TYPE)
                .technicalMetadata(LookerMetadata.NUMBER_OF_VIEWS_BY_WEB_UI)
                .technicalMetadata(LookerMetadata.PARENT_SPACE)
                .technicalMetadata(LookerMetadata.CREATION_DATE)
                .technicalMetadata(LookerMetadata.LAST_VIZUALISATION_DATE)
                .itemCode("visualization")
                .build();
    }

    @Override
    public LookerConnector newConnector(PropertyValueMap configuration, String name) {
        TracingContext ctx = TracingContext.newConnector(name);
        log.entry("looker_new_connector").context(ctx).info();

        String tenant = configuration.get(LookerConfiguration.LOOKER_TENANT).orElse(null);
        // Boolean.valueOf yields true only for the text "true" in any letter case; any other
        // value, or an absent one, disables lineage.
        boolean lineage = configuration.get(LookerConfiguration.LINEAGE).map(Boolean::valueOf).orElse(false);
        // Integer.valueOf throws NumberFormatException on non-numeric text, so a malformed port
        // fails connector creation here.
        Integer port = configuration.get(LookerConfiguration.LOOKER_PORT).map(Integer::valueOf).orElse(null);

        // if you select the looker full-url connector option
        // you have to set the port in the url
        String url = configuration.get(LookerConfiguration.LOOKER_URL).orElse(null);
        String baseUrl;

        // A full URL is used exactly as given; nothing from it is parsed, so any port must already
        // be inside it.
        if (url != null) {
            baseUrl = url;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(LOOKER_PROTOCOL);
            sb.append(tenant);
            sb.append(LOOKER_HOST_SUFFIX);
            if (port != null) {
                sb.append(':').append(port);
            }

            baseUrl = sb.toString();
        }

        String endpoint = (baseUrl + LOOKER_API_PREFIX);
        String loginEndpoint = endpoint + LOOKER_API_LOGIN_ENDPOINT;
        // BigDecimal.longValue drops any fractional part, so 30.9 becomes 30; when unset, null is
        // passed on to the RestClient builder.
        Long timeout = configuration.get(RestClientConfiguration.TIMEOUT).map(BigDecimal::longValue).orElse(null);
        if(Objects.nonNull(timeout)) {
            log.entry("looker_timeout_config")
                    .context(ctx)
                    .with("custom_http_client_timeout", timeout).info();
        }

        Long keepAlive = configuration.get(RestClientConfiguration.KEEP_ALIVE).map(BigDecimal::longValue).orElse(null);
        if(Objects.nonNull(keepAlive)) {
            log.entry("looker_keep_alive_config")
                    .context(ctx)
                    .with("custom_http_client_keep_alive", keepAlive).info();
        }

        // Unlike timeout and keep-alive, the page size never stays null here because it falls back
        // to the default of 100.
        Long fetchOffsetSize = configuration.get(LookerConfiguration.FETCH_OFFSET_SIZE).map(BigDecimal::longValue).orElse(DEFAULT_OFFSET_SIZE);

        // The auth handler receives the same configuration for the client id and secret, but its
        // endpoint is set explicitly to the derived login URI.
        RestClient restClient = RestClient.builder(ctx, "looker_rest_client")
                .configuration(configuration)
                .endpoint(endpoint)
                .authHandler(LookerOAuth2Handler.builder()
                        .endpoint(URI.create(loginEndpoint))
                        .configuration(configuration)
                        .build())
                .proxy(Proxy.builder().configuration(configuration).build())
                .trustStoreConfig(TrustStoreConfig.of(configuration))
                .timeout(timeout)
                .keepAlive(keepAlive)
                .build();
        log.entry("looker_rest_client_config")
                .context(ctx)
                .with("base_url", baseUrl)
                .with("endpoint", endpoint)
                .with("login_endpoint", loginEndpoint)
                .with("fetch_offset_size", fetchOffsetSize).info();

        LookerRestApiClient client = new LookerRestApiClient(restClient, fetchOffsetSize);

        // The connector gets the base URL rather than the API endpoint, since the base URL is the
        // web address of the instance.
        return new LookerConnector(name, client, baseUrl, lineage);
    }
}
