package almero.connector.databricks.hivemetastore.client;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.ClassLoaders;

/** Useful for the JDBC connection to Databricks for HiveMetastore. */
public class HiveMetastoreConnection {
  // Databricks' JDBC driver class name
  private static final String JDBC_DRIVER_NAME = "com.databricks.client.jdbc.Driver";

  /**
   * Its logs use the "hive_metastore_" key prefix like the client's.
   */
  private static final SimpleLogger log = SimpleLogger.of(HiveMetastoreConnection.class);

  /**
   * Fix the context classloader in order to let DriverManager load the driver without CCL of the
   * context.
   */
  public static Connection createConnection(String jdbcUrl, TracingContext ctx) {
    // Runs driver loading and the connection under the class loader set by
    // ClassLoaders.fixContextClassLoader, so DriverManager can see the Databricks driver.
    return ClassLoaders.fixContextClassLoader(() -> createConnectionAfterFixContext(jdbcUrl, ctx));
  }

  /**
   * Fixed context classloader method
   *
   * @return Connection to Databricks
   */
  private static Connection createConnectionAfterFixContext(String jdbcUrl, TracingContext ctx) {
    try {
      // Loads the driver class so it registers with DriverManager before getConnection is called.
      Class.forName(JDBC_DRIVER_NAME);
      return DriverManager.getConnection(jdbcUrl);
    } catch (SQLException e) {
      log.entry("hive_metastore_connection_failed").context(ctx).error(e);
    } catch (ClassNotFoundException e) {
      log.entry("hive_metastore_class_not_found").context(ctx).error(e);
    } catch (Exception e) {
      log.entry("hive_metastore_unknown_exception").context(ctx).error(e);
    }
    // Every failure is logged and then ends in a null return instead of an exception, so callers
    // must handle a null connection.
    return null;
  }
}
