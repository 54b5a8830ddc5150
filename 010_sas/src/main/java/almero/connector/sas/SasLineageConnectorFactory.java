/*
 * Plugin extension that describes the SAS job connector and creates its instances. configuration
 * declares the connector id, the process connector type, a form with a Connection section for
 * server, port, user name and password and a Filter section, and the technical metadata keys every
 * process carries. newConnector reads those same properties, builds the job filter and connection
 * information, opens the metadata factory and store, and hands a SasClient built over them to a
 * new SasLineageConnector.
 */
package almero.connector.sas;

import com.sas.metadata.remote.MdFactory;
import com.sas.metadata.remote.MdObjectStore;

import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.commons.http.client.auth.BasicAuthConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.filter.FilterConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.sas.client.ImmutableSasConnectionInformation;
import almero.connector.sas.client.PatternFilter;
import almero.connector.sas.client.SasClient;
import almero.connector.sas.client.SasConnectionInformation;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class SasLineageConnectorFactory extends SasAbstractFactory {

    private static final SimpleLogger log = SimpleLogger.of(SasLineageConnectorFactory.class);
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("sas-dataintegration");

    @Override
    public SourceConnectorConfiguration configuration() {
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataprocess())
                .connectorClass(SasLineageConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("e3ec47f4-8717-4ff1-8386-bf2bb8d156be"))
                        .label("Parameters")
                        .section(ConnectorBuilders.sourceSection("Connection")
                                .property(SasConfiguration.SERVER)
                                .property(SasConfiguration.PORT)
                                .property(BasicAuthConfiguration.USERNAME)
                                .property(BasicAuthConfiguration.PASSWORD).build())

                        .section(ConnectorBuilders.sourceSection("Filter")
                                .property(FilterConfiguration.filterConf())
                                .property(SasConfiguration.FILTER_SEARCH)
                                .property(SasConfiguration.FILTER_JOB_INCLUDES)
                                .property(SasConfiguration.FILTER_JOB_EXCLUDES)
                                .build())
                        .build())

                .technicalMetadata(SasMetadata.REPOSITORY)
                .technicalMetadata(SasMetadata.SAS_ID)
                .technicalMetadata(SasMetadata.FOLDER)
                .technicalMetadata(SasMetadata.CREATED_BY)
                .technicalMetadata(SasMetadata.CREATION_TIME)
                .technicalMetadata(SasMetadata.UPDATE_TIME)
                .technicalMetadata(SasMetadata.UPDATED_BY)
                .build();

    }

    @Override
    public SasLineageConnector newConnector(PropertyValueMap configuration, String name) {
        // The connector name labels this context and also becomes the connector's connection code,
        // which tags its sync and close logs.
        final TracingContext ctx = TracingContext.newConnector(name);

        log.entry("sas_dataprocess_new_connector").context(ctx).info();
        final SasFilter sasFilter = SasFilter.of(ctx, configuration);
        // Server, port, user name and password are read with getRequired; the pattern filter for
        // the client comes from the same configuration, apart from sasFilter, which the connector
        // applies itself by job name and path.
        final SasConnectionInformation connectionInformation = ImmutableSasConnectionInformation.builder()
                .server(configuration.getRequired(SasConfiguration.SERVER))
                .port(configuration.getRequired(SasConfiguration.PORT))
                .username(configuration.getRequired(BasicAuthConfiguration.USERNAME))
                .password(configuration.getRequired(BasicAuthConfiguration.PASSWORD))
                .patternFilter(PatternFilter.jobPatternFilterOf(configuration))
                .build();

        // The factory is created first because initializeStore takes it; the client then holds
        // both, and closing the connector closes that client.
        MdFactory mdFactory = initializeFactory(ctx);
        MdObjectStore mdObjectStore = initializeStore(ctx, mdFactory, connectionInformation);
        final SasClient catalogClient = new SasClient(connectionInformation, mdFactory, mdObjectStore);

        log.entry("sas_dataprocess_new_connector_created")
                .context(ctx)
                .with("filter", sasFilter)
                .info();
        return new SasLineageConnector(catalogClient, name, sasFilter);
    }
}
