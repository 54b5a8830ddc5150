package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/** Immutable implementation of {@link MsPhysicalTable}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsPhysicalTable.builder()}.
 */
@Generated(from = "MsPhysicalTable", generator = "Immutables")
public final class ImmutableMsPhysicalTable implements MsPhysicalTable {
  private final @Nullable String sqlStatement;
  private final @Nullable String tableName;
  private final @Nullable String tablePrefix;

  private ImmutableMsPhysicalTable(
      @Nullable String sqlStatement,
      @Nullable String tableName,
      @Nullable String tablePrefix) {
    this.sqlStatement = sqlStatement;
    this.tableName = tableName;
    this.tablePrefix = tablePrefix;
  }

  /**
   * @return The value of the {@code sqlStatement} attribute
   */
  @JsonProperty("sqlStatement")
  @Override
  public @Nullable String getSqlStatement() {
    return sqlStatement;
  }

  /**
   * @return The value of the {@code tableName} attribute
   */
  @JsonProperty("tableName")
  @Override
  public @Nullable String getTableName() {
    return tableName;
  }

  /**
   * @return The value of the {@code tablePrefix} attribute
   */
  @JsonProperty("tablePrefix")
  @Override
  public @Nullable String getTablePrefix() {
    return tablePrefix;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsPhysicalTable#getSqlStatement() sqlStatement} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for sqlStatement (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsPhysicalTable withSqlStatement(@Nullable String value) {
    if (Objects.equals(this.sqlStatement, value)) return this;
    return new ImmutableMsPhysicalTable(value, this.tableName, this.tablePrefix);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsPhysicalTable#getTableName() tableName} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tableName (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsPhysicalTable withTableName(@Nullable String value) {
    if (Objects.equals(this.tableName, value)) return this;
    return new ImmutableMsPhysicalTable(this.sqlStatement, value, this.tablePrefix);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsPhysicalTable#getTablePrefix() tablePrefix} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tablePrefix (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsPhysicalTable withTablePrefix(@Nullable String value) {
    if (Objects.equals(this.tablePrefix, value)) return this;
    return new ImmutableMsPhysicalTable(this.sqlStatement, this.tableName, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsPhysicalTable} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsPhysicalTable
        && equalTo(0, (ImmutableMsPhysicalTable) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsPhysicalTable another) {
    return Objects.equals(sqlStatement, another.sqlStatement)
        && Objects.equals(tableName, another.tableName)
        && Objects.equals(tablePrefix, another.tablePrefix);
  }

  /**
   * Computes a hash code from attributes: {@code sqlStatement}, {@code tableName}, {@code tablePrefix}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(sqlStatement);
    h += (h << 5) + Objects.hashCode(tableName);
    h += (h << 5) + Objects.hashCode(tablePrefix);
    return h;
  }

  /**
   * Prints the immutable value {@code MsPhysicalTable} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsPhysicalTable{"
        + "sqlStatement=" + sqlStatement
        + ", tableName=" + tableName
        + ", tablePrefix=" + tablePrefix
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsPhysicalTable", generator = "Immutables")
  static final class Json implements MsPhysicalTable {
    @Nullable String sqlStatement;
    @Nullable String tableName;
    @Nullable String tablePrefix;
    @JsonProperty("sqlStatement")
    public void setSqlStatement(@Nullable String sqlStatement) {
      this.sqlStatement = sqlStatement;
    }
    @JsonProperty("tableName")
    public void setTableName(@Nullable String tableName) {
      this.tableName = tableName;
    }
    @JsonProperty("tablePrefix")
    public void setTablePrefix(@Nullable String tablePrefix) {
      this.tablePrefix = tablePrefix;
    }
    @Override
    public String getSqlStatement() { throw new UnsupportedOperationException(); }
    @Override
    public String getTableName() { throw new UnsupportedOperationException(); }
    @Override
    public String getTablePrefix() { throw new UnsupportedOperationException(); }
  }

  /*
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsPhysicalTable fromJson(Json json) {
    Builder builder = ImmutableMsPhysicalTable.builder();
    if (json.sqlStatement != null) {
      builder.sqlStatement(json.sqlStatement);
    }
    if (json.tableName != null) {
      builder.tableName(json.tableName);
    }
    if (json.tablePrefix != null) {
      builder.tablePrefix(json.tablePrefix);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsPhysicalTable} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsPhysicalTable instance
   */
  public static ImmutableMsPhysicalTable copyOf(MsPhysicalTable instance) {
    if (instance instanceof ImmutableMsPhysicalTable) {
      return (ImmutableMsPhysicalTable) instance;
    }
    return ImmutableMsPhysicalTable.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsPhysicalTable ImmutableMsPhysicalTable}.
   * <pre>
   * ImmutableMsPhysicalTable.builder()
   *    .sqlStatement(String | null) // nullable {@link MsPhysicalTable#getSqlStatement() sqlStatement}
   *    .tableName(String | null) // nullable {@link MsPhysicalTable#getTableName() tableName}
   *    .tablePrefix(String | null) // nullable {@link MsPhysicalTable#getTablePrefix() tablePrefix}
   *    .build();
   * </pre>
   * @return A new ImmutableMsPhysicalTable builder
   */
  public static ImmutableMsPhysicalTable.Builder builder() {
    return new ImmutableMsPhysicalTable.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsPhysicalTable ImmutableMsPhysicalTable}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsPhysicalTable", generator = "Immutables")
  public static final class Builder {
    private @Nullable String sqlStatement;
    private @Nullable String tableName;
    private @Nullable String tablePrefix;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsPhysicalTable} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsPhysicalTable instance) {
      Objects.requireNonNull(instance, "instance");
      @Nullable String sqlStatementValue = instance.getSqlStatement();
      if (sqlStatementValue != null) {
        sqlStatement(sqlStatementValue);
      }
      @Nullable String tableNameValue = instance.getTableName();
      if (tableNameValue != null) {
        tableName(tableNameValue);
      }
      @Nullable String tablePrefixValue = instance.getTablePrefix();
      if (tablePrefixValue != null) {
        tablePrefix(tablePrefixValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsPhysicalTable#getSqlStatement() sqlStatement} attribute.
     * @param sqlStatement The value for sqlStatement (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("sqlStatement")
    public final Builder sqlStatement(@Nullable String sqlStatement) {
      this.sqlStatement = sqlStatement;
      return this;
    }

    /**
     * Initializes the value for the {@link MsPhysicalTable#getTableName() tableName} attribute.
     * @param tableName The value for tableName (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("tableName")
    public final Builder tableName(@Nullable String tableName) {
      this.tableName = tableName;
      return this;
    }

    /**
     * Initializes the value for the {@link MsPhysicalTable#getTablePrefix() tablePrefix} attribute.
     * @param tablePrefix The value for tablePrefix (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("tablePrefix")
    public final Builder tablePrefix(@Nullable String tablePrefix) {
      this.tablePrefix = tablePrefix;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsPhysicalTable ImmutableMsPhysicalTable}.
     * @return An immutable instance of MsPhysicalTable
     */
    public ImmutableMsPhysicalTable build() {
      return new ImmutableMsPhysicalTable(sqlStatement, tableName, tablePrefix);
    }
  }
}
