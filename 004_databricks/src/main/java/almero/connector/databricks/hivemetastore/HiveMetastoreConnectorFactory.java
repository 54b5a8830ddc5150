/*
 * Plugin extension that declares the Hive metastore connector: its id, its parameter form and the
 * eight technical metadata keys its datasets carry. It also builds connector instances from saved
 * settings. newConnector compiles the filter, builds a JDBC connection string from the URL, HTTP
 * path and token, and connects the client once before passing it on. The connector then reconnects
 * at the start of each inventory or extraction.
 */
package almero.connector.databricks.hivemetastore;

import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.commons.http.client.auth.SimpleBearerAuthHandler;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.databricks.commons.DatabricksFilter;
import almero.connector.databricks.commons.DatabricksMetadata;
import almero.connector.databricks.hivemetastore.client.HiveMetastoreClient;
import almero.connector.databricks.hivemetastore.client.HiveMetastoreConfiguration;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class HiveMetastoreConnectorFactory extends JConnectorFactory {

    private static final ConnectorId CONNECTOR_ID = new ConnectorId("databricks-hivemetastore");
    private static final SimpleLogger log = SimpleLogger.of(HiveMetastoreConnectorFactory.class);

    @Override
    public SourceConnectorConfiguration configuration() {
        // The form has a Connection section with three required settings and a Filter section. The
        // settings read in getCompleteConnectionUrl must stay listed in this form.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataset())
                .connectorClass(HiveMetastoreConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("dd69f52c-f27a-4f6c-add9-6774ca5e3caf"))
                        .label("Parameters")
                        .section(ConnectorBuilders.sourceSection("Connection")
                                .property(HiveMetastoreConfiguration.JDBC_URL)
                                .property(SimpleBearerAuthHandler.TOKEN)
                                .property(HiveMetastoreConfiguration.HTTP_PATH)
                                .build())
                        .section(ConnectorBuilders.sourceSection("Filter").property(FilterConfiguration.filterConf()).build())
                        .build())
                .technicalMetadata(DatabricksMetadata.CATALOG_NAME)
                .technicalMetadata(DatabricksMetadata.SCHEMA_NAME)
                .technicalMetadata(DatabricksMetadata.TYPE)
                .technicalMetadata(DatabricksMetadata.DATA_SOURCE_FORMAT)
                .technicalMetadata(DatabricksMetadata.STORAGE_LOCATION)
                .technicalMetadata(DatabricksMetadata.CREATED_AT)
                .technicalMetadata(DatabricksMetadata.CREATED_BY)
                .technicalMetadata(DatabricksMetadata.PARTITIONED_BY)
                .build();
    }

    @Override
    public HiveMetastoreConnector newConnector(PropertyValueMap configuration, String name) {
        TracingContext ctx = TracingContext.newConnector(name);
        log.entry("hive_metastore_new_connector").context(ctx).info();

        // Compiled from the same configuration as the form's Filter section; the connector applies
        // it to each listed table during inventory.
        Filter databricksFilter = DatabricksFilter.compile(ctx, configuration);
        HiveMetastoreClient catalogClient = new HiveMetastoreClient(getCompleteConnectionUrl(configuration));
        // Connecting here means bad connection settings make connector creation fail instead of
        // the first inventory.
        catalogClient.connect(ctx);

        log.entry("hive_metastore_new_connector_created").context(ctx).info();
        return new HiveMetastoreConnector(catalogClient, name, databricksFilter);
    }

    public String getCompleteConnectionUrl(PropertyValueMap configuration) {
        // Every part is required. Example: URL "U", path "P" and token "T" give
        // "U;TransportMode=http;HttpPath=P;AuthMech=3;UID=token;PWD=T", so the resulting string
        // carries the token itself.
        StringBuilder completeUrl = new StringBuilder(configuration.getRequired(HiveMetastoreConfiguration.JDBC_URL))
                .append(";TransportMode=http")
                .append(";HttpPath=").append(configuration.getRequired(HiveMetastoreConfiguration.HTTP_PATH))
                .append(";AuthMech=3")
                .append(";UID=token")
                .append(";PWD=").append(configuration.getRequired(SimpleBearerAuthHandler.TOKEN));
        return completeUrl.toString();
    }
}
