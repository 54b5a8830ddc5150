/*
 * Registers the SAS dataset connector as a plugin extension and builds its instances.
 * configuration describes the settings form: a Connection section for server, port and basic-auth
 * credentials, and a Filter section for the filter expression, search text and table patterns. It
 * also declares the nine technical metadata keys that SasConnector fills during extraction.
 * newConnector reads those settings, builds the name/path filter, opens the metadata connection
 * through the inherited helpers and hands the resulting client to a new SasConnector.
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

/**
 * Implementation of JConnectorFactory. This factory allows to create
 * a new SAS dataset connector.
 */
@Extension
public class SasConnectorFactory extends SasAbstractFactory {
    /**
     * Identifier under which the connector's configuration is built.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("sas-database");
    private static final SimpleLogger log = SimpleLogger.of(SasConnectorFactory.class);

    @Override
    public SourceConnectorConfiguration configuration() {
        // The connector class named here is SasConnector, matching what newConnector returns; the
        // username and password fields reuse the shared basic-auth properties.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID).connectorType(ConnectorType.dataset())
                .connectorClass(SasConnector.class)
                .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("b9e37f7e-ab52-46a8-b3b8-ad51e70111d1"))
                        .label("Parameters")
                        .section(ConnectorBuilders.sourceSection("Connection")
                                .property(SasConfiguration.SERVER)
                                .property(SasConfiguration.PORT)
                                .property(BasicAuthConfiguration.USERNAME)
                                .property(BasicAuthConfiguration.PASSWORD)
                                .build()
                        )
                        .section(ConnectorBuilders.sourceSection("Filter")
                                .property(FilterConfiguration.filterConf())
                                .property(SasConfiguration.FILTER_SEARCH)
                                .property(SasConfiguration.FILTER_TABLE_INCLUDES)
                                .property(SasConfiguration.FILTER_TABLE_EXCLUDES)
                                .build()
                        )
                        .build()
                )
                .technicalMetadata(SasMetadata.REPOSITORY)
                .technicalMetadata(SasMetadata.LIBRARY)
                .technicalMetadata(SasMetadata.SAS_ID)
                .technicalMetadata(SasMetadata.FOLDER)
                .technicalMetadata(SasMetadata.CREATED_BY)
                .technicalMetadata(SasMetadata.CREATION_TIME)
                .technicalMetadata(SasMetadata.UPDATE_TIME)
                .technicalMetadata(SasMetadata.UPDATED_BY)
                .technicalMetadata(SasMetadata.TYPE)
                .build();
    }

    /**
     * The SAS connection is opened here, when the connector is created, not when inventory starts.
     * The given name becomes the connector's connectionCode for tracing.
     */
    @Override
    public SasConnector newConnector(PropertyValueMap configuration, String name) {
        TracingContext ctx = TracingContext.newConnector(name);
        log.entry("sas_dataset_new_connector").context(ctx).info();

        // A missing or empty filter expression, or one that fails to parse, gives a filter that
        // lets every table through.
        SasFilter sasFilter = SasFilter.of(ctx, configuration);

        // The four connection settings are read with getRequired, and the pattern filter is
        // derived from the same configuration map.
        SasConnectionInformation connectionInformation = ImmutableSasConnectionInformation.builder()
                .server(configuration.getRequired(SasConfiguration.SERVER))
                .port(configuration.getRequired(SasConfiguration.PORT))
                .username(configuration.getRequired(BasicAuthConfiguration.USERNAME))
                .password(configuration.getRequired(BasicAuthConfiguration.PASSWORD))
                .patternFilter(PatternFilter.datasetPatternFilterOf(configuration))
                .build();

        // Order matters: the store is created from this factory's connection, and the same factory
        // and store are then passed to the client together.
        MdFactory mdFactory = initializeFactory(ctx);
        MdObjectStore mdObjectStore = initializeStore(ctx,mdFactory, connectionInformation);
        SasClient catalogClient = new SasClient(connectionInformation, mdFactory, mdObjectStore);
        log.entry("sas_new_connector_created").context(ctx).with("filter", sasFilter).info();

        return new SasConnector(catalogClient,name, sasFilter);
    }
}
