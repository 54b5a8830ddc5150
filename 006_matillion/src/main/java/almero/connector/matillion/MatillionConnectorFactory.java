/*
 * Registers the Matillion source connector with the plugin framework and turns a saved property
 * map into a ready MatillionConnector. configuration describes the connector: its type, the form
 * sections a user fills in, and the technical metadata fields its items carry. newConnector reads
 * that form's values in sequence. Proxy, trust store, timeout, basic auth and endpoint feed one
 * RestClient, which MatillionClient wraps; the version rule text becomes a VersionHandler and the
 * filter text a compiled Filter. Configuration errors surface as ConnectorConfigurationException
 * before any connector is built.
 */
package almero.connector.matillion;

import java.math.BigDecimal;
import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.pf4j.Extension;

import scala.Option;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.configuration.DatabaseConfiguration;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfigException;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.BasicAuthConfiguration;
import almero.connector.commons.http.client.auth.BasicAuthHandler;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.matillion.client.MatillionClient;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.ItemCode;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class MatillionConnectorFactory extends JConnectorFactory {

    /**
     * Connector id used both for the registered configuration and as the name handed to each
     * DbReferenceFactory.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("matillion");
    private static final SimpleLogger log = SimpleLogger.of(MatillionConnectorFactory.class);
    /**
     * Splits the version rule property into entries; since the separator is a bare comma, an
     * entry's regex cannot itself contain a comma.
     */
    private static final Pattern FILTER_SEPARATOR_PATTERN = Pattern.compile(",");
    private static final Pattern GROUP_PROJECT_VERSION_PATTERN = Pattern.compile("^(?<group>[^/]+)/(?<project>[^/]+)/(?<version>[^/]+)$");

    /**
     * Builds the static description the platform shows and stores: one parameter form with
     * connection, basic auth, trust store, proxy, multi catalog and filter sections, the eight
     * technical metadata fields, and the data process item code. The filter section groups the
     * filter expression, the version selection rule and the lineage view flag that newConnector
     * reads back.
     */
    public SourceConnectorConfiguration configuration() {
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataprocess())
                .connectorClass(MatillionConnector.class)
                .dataStorageForm(
                        ConnectorBuilders.sourcePropertyForm(UUID.fromString("aac70a48-bb7b-4f47-b91a-61f280b0ee02"))
                                .label("Parameters")
                                .section(
                                        ConnectorBuilders.sourceSection("Connection").property(RestClientConfiguration.API_ENDPOINT).property(RestClientConfiguration.TIMEOUT).build()
                                )
                                .section(BasicAuthConfiguration.section())
                                .section(TrustStoreConfig.section())
                                .section(ProxyCommonConfiguration.section())
                                .section(
                                        ConnectorBuilders.sourceSection("Multi catalog")
                                                .property(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                                                .build()
                                )
                                .section(
                                        ConnectorBuilders.sourceSection("Filter")
                                                .property(FilterConfiguration.filterConf())
                                                .property(MatillionConfiguration.VERSION_SELECTION_RULE_CONF)
                                                .property(MatillionConfiguration.LINEAGE_VIEW_ENABLED_CONF)
                                                .build()
                                )
                                .build()
                )
                .technicalMetadata(MatillionMetadata.TRANSFORMATION_ID_TM)
                .technicalMetadata(MatillionMetadata.TRANSFORMATION_NAME_TM)
                .technicalMetadata(MatillionMetadata.TRANSFORMATION_DESCRIPTION_TM)
                .technicalMetadata(MatillionMetadata.LINK_TO_SOURCE_TM)
                .technicalMetadata(MatillionMetadata.GROUP_NAME_TM)
                .technicalMetadata(MatillionMetadata.PROJECT_NAME_TM)
                .technicalMetadata(MatillionMetadata.VERSION_NAME_TM)
                .technicalMetadata(MatillionMetadata.TRANSFORMATION_CREATION_DATE_TM)
                .itemCode(ItemCode.dataProcessCode().code())
                .build();
    }

    @Override
    public MatillionConnector newConnector(PropertyValueMap configuration, String connectionCode) {
        // Every log entry and the endpoint normalization below share this context, which ties them
        // to the connection code.
        final TracingContext ctx = TracingContext.newConnector(connectionCode);
        log.entry("matillion_new_connector").context(ctx).info();
        /*
         * Read configuration
         */
        final Proxy proxy = Proxy.builder().configuration(configuration).build();
        // Only whether a proxy was built is logged, not its settings.
        log.entry("matillion_config")
                .context(ctx)
                .with("proxy", proxy != null)
                .info();

        TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(configuration);
        // Trust store settings are logged only when the configuration yields one; the value, null
        // or not, is still passed on to the RestClient builder.
        if (trustStoreConfig != null) {
            log.entry("matillion_truststore_config")
                    .context(ctx)
                    .with("tls.bypass.validation", trustStoreConfig.isBypassValidation())
                    .with("tls.truststore.path", trustStoreConfig.getStorePath())
                    .with("tls.truststore.type", trustStoreConfig.getStoreType())
                    .info();
        }

        // The timeout property is numeric; longValue drops any fraction, so 30.9 becomes 30, and
        // an unset value stays null for the builder.
        final Long timeout = configuration.get(RestClientConfiguration.TIMEOUT)
                .map(BigDecimal::longValue)
                .orElse(null);

        if (timeout != null) {
            log.entry("matillion_timeout_config")
                    .context(ctx)
                    .with("custom_http_client_timeout", timeout)
                    .info();
        }

        final BasicAuthHandler handler = BasicAuthHandler.of(configuration);

        final URI endpoint;
        // URI.create rejects malformed text with IllegalArgumentException, which the catch turns
        // into a configuration error on the endpoint property; an absent value fails with its own
        // message instead. The same normalized URI goes to both the client and the connector.
        try {
            endpoint = configuration.get(RestClientConfiguration.API_ENDPOINT)
                    .map(URI::create)
                    .map(uri -> ApiUrl.normalize(ctx, uri))
                    .orElseThrow(() -> new ConnectorConfigurationException(RestClientConfiguration.API_ENDPOINT, "endpoint must be defined"));
        } catch (IllegalArgumentException e) {
            throw new ConnectorConfigurationException(RestClientConfiguration.API_ENDPOINT, "endpoint must be an URI");
        }
        /*
         * Build apiClient
         */
        final RestClient restClient;
        try {
            restClient = RestClient.builder(ctx, "matillion")
                    .endpoint(endpoint)
                    .authHandler(handler)
                    .trustStoreConfig(trustStoreConfig)
                    .proxy(proxy)
                    .timeout(timeout)
                    .build();
        } catch (RestClientConfigException e) {
            // The exception call logs the builder's failure under this context and returns the
            // ConnectorConfigurationException made from its message and cause, which is then
            // thrown.
            throw log.entry("matillion_restclient_config_invalid").context(ctx)
                    .exception(e, (msg, ex) -> new ConnectorConfigurationException(msg, Option.apply(ex)));
        }
        // Version rules and the filter are parsed after the client is built, so an invalid
        // endpoint or client setting is reported first; a malformed version entry is only logged
        // and skipped, whereas an invalid filter throws.
        VersionHandler versionHandler = createVersionHandler(ctx, configuration);

        Filter filter = MatillionFilter.compile(ctx, configuration);

        // Boolean.parseBoolean is true only for "true" in any letter case; other text such as
        // "yes" reads as false, as does an unset property.
        final Boolean lineageViewEnabled = configuration.get(MatillionConfiguration.LINEAGE_VIEW_ENABLED_CONF)
                .map(Boolean::parseBoolean)
                .orElse(false);

        // Parsed by the same rule as the lineage flag.
        boolean multiCatalogEnabled = configuration.get(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                .map(Boolean::parseBoolean)
                .orElse(false);

        final MatillionClient client = new MatillionClient(restClient);

        // Arguments are positional: multiCatalogEnabled comes before lineageViewEnabled, and the
        // DbReferenceFactory pairs the connector name with this connection code.
        return new MatillionConnector(connectionCode,
                client,
                versionHandler,
                filter,
                endpoint,
                multiCatalogEnabled,
                lineageViewEnabled,
                new DbReferenceFactory(CONNECTOR_ID.name(), connectionCode));
    }

    @NotNull
    private VersionHandler createVersionHandler(@NotNull TracingContext ctx, @NotNull PropertyValueMap configuration) {
        Optional<String> valueOpt = configuration.get(MatillionConfiguration.VERSION_SELECTION_RULE_CONF);
        if (valueOpt.isEmpty()) {
            log.entry("matillion_versions_selection_rule_empty")
                    .context(ctx)
                    .with("key", MatillionConfiguration.VERSION_SELECTION_RULE_CONF.key().name())
                    .with("label", MatillionConfiguration.VERSION_SELECTION_RULE_CONF.label())
                    .info();
            return VersionHandler.of();
        }
        String value = valueOpt.get();
        List<VersionRule> versions = FILTER_SEPARATOR_PATTERN.splitAsStream(value)
                .flatMap(elt -> {
                    var matcher = GROUP_PROJECT_VERSION_PATTERN.matcher(elt);
                    if (matcher.matches()) {
                        var rule = VersionRule.of(matcher.group("group"),
                                matcher.group("project"),
                                matcher.group("version"));
                        return Stream.of(rule);
                    }
                    // A malformed entry does not fail the connector; it is reported along with the
                    // whole property value and skipped.
                    log.entry("matillion_versions_filter_skip_pattern")
                            .context(ctx)
                            .with("pattern", elt)
                            .with("expected", "{group}/{project}/{version} format for version pattern")
                            .with("filter", value)
                            .warn();
                    return Stream.empty();
                }).filter(Objects::nonNull)
                .collect(Collectors.toList());
        // Logs the resulting rules one per line, each rendered by VersionRule.toString as pattern
        // -> template.
        log.entry("matillion_versions_filter_property")
                .context(ctx)
                .with("key", MatillionConfiguration.VERSION_SELECTION_RULE_CONF)
                .with("versions", versions)
                .body(versions.stream().map(Objects::toString).collect(Collectors.joining("\n    ", "    ", "")))
                .info();
        return VersionHandler.of(versions);
    }

}
