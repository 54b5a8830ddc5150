package almero.connector.commons.sql.parser;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/** An SQL statement. */
@ImmutablePojo
public interface SqlStatement {

  /**
   * The original SQL statement if any.
   *
   * @return SQL statement
   */
  @Nullable
  String statement();

  /**
   * List of source tables. <br>
   * This is empty by default.
   *
   * @return List of {@link SqlTable}
   */
  @Value.Default
  default List<SqlTable> sourceTables() {
    // This is used only when the builder never set source tables. An explicitly set empty list
    // stays as given.
    return List.of();
  }

  /**
   * List of target tables. <br>
   * This is empty by default.
   *
   * @return List of {@link SqlTable}
   */
  @Value.Default
  default List<SqlTable> targetTables() {
    // This is used only when the builder never set target tables. An explicitly set empty list
    // stays as given.
    return List.of();
  }
}
