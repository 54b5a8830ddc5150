/*
 * Opens a SAS metadata server session for connector factories in two steps. initializeFactory
 * creates the metadata client factory. initializeStore then checks the connection settings,
 * connects through that factory and returns an object store created from it. Subclasses call the
 * two methods in that order and pass the factory from the first step into the second. Failures are
 * logged with the tracing context; initializeFactory does not throw.
 */
package almero.connector.sas;

import com.sas.metadata.remote.MdFactory;
import com.sas.metadata.remote.MdFactoryImpl;
import com.sas.metadata.remote.MdOMRConnection;
import com.sas.metadata.remote.MdObjectStore;

import java.util.Objects;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.sas.client.SasClientException;
import almero.connector.sas.client.SasConnectionInformation;

public abstract class SasAbstractFactory extends JConnectorFactory  {
    private static final SimpleLogger log = SimpleLogger.of(SasAbstractFactory.class);

    /**
     * Returns null when the factory cannot be built. initializeStore then fails its mdFactory null
     * check and takes its own failure branch.
     */
    protected MdFactory initializeFactory(TracingContext ctx) {
        MdFactory clientFactory = null;
        try {
            log.entry("sas_initialize_factory").context(ctx).debug();
            clientFactory = new MdFactoryImpl(true);
            // Turns off the client library's own logging, so this class's log entries are the only
            // diagnostics here.
            clientFactory.setLoggingEnabled(false);
        } catch (Exception e) {
            log.entry("sas_init_failed")
                    .context(ctx)
                    .error(e);
        }
        return clientFactory;
    }

    protected MdObjectStore initializeStore(TracingContext ctx, MdFactory mdFactory, SasConnectionInformation sasConnectionInformation) {
        try {
            // The checks sit inside the try, so a missing factory, server, port, username or
            // password ends in the logged failure branch below and never reaches
            // makeOMRConnection.
            Objects.requireNonNull(mdFactory, "mdFactory is required");
            Objects.requireNonNull(sasConnectionInformation.getServer(), "SAS server is required");
            Objects.requireNonNull(sasConnectionInformation.getPort(), "SAS port is required");
            Objects.requireNonNull(sasConnectionInformation.getUsername(), "SAS username is required");
            Objects.requireNonNull(sasConnectionInformation.getPassword(), "SAS password is required");

            log.entry("sas_prepare_to_connect").context(ctx).debug();
            MdOMRConnection connection = mdFactory.getConnection();
            // Only server, port and username are logged; the password never appears in either log
            // entry.
            log.entry("sas_making_connection").context(ctx)
                    .with("serverName", sasConnectionInformation.getServer())
                    .with("serverPort", sasConnectionInformation.getPort())
                    .with("username", sasConnectionInformation.getUsername()).debug();
            connection.makeOMRConnection(
                    sasConnectionInformation.getServer(),
                    sasConnectionInformation.getPort(),
                    sasConnectionInformation.getUsername(),
                    sasConnectionInformation.getPassword());
            log.entry("sas_connection_to_server_successful").context(ctx)
                    .with("serverName", sasConnectionInformation.getServer())
                    .with("serverPort", sasConnectionInformation.getPort()).info();
            // The object store is created only after makeOMRConnection has returned without an
            // exception.
            return mdFactory.createObjectStore();
        } catch (Exception e) {
            // The failure entry records server and port, and the exception is handed over together
            // with a SasClientException constructor.
            log.entry("sas_connection_failed")
                    .context(ctx)
                    .with("serverName", sasConnectionInformation.getServer())
                    .with("serverPort", sasConnectionInformation.getPort() )
                    .exception(e, SasClientException::new);
            return null;
        }
    }


}
