package almero.connector.commons.sql.parser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;

/**
 * Immutable implementation of {@link SqlTable}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableSqlTable.builder()}.
 */
@Generated(from = "SqlTable", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@Immutable
@SuppressFBWarnings
public final class ImmutableSqlTable implements SqlTable {
  private final @NotNull DbEngine engine;
  private final @NotNull String table;
  private final @Nullable String schema;
  private final @Nullable String database;

  private ImmutableSqlTable(
      DbEngine engine,
      String table,
      @Nullable String schema,
      @Nullable String database) {
    this.engine = engine;
    this.table = table;
    this.schema = schema;
    this.database = database;
  }

  /**
   * {@inheritDoc}
   * @return The value of the {@code engine} attribute
   */
  @Override
  public @NotNull DbEngine engine() {
    return engine;
  }

  /**
   * {@inheritDoc}
   * @return The value of the {@code table} attribute
   */
  @Override
  public @NotNull String table() {
    return table;
  }

  /**
   * {@inheritDoc}
   * @return A value or absent if not set
   */
  @Override
  public @Nullable String schema() {
    return schema;
  }

  /**
   * {@inheritDoc}
   * @return A value or absent if not set
   */
  @Override
  public @Nullable String database() {
    return database;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SqlTable#engine() engine} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for engine
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSqlTable withEngine(DbEngine value) {
    DbEngine newValue = Objects.requireNonNull(value, "engine");
    if (this.engine == newValue) return this;
    return new ImmutableSqlTable(newValue, this.table, this.schema, this.database);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SqlTable#table() table} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for table
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSqlTable withTable(String value) {
    String newValue = Objects.requireNonNull(value, "table");
    if (this.table.equals(newValue)) return this;
    return new ImmutableSqlTable(this.engine, newValue, this.schema, this.database);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SqlTable#schema() schema} attribute.
   * A value strict bits equality used to compare attribute values.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for schema (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSqlTable withSchema(@Nullable String value) {
    if (Objects.equals(this.schema, value)) return this;
    return new ImmutableSqlTable(this.engine, this.table, value, this.database);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SqlTable#database() database} attribute.
   * A value strict bits equality used to compare attribute values.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for database (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSqlTable withDatabase(@Nullable String value) {
    if (Objects.equals(this.database, value)) return this;
    return new ImmutableSqlTable(this.engine, this.table, this.schema, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSqlTable} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@javax.annotation.Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSqlTable
        && equalTo(0, (ImmutableSqlTable) another);
  }

  private boolean equalTo(int synthetic, ImmutableSqlTable another) {
    return engine.equals(another.engine)
        && table.equals(another.table)
        && Objects.equals(schema, another.schema)
        && Objects.equals(database, another.database);
  }

  /**
   * Computes a hash code from attributes: {@code engine}, {@code table}, {@code schema}, {@code database}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + engine.hashCode();
    h += (h << 5) + table.hashCode();
    h += (h << 5) + Objects.hashCode(schema);
    h += (h << 5) + Objects.hashCode(database);
    return h;
  }

  /**
   * Prints the immutable value {@code SqlTable} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return SqlTable.class.getSimpleName()
        + "{"
        + "engine=" + engine
        + ", table=" + table
        + ", schema=" + schema
        + ", database=" + database
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link SqlTable} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SqlTable instance
   */
  public static ImmutableSqlTable copyOf(SqlTable instance) {
    if (instance instanceof ImmutableSqlTable) {
      return (ImmutableSqlTable) instance;
    }
    return ImmutableSqlTable.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSqlTable ImmutableSqlTable}.
   * <pre>
   * ImmutableSqlTable.builder()
   *    .engine(almero.connector.commons.db.DbEngine) // required {@link SqlTable#engine() engine}
   *    .table(String) // required {@link SqlTable#table() table}
   *    .schema(String | null) // nullable {@link SqlTable#schema() schema}
   *    .database(String | null) // nullable {@link SqlTable#database() database}
   *    .build();
   * </pre>
   * @return A new ImmutableSqlTable builder
   */
  public static ImmutableSqlTable.Builder builder() {
    return new ImmutableSqlTable.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSqlTable ImmutableSqlTable}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "SqlTable", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_ENGINE = 0x1L;
    private static final long INIT_BIT_TABLE = 0x2L;
    private long initBits = 0x3L;

    private @javax.annotation.Nullable DbEngine engine;
    private @javax.annotation.Nullable String table;
    private @javax.annotation.Nullable String schema;
    private @javax.annotation.Nullable String database;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SqlTable} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SqlTable instance) {
      Objects.requireNonNull(instance, "instance");
      engine(instance.engine());
      table(instance.table());
      @Nullable String schemaValue = instance.schema();
      if (schemaValue != null) {
        schema(schemaValue);
      }
      @Nullable String databaseValue = instance.database();
      if (databaseValue != null) {
        database(databaseValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link SqlTable#engine() engine} attribute.
     * @param engine The value for engine
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder engine(DbEngine engine) {
      this.engine = Objects.requireNonNull(engine, "engine");
      initBits &= ~INIT_BIT_ENGINE;
      return this;
    }

    /**
     * Initializes the value for the {@link SqlTable#table() table} attribute.
     * @param table The value for table
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder table(String table) {
      this.table = Objects.requireNonNull(table, "table");
      initBits &= ~INIT_BIT_TABLE;
      return this;
    }

    /**
     * Initializes the value for the {@link SqlTable#schema() schema} attribute.
     * @param schema The value for schema (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder schema(@Nullable String schema) {
      this.schema = schema;
      return this;
    }

    /**
     * Initializes the value for the {@link SqlTable#database() database} attribute.
     * @param database The value for database (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder database(@Nullable String database) {
      this.database = database;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSqlTable ImmutableSqlTable}.
     * @return An immutable instance of SqlTable
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableSqlTable build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSqlTable(engine, table, schema, database);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ENGINE) != 0) attributes.add("engine");
      if ((initBits & INIT_BIT_TABLE) != 0) attributes.add("table");
      return "Cannot build SqlTable, some of required attributes are not set " + attributes;
    }
  }
}
