/*
 * Plugin entry point for the aws.glue connector. configuration() describes the settings form, the
 * ten technical metadata keys and the dataset item code, and newConnector builds a connector from
 * the values the user entered. newConnector reads the shared connection settings once, turning
 * empty strings into null, then branches on the multi-account switch. With the switch off, it
 * builds one AwsGlueClient for the configured region and wraps it in GlueDataCatalogConnector.
 * With it on, it builds one client per parsed account, each with that account's region, and passes
 * them as a map to GlueMultiDataCatalogConnector. Invalid URLs and malformed account entries raise
 * ConnectorConfigurationException.
 */
package almero.connector.aws.glue.datacatalog;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.aws.glue.client.AwsGlueAccount;
import almero.connector.aws.glue.client.AwsGlueClient;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.configuration.AwsConfiguration;
import almero.connector.commons.configuration.PagingConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.ItemCode;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class GlueDataCatalogConnectorFactory extends JConnectorFactory {

    /**
     * Identifier under which configuration() registers this connector.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("aws.glue");
    private static final SimpleLogger log = SimpleLogger.of(GlueDataCatalogConnectorFactory.class);

    @Override
    public SourceConnectorConfiguration configuration() {
        // The form has four sections: connection properties, trust store, proxy and filter. The
        // metadata list below matches the ten values extractDataset fills.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
            .connectorType(ConnectorType.dataset())
            .connectorClass(GlueDataCatalogConnector.class)
            .dataStorageForm(
                ConnectorBuilders.sourcePropertyForm(UUID.fromString("f1a44fff-9156-4577-9de4-43d90c76f426"))
                    .label("Parameters")
                    .section(ConnectorBuilders.sourceSection("Connection")
                        .property(AwsConfiguration.AWS_URL)
                        .property(AwsConfiguration.AWS_ACCESS_KEY)
                        .property(AwsConfiguration.AWS_SECRET_KEY)
                        .property(GlueDataCatalogConfiguration.AWS_SESSION_TOKEN)
                        .property(AwsConfiguration.AWS_PROFILE)
                        .property(AwsConfiguration.AWS_REGION)
                        .property(PagingConfiguration.FETCH_PAGE_SIZE)
                        .property(GlueDataCatalogConfiguration.MULTI_ACCOUNT)
                        .property(GlueDataCatalogConfiguration.MULTI_ACCOUNT_LIST)
                        .build())
                    .section(TrustStoreConfig.section())
                    .section(ProxyCommonConfiguration.section())
                    .section(ConnectorBuilders.sourceSection("Filter")
                        .property(FilterConfiguration.filterConf())
                        .build())
                    .build())
            .technicalMetadata(GlueDataCatalogMetadata.AWS_REGION)
            .technicalMetadata(GlueDataCatalogMetadata.AWS_ACCOUNT_ID)
            .technicalMetadata(GlueDataCatalogMetadata.DATABASE_NAME)
            .technicalMetadata(GlueDataCatalogMetadata.LOCATION_URI)
            .technicalMetadata(GlueDataCatalogMetadata.OWNER)
            .technicalMetadata(GlueDataCatalogMetadata.CREATE_TIME)
            .technicalMetadata(GlueDataCatalogMetadata.UPDATE_TIME)
            .technicalMetadata(GlueDataCatalogMetadata.LAST_ACCESS_TIME)
            .technicalMetadata(GlueDataCatalogMetadata.LAST_ANALYZED_TIME)
            .technicalMetadata(GlueDataCatalogMetadata.TABLE_TYPE)
            .itemCode(ItemCode.datasetCode().code())
            .build();
    }

    @Override
    public AbstractGlueDataCatalog newConnector(final PropertyValueMap configuration, final String name) {
        final TracingContext ctx = TracingContext.newConnector(name);
        log.entry("glue_datacatalog_new_connector").context(ctx).info();
        // The filter is compiled once and shared by every client built below. A malformed filter
        // string fails here, before any client exists.
        final Filter glueFilter = GlueDataCatalogFilter.compile(ctx, configuration);
        log.entry("glue_datacatalog_config").context(ctx).with("filter", glueFilter.toString()).info();
        // An empty string counts as absent, so an empty field and a missing field both pass null
        // to the client builder.
        final String url = configuration.get(AwsConfiguration.AWS_URL).filter(s -> !s.isEmpty()).orElse(null);
        final String awsAccessKeyId = configuration.get(AwsConfiguration.AWS_ACCESS_KEY).filter(s -> !s.isEmpty()).orElse(null);
        final String awsSecretAccessKey = configuration.get(AwsConfiguration.AWS_SECRET_KEY).filter(s -> !s.isEmpty()).orElse(null);
        final String awsSessionToken = configuration.get(GlueDataCatalogConfiguration.AWS_SESSION_TOKEN).filter(s -> !s.isEmpty()).orElse(null);
        final String awsProfile = configuration.get(AwsConfiguration.AWS_PROFILE).filter(s -> !s.isEmpty()).orElse(null);
        // BigDecimal.intValue drops any fraction, so a page size of 100.7 becomes 100; an absent
        // value stays null.
        final Integer fetchPageSize = configuration.get(PagingConfiguration.FETCH_PAGE_SIZE).map(BigDecimal::intValue).orElse(null);
        final Proxy proxy = Proxy.builder().configuration(configuration).build();
        // Only whether a proxy object exists is logged, not its settings.
        log.entry("glue_datacatalog_config").context(ctx).with("proxy", proxy != null).info();
        final TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(configuration);
        if (trustStoreConfig != null) {
            log.entry("glue_datacatalog_truststore_config").context(ctx)
                .with("tls.bypass.validation", trustStoreConfig.isBypassValidation())
                .with("tls.truststore.path", trustStoreConfig.getStorePath())
                .with("tls.truststore.type", trustStoreConfig.getStoreType()).info();
        }

        // Boolean.parseBoolean accepts true in any letter case and reads every other text as
        // false; an absent setting also means false.
        boolean multiAccount = configuration.get(GlueDataCatalogConfiguration.MULTI_ACCOUNT)
            .map(Boolean::parseBoolean)
            .orElse(false);

        if (multiAccount) {
            // A missing list becomes the empty string, which extractAccounts rejects. Enabling
            // multi-account without a list therefore fails configuration.
            String multiAccountList = configuration.get(GlueDataCatalogConfiguration.MULTI_ACCOUNT_LIST).orElse("");
            log.entry("glue_datacatalog_multi_account").context(ctx).with("multi_account_list", multiAccountList).info();
            final List<AwsGlueAccount> accounts = extractAccounts(multiAccountList);
            // Clients are keyed by account. Each client gets the shared settings but its own
            // account's region; the AWS_REGION setting is not read in this branch. getEndpoint
            // runs once per account.
            final Map<AwsGlueAccount, AwsGlueClient> clients = new HashMap<>();
            accounts.forEach(account ->
                clients.put(account,
                    AwsGlueClient.builder(ctx)
                        .endpoint(getEndpoint(ctx, url))
                        .region(account.getRegionId())
                        .awsAccessKeyId(awsAccessKeyId)
                        .awsSecretAccessKey(awsSecretAccessKey)
                        .awsSessionToken(awsSessionToken)
                        .awsProfile(awsProfile)
                        .fetchPageSize(fetchPageSize)
                        .proxy(proxy)
                        .trustStoreConfig(trustStoreConfig)
                        .filter(glueFilter)
                        .build()
                )
            );
            return new GlueMultiDataCatalogConnector(name, clients);

        } else {
            // Single-account mode uses the configured region, or null when the setting is empty.
            final String region = configuration.get(AwsConfiguration.AWS_REGION).filter(s -> !s.isEmpty()).orElse(null);
            final AwsGlueClient client = AwsGlueClient.builder(ctx)
                .endpoint(getEndpoint(ctx, url))
                .region(region)
                .awsAccessKeyId(awsAccessKeyId)
                .awsSecretAccessKey(awsSecretAccessKey)
                .awsSessionToken(awsSessionToken)
                .awsProfile(awsProfile)
                .fetchPageSize(fetchPageSize)
                .proxy(proxy)
                .trustStoreConfig(trustStoreConfig)
                .filter(glueFilter)
                .build();
            return new GlueDataCatalogConnector(name, client);
        }


    }

    /**
     * A null url gives a null endpoint. Otherwise the URL is parsed and normalized through ApiUrl,
     * and any failure, such as a syntax error from URI.create, is logged with the url and raised
     * as ConnectorConfigurationException.
     */
    private URI getEndpoint(final TracingContext ctx, final String url) {
        try {
            return url != null ? ApiUrl.normalize(ctx, URI.create(url)) : null;
        } catch (Exception e) {
            throw log.entry("glue_datacatalog_url_property_invalid").context(ctx).with("url", url).exception(ConnectorConfigurationException::new);
        }
    }

    /**
     * Splits the list on single whitespace characters, then splits each token on colons. A token
     * must have exactly two parts, which are passed in order to AwsGlueAccount. x:y z:w gives two
     * accounts, while a token such as x or x:y:w throws ConnectorConfigurationException. So does
     * the empty token produced by two adjacent whitespace characters, leading whitespace or a
     * blank list.
     */
    private List<AwsGlueAccount> extractAccounts(final String multiAccountList) {
        final String[] accounts = multiAccountList.split("\\s");
        return Arrays.stream(accounts)
            .map(s -> {
                final String[] account = s.split(":");
                if (account.length != 2) {
                    throw log.entry("glue_datacatalog_account_malformed").with("account", s).exception(ConnectorConfigurationException::new);
                }
                return new AwsGlueAccount(account[0], account[1]);
            })
            .collect(Collectors.toUnmodifiableList());
    }
}
