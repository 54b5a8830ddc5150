package almero.connector.databricks.hivemetastore.client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.databricks.commons.client.ItemRef;

/**
 * This class provides the HiveMetastore client to run SQL queries in Databricks and fetch the
 * results.
 */
public class HiveMetastoreClient implements AutoCloseable {
  /**
   * Single shared logger; every entry key below is prefixed "hive_metastore_" so entries from this
   * client can be filtered together.
   */
  private static final SimpleLogger log = SimpleLogger.of(HiveMetastoreClient.class);

  private static final String QUERY_SHOW_DATABASES = "SHOW DATABASES;";

  private static final String QUERY_SHOW_TABLES = "SHOW TABLES;";

  /**
   * Hive metastore tables carry this fixed catalog name in every ItemRef built by this client.
   */
  public static final String DEFAULT_CATALOG_NAME = "hive_metastore";

  /**
   * 1-based JDBC column positions shared by the SHOW DATABASES and DESCRIBE TABLE FORMATTED result
   * sets.
   */
  private static final int COL_IDX_NAME = 1;
  private static final int COL_IDX_TYPE = 2;
  private static final int COL_IDX_COMMENT = 3;

  /**
   * Stays null until connect() runs, and also when connection creation fails; every query method
   * then returns an empty result.
   */
  private Connection databricksConnection;
  private final String completeJdbcUrl;

  public HiveMetastoreClient(String completeJdbcUrl) {
    this.completeJdbcUrl = completeJdbcUrl;
  }

  public void connect(TracingContext ctx) {
    // May store null, because createConnection logs its failures and returns null instead of
    // throwing.
    this.databricksConnection = HiveMetastoreConnection.createConnection(completeJdbcUrl, ctx);
  }

  /** Cleanup resources (close Connection) */
  @Override
  public void close() {
    try {
      // Guards close() called before connect() or after a failed connect.
      if (databricksConnection != null) {
        databricksConnection.close();
      }
    } catch (SQLException e) {
      log.entry("hive_metastore_close_connecition_failed").error(e);
    }
  }

  /** Quotes an identifier with backticks so it can be safely embedded in a SQL statement. */
  private static String quoteIdentifier(String identifier) {
    // Doubling inner backticks keeps the name as one identifier, e.g. a`b becomes `a``b`. A null
    // identifier becomes the text "null" through String.valueOf.
    return "`" + String.valueOf(identifier).replace("`", "``") + "`";
  }

  /**
   * Method useful for executing a SQL query and fetching databases list.
   *
   * @param ctx Context of the connector for logs and traces
   * @return List of databases
   */
  private List<String> executeListDatabases(TracingContext ctx) {
    log
        .entry("hive_metastore_executing_list_database_query")
        .context(ctx)
        .with("query", QUERY_SHOW_DATABASES)
        .debug();

    List<String> databaseList = new ArrayList<>();
    // Without a connection no query is attempted and the caller gets an empty immutable list.
    if (databricksConnection != null) {
      try (PreparedStatement statement = databricksConnection.prepareStatement(QUERY_SHOW_DATABASES)) {
        try (ResultSet resultSet = statement.executeQuery()) {
          while (resultSet.next()) {
            String database = resultSet.getString(COL_IDX_NAME);
            databaseList.add(database);
          }
        } catch (SQLException exception) {
          log
              .entry("hive_metastore_list_database_query_execution_failed")
              .context(ctx)
              .with("query", QUERY_SHOW_DATABASES)
              .error(exception);
        }
        // On a failure while reading rows, the databases read before the error are still returned.
        return databaseList;
      } catch (SQLException exception) {
        log
            .entry("hive_metastore_list_database_query_execution_failed")
            .context(ctx)
            .with("query", QUERY_SHOW_DATABASES)
            .error(exception);
      }
    }
    // Reached when there is no connection or preparing the statement fails; the list is immutable.
    return List.of();
  }

  /**
   * Method useful for executing a SQL query and fetching tables list.
   *
   * @param ctx Context of the connector for logs and traces
   * @return List of tables
   */
  private List<ItemRef> executeListTables(TracingContext ctx, String database) {
    log
        .entry("hive_metastore_executing_list_table_query")
        .context(ctx)
        .with("query", QUERY_SHOW_TABLES)
        .debug();

    List<ItemRef> inventoryList = new ArrayList<>();
    if (databricksConnection != null) {
      // Lists tables in the current database only, so the caller must run USE on that database
      // first.
      try (PreparedStatement statement = databricksConnection.prepareStatement(QUERY_SHOW_TABLES)) {
        try (ResultSet resultSet = statement.executeQuery()) {
          // need to add a "use database;" before!
          while (resultSet.next()) {
            // Column 2 of SHOW TABLES holds the table name, unlike COL_IDX_NAME used elsewhere.
            String table = resultSet.getString(2);
            inventoryList.add(
                ItemRef.builder().catalog(DEFAULT_CATALOG_NAME).schema(database).name(table).build());
          }
        } catch (SQLException exception) {
          log
              .entry("hive_metastore_list_table_query_execution_failed")
              .context(ctx)
              .with("query", QUERY_SHOW_TABLES)
              .error(exception);
        }
        // Rows read before a read failure are kept, so the list can be partial.
        return inventoryList;
      } catch (SQLException exception) {
        log
            .entry("hive_metastore_list_table_query_execution_failed")
            .context(ctx)
            .with("query", QUERY_SHOW_TABLES)
            .error(exception);
      }
    }
    return List.of();
  }

  /**
   * Method useful for executing a SQL query and fetching metadata (comments, etc).
   *
   * @param ctx Context of the connector for logs and traces
   * @param query SQL query to run
   * @return List (table) of Metadata associated with the table (comments, etc).
   */
  private List<MetadataQueryResult> executeResultQuery(TracingContext ctx, String query) {
    log
        .entry("hive_metastore_executing_fetch_metadata_query")
        .context(ctx)
        .with("query", query)
        .debug();

    List<MetadataQueryResult> listMetadata = new ArrayList<>();
    if (databricksConnection != null) {
      try (PreparedStatement statement = databricksConnection.prepareStatement(query)) {
        try (ResultSet resultSet = statement.executeQuery()) {
          while (resultSet.next()) {
            String name = resultSet.getString(COL_IDX_NAME);
            String type = resultSet.getString(COL_IDX_TYPE);
            String comment = resultSet.getString(COL_IDX_COMMENT);

            // Rows with a null or empty first column are skipped, such as the blank separator rows
            // in DESCRIBE output.
            if (name != null && !name.isEmpty()) {
              listMetadata.add(
                  ImmutableMetadataQueryResult.builder()
                      .name(name.trim())
                      .type(type == null ? "" : type.trim())
                      .comment(comment == null ? "" : comment.trim())
                      .build());
            }
          }
        } catch (SQLException exception) {
          log
              .entry("hive_metastore_fetch_metadata_query_execution_failed")
              .context(ctx)
              .with("query", query)
              .error(exception);
        }
        return listMetadata;
      } catch (SQLException exception) {
        log
            .entry("hive_metastore_fetch_metadata_query_execution_failed")
            .context(ctx)
            .with("query", query)
            .error(exception);
      }
    }
    return List.of();
  }

  /**
   * Method useful for executing a SQL statement that returns no result.
   *
   * @param ctx Context of the connector for logs and traces
   * @param query SQL query to run
   * @return true when the statement ran without error
   */
  private boolean executeUpdateQuery(TracingContext ctx, String query) {
    log.entry("hive_metastore_update_executing_query").context(ctx).with("query", query).debug();

    if (databricksConnection != null) {
      // A failed USE is logged and returns false, so the caller can skip the SHOW TABLES that
      // would otherwise run against the previous current database.
      try (PreparedStatement updateStatement = databricksConnection.prepareStatement(query)) {
        // it should not return a result, just to make a "use database;"
        try {
          updateStatement.executeUpdate();
          return true;
        } catch (SQLException exception) {
          log
              .entry("hive_metastore_update_query_execution_failed")
              .context(ctx)
              .with("query", query)
              .error(exception);
        }
      } catch (SQLException exception) {
        log
            .entry("hive_metastore_query_execution_failed")
            .context(ctx)
            .with("query", query)
            .error(exception);
      }
    }
    return false;
  }

  /**
   * Method useful for extracting all metadata (comments, etc) for a table.
   *
   * @param ctx Context of the connector for logs and traces
   * @param ref Itemref schema table
   * @return List (table) of Metadata associated with the table (comments, etc).
   */
  public List<MetadataQueryResult> getMetadata(
      final TracingContext ctx,
      final ItemRef ref) {

    // extract all metadata for a table, including comments, location, etc.
    List<MetadataQueryResult> datasetMetadata = executeResultQuery(ctx,
            "DESCRIBE TABLE FORMATTED " + quoteIdentifier(ref.getSchema()) + "."
                + quoteIdentifier(ref.getName()) + ";");

    // Logs every row at debug level without a tracing context.
    for(MetadataQueryResult metadataRow : datasetMetadata) {
      log
          .entry("hive_metastore_metadata")
          .with("name", metadataRow.getName())
          .with("type", metadataRow.getType())
          .with("comment", metadataRow.getComment())
          .debug();
    }
    return datasetMetadata;
  }


  /**
   * Extract all the table contents.
   *
   * @param ctx Context of the connector for logs and traces
   * @return List (table) of inventory nodes (databases, tables name, and views)
   */
  public List<ItemRef> getListTables(final TracingContext ctx) {
    List<ItemRef> inventoryList = new ArrayList<>();
    List<String> databaseList = executeListDatabases(ctx);

    // Sequential on purpose: each USE changes the session's current database, which the next SHOW
    // TABLES depends on. The order must not be swapped or run in parallel.
    for (String database : databaseList) {
      if (executeUpdateQuery(ctx, "USE " + quoteIdentifier(database) + ";")) {
        inventoryList.addAll(executeListTables(ctx, database));
      }
    }
    return inventoryList;
  }
}
