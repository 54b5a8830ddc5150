package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * a table
 */
@Generated(from = "MsTable", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsTable implements MsTable {
  private final MsPhysicalTable physicalTable;
  private final @Nullable MsDatasource primaryDataSource;

  private ImmutableMsTable(MsPhysicalTable physicalTable, @Nullable MsDatasource primaryDataSource) {
    this.physicalTable = physicalTable;
    this.primaryDataSource = primaryDataSource;
  }

  /**
   * a table
   * @return The value of the {@code physicalTable} attribute
   */
  @JsonProperty("physicalTable")
  @Override
  public MsPhysicalTable getPhysicalTable() {
    return physicalTable;
  }

  /**
   * @return The value of the {@code primaryDataSource} attribute
   */
  @JsonProperty("primaryDataSource")
  @Override
  public @Nullable MsDatasource getPrimaryDataSource() {
    return primaryDataSource;
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsTable#getPhysicalTable() physicalTable} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for physicalTable
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsTable withPhysicalTable(MsPhysicalTable value) {
    if (this.physicalTable == value) return this;
    MsPhysicalTable newValue = Objects.requireNonNull(value, "physicalTable");
    return new ImmutableMsTable(newValue, this.primaryDataSource);
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsTable#getPrimaryDataSource() primaryDataSource} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for primaryDataSource (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsTable withPrimaryDataSource(@Nullable MsDatasource value) {
    if (this.primaryDataSource == value) return this;
    return new ImmutableMsTable(this.physicalTable, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsTable} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsTable
        && equalTo(0, (ImmutableMsTable) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsTable another) {
    return physicalTable.equals(another.physicalTable)
        && Objects.equals(primaryDataSource, another.primaryDataSource);
  }

  /**
   * Computes a hash code from attributes: {@code physicalTable}, {@code primaryDataSource}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + physicalTable.hashCode();
    h += (h << 5) + Objects.hashCode(primaryDataSource);
    return h;
  }

  /**
   * Prints the immutable value {@code MsTable} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsTable{"
        + "physicalTable=" + physicalTable
        + ", primaryDataSource=" + primaryDataSource
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsTable", generator = "Immutables")
  static final class Json implements MsTable {
    MsPhysicalTable physicalTable;
    MsDatasource primaryDataSource;

    @JsonProperty("physicalTable")
    public void setPhysicalTable(MsPhysicalTable physicalTable) {
      this.physicalTable = physicalTable;
    }

    @JsonProperty("primaryDataSource")
    public void setPrimaryDataSource(@Nullable MsDatasource primaryDataSource) {
      this.primaryDataSource = primaryDataSource;
    }

    @Override
    public MsPhysicalTable getPhysicalTable() { throw new UnsupportedOperationException(); }

    @Override
    public MsDatasource getPrimaryDataSource() { throw new UnsupportedOperationException(); }
  }

  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsTable fromJson(Json json) {
    ImmutableMsTable.Builder builder = ImmutableMsTable.builder();
    if (json.physicalTable != null) {
      builder.physicalTable(json.physicalTable);
    }
    if (json.primaryDataSource != null) {
      builder.primaryDataSource(json.primaryDataSource);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsTable} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsTable instance
   */
  public static ImmutableMsTable copyOf(MsTable instance) {
    if (instance instanceof ImmutableMsTable) {
      return (ImmutableMsTable) instance;
    }
    return ImmutableMsTable.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsTable ImmutableMsTable}.
   * <pre>
   * ImmutableMsTable.builder()
   *    .physicalTable(almero.connector.microstrategy.client.MsPhysicalTable) // required {@link MsTable#getPhysicalTable() physicalTable}
   *    .primaryDataSource(almero.connector.microstrategy.client.MsDatasource | null) // nullable {@link MsTable#getPrimaryDataSource() primaryDataSource}
   *    .build();
   * </pre>
   * @return A new ImmutableMsTable builder
   */
  public static ImmutableMsTable.Builder builder() {
    return new ImmutableMsTable.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsTable ImmutableMsTable}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsTable", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_PHYSICAL_TABLE = 0x1L;
    private long initBits = 0x1L;

    private MsPhysicalTable physicalTable;
    private MsDatasource primaryDataSource;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsTable} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsTable instance) {
      Objects.requireNonNull(instance, "instance");
      physicalTable(instance.getPhysicalTable());
      @Nullable MsDatasource primaryDataSourceValue = instance.getPrimaryDataSource();
      if (primaryDataSourceValue != null) {
        primaryDataSource(primaryDataSourceValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsTable#getPhysicalTable() physicalTable} attribute.
     * @param physicalTable The value for physicalTable 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("physicalTable")
    public final Builder physicalTable(MsPhysicalTable physicalTable) {
      this.physicalTable = Objects.requireNonNull(physicalTable, "physicalTable");
      initBits &= ~INIT_BIT_PHYSICAL_TABLE;
      return this;
    }

    /**
     * Initializes the value for the {@link MsTable#getPrimaryDataSource() primaryDataSource} attribute.
     * @param primaryDataSource The value for primaryDataSource (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("primaryDataSource")
    public final Builder primaryDataSource(@Nullable MsDatasource primaryDataSource) {
      this.primaryDataSource = primaryDataSource;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsTable ImmutableMsTable}.
     * @return An immutable instance of MsTable
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableMsTable build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsTable(physicalTable, primaryDataSource);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_PHYSICAL_TABLE) != 0) attributes.add("physicalTable");
      return "Cannot build MsTable, some of required attributes are not set " + attributes;
    }
  }
}
