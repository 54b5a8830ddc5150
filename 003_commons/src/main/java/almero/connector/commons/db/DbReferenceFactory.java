package almero.connector.commons.db;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.InternItemReference;

/**
 * Turns a database table met in lineage into a reference to that table in the catalogue of the
 * database connection that lists it:
 * <ul>
 * <li>the alias names that connection: the project for BigQuery, else the server host (the host of
 * a URL when a URL is given, lower case) with {@code :port} when the port is known, else the engine
 * name in lower case when the server is not known;</li>
 * <li>the path is {@code /schema/table}, or {@code /database/schema/table} when that connection
 * catalogues several databases (multi-catalog); a missing schema or database is left out. A
 * BigQuery path is always {@code /dataset/table}, its project being the alias.</li>
 * </ul>
 * For example, Redshift table {@code dev.public.orders} on {@code cluster.example.com:5439} gives
 * {@code /public/orders} (or {@code /dev/public/orders}) on alias {@code cluster.example.com:5439}.
 */
public class DbReferenceFactory implements AutoCloseable {
    private static final SimpleLogger log = SimpleLogger.of(DbReferenceFactory.class);

    private final String connectorName;
    private final String connectionCode;

    public DbReferenceFactory(String connectorName, String connectionCode) {
        this.connectorName = connectorName;
        this.connectionCode = connectionCode;
    }

    /** @return null when there is no table or it has no name */
    public InternItemReference itemReference(DbTable table, boolean multiCatalogEnabled) {
        if (table == null || table.table() == null || table.table().isEmpty()) {
            log.entry("db_reference_without_table").with("connector", connectorName)
                    .with("connection", connectionCode).with("table", table).debug();
            return null;
        }
        final boolean bigQuery = table.engine() == DbEngine.BIGQUERY;
        final List<String> path = new ArrayList<>();
        if (multiCatalogEnabled && !bigQuery && table.database() != null) {
            path.add(table.database());
        }
        if (table.schema() != null) {
            path.add(table.schema());
        }
        path.add(table.table());
        final String alias = bigQuery && table.database() != null ? table.database() : server(table);
        return ConnectorBuilders.itemReference(ZeePaths.nativePath(path), alias);
    }

    private static String server(DbTable table) {
        String host = table.host();
        Integer port = table.port();
        final int separator = host != null ? host.indexOf("://") : -1;
        if (separator > 0) {
            // A URL, e.g. "https://h:443/x" or "jdbc:redshift://h:5439/db": its host and port.
            try {
                final URI uri = URI.create(host.substring(host.lastIndexOf(':', separator - 1) + 1));
                host = uri.getHost();
                port = port != null || uri.getPort() < 0 ? port : Integer.valueOf(uri.getPort());
            } catch (IllegalArgumentException e) {
                // kept as given
            }
        }
        if (host == null || host.isBlank()) {
            return table.engine().name().toLowerCase(Locale.ROOT);
        }
        return host.toLowerCase(Locale.ROOT) + (port != null ? ":" + port : "");
    }

    @Override
    public void close() {
        // Holds no resource: references are computed from the table alone.
    }
}
