package almero.connector.commons.sql.parser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link SqlStatement}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableSqlStatement.builder()}.
 */
@Generated(from = "SqlStatement", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@Immutable
@SuppressFBWarnings
public final class ImmutableSqlStatement implements SqlStatement {
  private final @Nullable String statement;
  private final List<SqlTable> sourceTables;
  private final List<SqlTable> targetTables;

  private ImmutableSqlStatement(Builder builder) {
    this.statement = builder.statement;
    if (builder.sourceTablesIsSet()) {
      initShim.sourceTables(List.copyOf(builder.sourceTables));
    }
    if (builder.targetTablesIsSet()) {
      initShim.targetTables(List.copyOf(builder.targetTables));
    }
    this.sourceTables = initShim.sourceTables();
    this.targetTables = initShim.targetTables();
    this.initShim = null;
  }

  private ImmutableSqlStatement(
      @Nullable String statement,
      List<SqlTable> sourceTables,
      List<SqlTable> targetTables) {
    this.statement = statement;
    this.sourceTables = sourceTables;
    this.targetTables = targetTables;
    this.initShim = null;
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  @SuppressWarnings("Immutable")
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "SqlStatement", generator = "Immutables")
  private final class InitShim {
    private byte sourceTablesBuildStage = STAGE_UNINITIALIZED;
    private List<SqlTable> sourceTables;

    List<SqlTable> sourceTables() {
      if (sourceTablesBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (sourceTablesBuildStage == STAGE_UNINITIALIZED) {
        sourceTablesBuildStage = STAGE_INITIALIZING;
        this.sourceTables = List.copyOf(ImmutableSqlStatement.this.sourceTablesInitialize());
        sourceTablesBuildStage = STAGE_INITIALIZED;
      }
      return this.sourceTables;
    }

    void sourceTables(List<SqlTable> sourceTables) {
      this.sourceTables = sourceTables;
      sourceTablesBuildStage = STAGE_INITIALIZED;
    }
    private byte targetTablesBuildStage = STAGE_UNINITIALIZED;
    private List<SqlTable> targetTables;

    List<SqlTable> targetTables() {
      if (targetTablesBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (targetTablesBuildStage == STAGE_UNINITIALIZED) {
        targetTablesBuildStage = STAGE_INITIALIZING;
        this.targetTables = List.copyOf(ImmutableSqlStatement.this.targetTablesInitialize());
        targetTablesBuildStage = STAGE_INITIALIZED;
      }
      return this.targetTables;
    }

    void targetTables(List<SqlTable> targetTables) {
      this.targetTables = targetTables;
      targetTablesBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (sourceTablesBuildStage == STAGE_INITIALIZING) attributes.add("sourceTables");
      if (targetTablesBuildStage == STAGE_INITIALIZING) attributes.add("targetTables");
      return "Cannot build SqlStatement, attribute initializers form cycle " + attributes;
    }
  }

  private List<SqlTable> sourceTablesInitialize() {
    return SqlStatement.super.sourceTables();
  }

  private List<SqlTable> targetTablesInitialize() {
    return SqlStatement.super.targetTables();
  }

  /**
   * {@inheritDoc}
   * @return A value or absent if not set
   */
  @Override
  public @Nullable String statement() {
    return statement;
  }

  /**
   * {@inheritDoc}
   * @return An immutable list of source tables
   */
  @Override
  public List<SqlTable> sourceTables() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.sourceTables()
        : this.sourceTables;
  }

  /**
   * {@inheritDoc}
   * @return An immutable list of target tables
   */
  @Override
  public List<SqlTable> targetTables() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.targetTables()
        : this.targetTables;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSqlStatement} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@javax.annotation.Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSqlStatement
        && equalTo(0, (ImmutableSqlStatement) another);
  }

  private boolean equalTo(int synthetic, ImmutableSqlStatement another) {
    return Objects.equals(statement, another.statement)
        && sourceTables.equals(another.sourceTables)
        && targetTables.equals(another.targetTables);
  }

  /**
   * Computes a hash code from attributes: {@code statement}, {@code sourceTables}, {@code targetTables}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(statement);
    h += (h << 5) + sourceTables.hashCode();
    h += (h << 5) + targetTables.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code SqlStatement} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return SqlStatement.class.getSimpleName()
        + "{"
        + "statement=" + statement
        + ", sourceTables=" + sourceTables
        + ", targetTables=" + targetTables
        + "}";
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SqlStatement#statement() statement} attribute.
   * A value strict bits equality used to compare attribute values.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for statement (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSqlStatement withStatement(@Nullable String value) {
    if (Objects.equals(this.statement, value)) return this;
    return new ImmutableSqlStatement(value, this.sourceTables, this.targetTables);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link SqlStatement#sourceTables() sourceTables}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSqlStatement withSourceTables(SqlTable... elements) {
    List<SqlTable> newValue = List.of(elements);
    return new ImmutableSqlStatement(this.statement, newValue, this.targetTables);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link SqlStatement#sourceTables() sourceTables}.
   * A shallow reference equality check is used to prevent copying if the same list instance is passed as parameter.
   * @param elements An iterable of sourceTables elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSqlStatement withSourceTables(Iterable<? extends SqlTable> elements) {
    if (this.sourceTables == elements) return this;
    List<SqlTable> newValue = elements instanceof Collection
        ? List.copyOf((Collection<? extends SqlTable>) elements)
        : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableSqlStatement(this.statement, newValue, this.targetTables);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link SqlStatement#targetTables() targetTables}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSqlStatement withTargetTables(SqlTable... elements) {
    List<SqlTable> newValue = List.of(elements);
    return new ImmutableSqlStatement(this.statement, this.sourceTables, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link SqlStatement#targetTables() targetTables}.
   * A shallow reference equality check is used to prevent copying if the same list instance is passed as parameter.
   * @param elements An iterable of targetTables elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSqlStatement withTargetTables(Iterable<? extends SqlTable> elements) {
    if (this.targetTables == elements) return this;
    List<SqlTable> newValue = elements instanceof Collection
        ? List.copyOf((Collection<? extends SqlTable>) elements)
        : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableSqlStatement(this.statement, this.sourceTables, newValue);
  }

  /**
   * Creates an immutable copy of a {@link SqlStatement} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SqlStatement instance
   */
  public static ImmutableSqlStatement copyOf(SqlStatement instance) {
    if (instance instanceof ImmutableSqlStatement) {
      return (ImmutableSqlStatement) instance;
    }
    return ImmutableSqlStatement.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSqlStatement ImmutableSqlStatement}.
   * <pre>
   * ImmutableSqlStatement.builder()
   *    .statement(String | null) // nullable {@link SqlStatement#statement() statement}
   *    .addSourceTables|addAllSourceTables(almero.connector.commons.sql.parser.SqlTable) // {@link SqlStatement#sourceTables() sourceTables} elements
   *    .addTargetTables|addAllTargetTables(almero.connector.commons.sql.parser.SqlTable) // {@link SqlStatement#targetTables() targetTables} elements
   *    .build();
   * </pre>
   * @return A new ImmutableSqlStatement builder
   */
  public static ImmutableSqlStatement.Builder builder() {
    return new ImmutableSqlStatement.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSqlStatement ImmutableSqlStatement}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "SqlStatement", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long OPT_BIT_SOURCE_TABLES = 0x1L;
    private static final long OPT_BIT_TARGET_TABLES = 0x2L;
    private long optBits;

    private @javax.annotation.Nullable String statement;
    private List<SqlTable> sourceTables = new ArrayList<SqlTable>();
    private List<SqlTable> targetTables = new ArrayList<SqlTable>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SqlStatement} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SqlStatement instance) {
      Objects.requireNonNull(instance, "instance");
      @Nullable String statementValue = instance.statement();
      if (statementValue != null) {
        statement(statementValue);
      }
      addAllSourceTables(instance.sourceTables());
      addAllTargetTables(instance.targetTables());
      return this;
    }

    /**
     * Initializes the value for the {@link SqlStatement#statement() statement} attribute.
     * @param statement The value for statement (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder statement(@Nullable String statement) {
      this.statement = statement;
      return this;
    }

    /**
     * Adds one element to {@link SqlStatement#sourceTables() sourceTables} list.
     * @param element A sourceTables element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addSourceTables(SqlTable element) {
      this.sourceTables.add(Objects.requireNonNull(element, "sourceTables element"));
      optBits |= OPT_BIT_SOURCE_TABLES;
      return this;
    }

    /**
     * Adds elements to {@link SqlStatement#sourceTables() sourceTables} list.
     * @param elements An array of sourceTables elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addSourceTables(SqlTable... elements) {
      for (SqlTable element : elements) {
        this.sourceTables.add(Objects.requireNonNull(element, "sourceTables element"));
      }
      optBits |= OPT_BIT_SOURCE_TABLES;
      return this;
    }


    /**
     * Sets or replaces all elements for {@link SqlStatement#sourceTables() sourceTables} list.
     * @param elements An iterable of sourceTables elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder sourceTables(Iterable<? extends SqlTable> elements) {
      this.sourceTables.clear();
      return addAllSourceTables(elements);
    }

    /**
     * Adds elements to {@link SqlStatement#sourceTables() sourceTables} list.
     * @param elements An iterable of sourceTables elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllSourceTables(Iterable<? extends SqlTable> elements) {
      for (SqlTable element : elements) {
        this.sourceTables.add(Objects.requireNonNull(element, "sourceTables element"));
      }
      optBits |= OPT_BIT_SOURCE_TABLES;
      return this;
    }

    /**
     * Adds one element to {@link SqlStatement#targetTables() targetTables} list.
     * @param element A targetTables element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addTargetTables(SqlTable element) {
      this.targetTables.add(Objects.requireNonNull(element, "targetTables element"));
      optBits |= OPT_BIT_TARGET_TABLES;
      return this;
    }

    /**
     * Adds elements to {@link SqlStatement#targetTables() targetTables} list.
     * @param elements An array of targetTables elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addTargetTables(SqlTable... elements) {
      for (SqlTable element : elements) {
        this.targetTables.add(Objects.requireNonNull(element, "targetTables element"));
      }
      optBits |= OPT_BIT_TARGET_TABLES;
      return this;
    }


    /**
     * Sets or replaces all elements for {@link SqlStatement#targetTables() targetTables} list.
     * @param elements An iterable of targetTables elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder targetTables(Iterable<? extends SqlTable> elements) {
      this.targetTables.clear();
      return addAllTargetTables(elements);
    }

    /**
     * Adds elements to {@link SqlStatement#targetTables() targetTables} list.
     * @param elements An iterable of targetTables elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllTargetTables(Iterable<? extends SqlTable> elements) {
      for (SqlTable element : elements) {
        this.targetTables.add(Objects.requireNonNull(element, "targetTables element"));
      }
      optBits |= OPT_BIT_TARGET_TABLES;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSqlStatement ImmutableSqlStatement}.
     * @return An immutable instance of SqlStatement
     * @throws java.lang.IllegalStateException if attribute initializers form a cycle
     */
    public ImmutableSqlStatement build() {
      return new ImmutableSqlStatement(this);
    }

    private boolean sourceTablesIsSet() {
      return (optBits & OPT_BIT_SOURCE_TABLES) != 0;
    }

    private boolean targetTablesIsSet() {
      return (optBits & OPT_BIT_TARGET_TABLES) != 0;
    }
  }
}
