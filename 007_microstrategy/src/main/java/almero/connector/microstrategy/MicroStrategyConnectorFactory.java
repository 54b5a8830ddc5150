/*
 * Registers the MicroStrategy connector as a plugin extension and builds connector instances from
 * the settings a user enters. configuration() declares the settings form, the technical metadata
 * descriptors and the item code. newConnector reads the values of that form, builds an Apache HTTP
 * client with timeouts and an optional custom trust store, and logs in through
 * MicroStrategyRestApi. Only after a successful login does it combine the API, a prompt answer
 * repository and the remaining options into a MicroStrategyConnector. Bad URI, file URL and login
 * mode values are reported as ConnectorConfigurationException naming the property.
 */
package almero.connector.microstrategy;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.configuration.DatabaseConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.microstrategy.client.ImmutableMsAuthInfo;
import almero.connector.microstrategy.client.JsonMapper;
import almero.connector.microstrategy.client.MicroStrategyRestApi;
import almero.connector.microstrategy.client.MsAuthInfo;
import almero.connector.microstrategy.client.MsLoginMode;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.spi.DatastorageConnector;
import almero.connector.spi.ItemCode;
import almero.connector.spi.SourceConnectorConfiguration;

/**
 * Microstrategy Connector Factory
 */
@Extension
public class MicroStrategyConnectorFactory extends JConnectorFactory {
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("microstrategy");
    private static final SimpleLogger log = SimpleLogger.of(MicroStrategyConnectorFactory.class);

    /**
     * Declares a visualization connector implemented by MicroStrategyConnector. The Connection
     * section lists its properties in the order given and is followed by the shared trust store
     * section. Every MicroStrategyConfiguration property that newConnector reads appears here, and
     * so does every descriptor from MicroStrategyMetadata.
     */
    @Override
    public SourceConnectorConfiguration configuration() {
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.visualization())
                .connectorClass(MicroStrategyConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("49142db0-323e-471e-8092-6e0517f18f54"))
                        .label("Parameters")
                        .section(ConnectorBuilders.sourceSection("Connection")
                                .property(MicroStrategyConfiguration.MS_URL)
                                .property(MicroStrategyConfiguration.MS_APPLICATION_URL)
                                .property(MicroStrategyConfiguration.LOGIN_MODE)
                                .property(MicroStrategyConfiguration.USERNAME)
                                .property(MicroStrategyConfiguration.PASSWORD)
                                .property(MicroStrategyConfiguration.TIMEOUT)
                                .property(MicroStrategyConfiguration.FETCH_PAGE_SIZE)
                                .property(MicroStrategyConfiguration.ROOT_FOLDERS)
                                .property(MicroStrategyConfiguration.PROMPT_ANSWERS)
                                .property(MicroStrategyConfiguration.DOSSIER_CATEGORY_PATH_LEVEL)
                                .property(MicroStrategyConfiguration.LINEAGE_ENABLED)
                                .property(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                                .build()
                        )
                        .section(TrustStoreConfig.section())
                        .build())
                .technicalMetadata(MicroStrategyMetadata.PROJECT_ID_TM)
                .technicalMetadata(MicroStrategyMetadata.PROJECT_NAME_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_ID_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_NAME_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_LINK_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_CERTIFIED)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_CREATION_DATE)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_LAST_MODIFICATION_DATE)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_CATEGORY)
                .technicalMetadata(MicroStrategyMetadata.DATASET_ID_TM)
                .technicalMetadata(MicroStrategyMetadata.DATASET_NAME_TM)
                .technicalMetadata(MicroStrategyMetadata.FIELD_TYPE_TM)
                .technicalMetadata(MicroStrategyMetadata.ATTRIBUTE_DATA_TYPE_TM)
                .technicalMetadata(MicroStrategyMetadata.ATTRIBUTE_BASE_FORM_TYPE_TM)
                .technicalMetadata(MicroStrategyMetadata.ATTRIBUTE_BASE_FORM_CATEGORY_TM)
                .technicalMetadata(MicroStrategyMetadata.OWNER)
                .technicalMetadata(MicroStrategyMetadata.REPORT_SUBTYPE_TM)
                .itemCode(ItemCode.visualizationCode().code())
                .build();
    }

    /**
     * Every setting that can fail to parse is read before clientBuilder.build(), so a settings
     * error leaves no client to close. The connection code feeds both the tracing context, which
     * is used for logs and for the SSL context, and the connector configuration.
     */
    @Override
    public DatastorageConnector newConnector(PropertyValueMap configuration, String connectionCode) {
        TracingContext ctx = TracingContext.newConnector(connectionCode);
        log.entry("microstrategy_new_connector")
                .context(ctx)
                .info();

        // A positive timeout is used as milliseconds for all three HttpClient timeouts, e.g. 30000
        // gives 30 s each. An absent setting gives 120000, which is two minutes. A setting that is
        // present but zero, negative or too large becomes -1, which HttpClient treats as
        // undefined, so the system default applies.
        int timeout = configuration.get(MicroStrategyConfiguration.TIMEOUT)
                .map(this::timeoutInMillis)
                .orElse(120000);

        HttpClientBuilder clientBuilder = HttpClients.custom()
                .setDefaultRequestConfig(
                        RequestConfig.custom()
                                .setConnectionRequestTimeout(timeout)
                                .setConnectTimeout(timeout)
                                .setSocketTimeout(timeout)
                                .setCookieSpec(CookieSpecs.STANDARD)
                                .build()
                );
        TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(configuration);
        // A custom SSL socket factory is installed only when TrustStoreConfig.of returns a config;
        // otherwise the client keeps HttpClient's default TLS setup.
        if (trustStoreConfig != null) {
            final SSLContext sslContext = trustStoreConfig.createSSLContext(ctx);
            final HostnameVerifier hostnameVerifier = trustStoreConfig.createHostnameVerifier();
            final SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
            clientBuilder.setSSLSocketFactory(sslConnectionSocketFactory);
        }

        URI serverUrl = requiredUri(configuration, MicroStrategyConfiguration.MS_URL);
        // The application URL falls back to the server URL, so the REST API always receives two
        // URIs.
        URI applicationUrl = optionalUri(configuration, MicroStrategyConfiguration.MS_APPLICATION_URL).orElse(serverUrl);
        // BigDecimal.intValue drops any fraction, e.g. 250.9 gives a page size of 250; when the
        // setting is absent, 1000 is used.
        int fetchSize = configuration.get(MicroStrategyConfiguration.FETCH_PAGE_SIZE).map(BigDecimal::intValue).orElse(1000);

        ItemFilter itemFilter = configuration.get(MicroStrategyConfiguration.ROOT_FOLDERS)
                .map(ItemFilter::of)
                .orElseGet(ItemFilter::all);

        // Stays null when unset; a value that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException from here.
        Integer dossierCategoryLevel = configuration.get(MicroStrategyConfiguration.DOSSIER_CATEGORY_PATH_LEVEL)
                .map(Integer::parseInt)
                .orElse(null);

        // The login mode is required and must match a MsLoginMode constant name; user and password
        // are passed as null when not set.
        final MsAuthInfo authInfo = ImmutableMsAuthInfo.builder()
                .loginMode(requiredEnum(configuration, MicroStrategyConfiguration.LOGIN_MODE, MsLoginMode.class))
                .user(configuration.get(MicroStrategyConfiguration.USERNAME).orElse(null))
                .password(configuration.get(MicroStrategyConfiguration.PASSWORD).orElse(null))
                .build();

        // Prompt answers come either inline as JSON or from a file: URL, as a list of MsPrompt; an
        // absent or blank setting gives an empty list.
        final List<MsPrompt> promptAnswers = fromJson(configuration, MicroStrategyConfiguration.PROMPT_ANSWERS, new TypeReference<List<MsPrompt>>() {})
                .orElse(Collections.emptyList());

        if (!promptAnswers.isEmpty()) {
            log.entry("microstrategy_config_prompt_answer_defined")
                    .context(ctx)
                    .with("count", promptAnswers.size())
                    .info();
            log.entry("microstrategy_config_prompt_answer_detail")
                .context(ctx)
                .body(() -> JsonMapper.of().prettyPrint(promptAnswers))
                .debug();
        }

        PromptAnswerRepository promptAnswerRepository = new PromptAnswerRepository(promptAnswers);

        // The client is handed to the REST API. Below, it is closed only if login fails; after a
        // successful login it stays open for the connector that holds restApi.
        CloseableHttpClient httpClient = clientBuilder.build();
        MicroStrategyRestApi restApi = MicroStrategyRestApi.of(httpClient, serverUrl, applicationUrl, authInfo, fetchSize);
        // Login happens after the HTTP client is built. A failure here closes the client and
        // propagates, and no connector is created.
        try {
            restApi.login(ctx);
        } catch (RuntimeException | Error e) {
            try {
                httpClient.close();
            } catch (IOException closeError) {
                // A failure while closing is attached to the login failure instead of replacing
                // it, so the caller still sees why login failed.
                e.addSuppressed(closeError);
            }
            throw e;
        }

        // Boolean.parseBoolean gives true only for "true" in any letter case; other text such as
        // "yes", and an absent value, give false.
        boolean lineageEnabled = configuration.get(MicroStrategyConfiguration.LINEAGE_ENABLED).map(Boolean::parseBoolean).orElse(false);
        boolean multiCatalogEnabled = configuration.get(DatabaseConfiguration.MULTI_CATALOG_ENABLED).map(Boolean::parseBoolean).orElse(false);

        // Only these options go into the config; URIs, credentials and page size live in restApi,
        // and prompt answers live in the repository.
        ImmutableMicroStrategyConfig config = MicroStrategyConfig.builder()
                .connectionCode(connectionCode)
                .itemFilter(itemFilter)
                .dossierCategoryLevel(dossierCategoryLevel)
                .lineageEnabled(lineageEnabled)
                .multiCatalogEnabled(multiCatalogEnabled)
                .build();

        return new MicroStrategyConnector(config, promptAnswerRepository, restApi);
    }

    /**
     * Positive values whose integer part fits in an int are returned without their fraction, e.g.
     * 5000.9 gives 5000. Zero, negatives and values above Integer.MAX_VALUE, such as 3000000000,
     * give -1.
     */
    private int timeoutInMillis(BigDecimal timeout) {
        if (timeout.signum() > 0 && timeout.longValue() <= Integer.MAX_VALUE) {
            return timeout.intValue();
        }
        return -1;
    }

    /**
     * The value is trimmed first, and a blank value maps to null, which Optional.map turns into an
     * empty result. A value starting with file: is read from that URL; anything else is parsed as
     * JSON text. Only a malformed URL is wrapped here, so JsonMapper's own errors pass through
     * unchanged.
     */
    private <T> Optional<T> fromJson(PropertyValueMap configuration, StringSourceConnectionConfigurationProperty property, TypeReference<T> typeRef) {
        return configuration.get(property).map(String::trim).map(value -> {
            if (value.isEmpty()) {
                return null;
            } else if (value.startsWith("file:")) {
                try {
                    return JsonMapper.of().readUrl(new URL(value), typeRef);
                } catch (MalformedURLException e) {
                    throw new ConnectorConfigurationException(property, "Invalid URI syntax " + e.getMessage(), e);
                }
            } else {
                return JsonMapper.of().readValue(value, typeRef);
            }
        });
    }

    /**
     * The URI constructor's checked URISyntaxException is wrapped with the property, so the error
     * names the setting.
     */
    private URI requiredUri(PropertyValueMap configuration, StringSourceConnectionConfigurationProperty property) {
        try {
            return new URI(configuration.getRequired(property));
        } catch (URISyntaxException e) {
            throw new ConnectorConfigurationException(property, "Invalid URI syntax " + e.getMessage(), e);
        }
    }

    /**
     * URI.create reports bad syntax as IllegalArgumentException, which is wrapped the same way as
     * in requiredUri.
     */
    private Optional<URI> optionalUri(PropertyValueMap configuration, StringSourceConnectionConfigurationProperty property) {
        try {
            return configuration.get(property).map(URI::create);
        } catch (IllegalArgumentException e) {
            throw new ConnectorConfigurationException(property, "Invalid URI syntax " + e.getMessage(), e);
        }
    }

    /**
     * Enum.valueOf matches constant names exactly, including case. On a mismatch the message lists
     * all constants of klass, e.g. the valid login modes.
     */
    private <T extends Enum<T>> T requiredEnum(PropertyValueMap configuration, StringSourceConnectionConfigurationProperty property, Class<T> klass) {
        try {
            String name = configuration.getRequired(property);
            return Enum.valueOf(klass, name);
        } catch (IllegalArgumentException e) {
            throw new ConnectorConfigurationException(property, "Invalid value expects one of " + Arrays.toString(klass.getEnumConstants()), e);
        }
    }

}
