/*
 * Translates dialect names from connection records into database engine names using a fixed lookup
 * table.
 */
package almero.connector.looker.util;

import java.util.Map;

import almero.connector.commons.db.DbEngine;

public final class DialectUtils {
  private DialectUtils() {}

  private static final String BIGQUERY_STANDARD_SQL = "bigquery_standard_sql";
  private static final String MYSQL_8 = "mysql_8";
  private static final String POSTGRES = "postgres";
  private static final String POSTGRES9_1 = "postgres9_1";

  /**
   * Two dialect names map to the same PostgreSQL engine; the values are stored as
   * DbEngine.toString results, not as enum constants.
   */
  private static final Map<String, String> LOOKER_DIALECT_TO_DB_ENGINE_MAP =
      Map.of(
          BIGQUERY_STANDARD_SQL, DbEngine.BIGQUERY.toString(),
          MYSQL_8, DbEngine.MYSQL.toString(),
          POSTGRES, DbEngine.POSTGRESQL.toString(),
          POSTGRES9_1, DbEngine.POSTGRESQL.toString());

  /**
   * Unlisted names pass through unchanged, so postgres9_1 becomes the PostgreSQL engine string
   * while an unknown dialect comes back exactly as given.
   */
  public static String fromLookerDialect(String dialectName) {
    return LOOKER_DIALECT_TO_DB_ENGINE_MAP.getOrDefault(dialectName, dialectName);
  }
}
