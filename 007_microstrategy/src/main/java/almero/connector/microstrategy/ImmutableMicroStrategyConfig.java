package almero.connector.microstrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link MicroStrategyConfig}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMicroStrategyConfig.builder()}.
 */
@Generated(from = "MicroStrategyConfig", generator = "Immutables")
public final class ImmutableMicroStrategyConfig
    implements MicroStrategyConfig {
  private final String connectionCode;
  private final ItemFilter itemFilter;
  private final @Nullable Integer dossierCategoryLevel;
  private final boolean lineageEnabled;
  private final boolean multiCatalogEnabled;

  private ImmutableMicroStrategyConfig(
      String connectionCode,
      ItemFilter itemFilter,
      @Nullable Integer dossierCategoryLevel,
      boolean lineageEnabled,
      boolean multiCatalogEnabled) {
    this.connectionCode = connectionCode;
    this.itemFilter = itemFilter;
    this.dossierCategoryLevel = dossierCategoryLevel;
    this.lineageEnabled = lineageEnabled;
    this.multiCatalogEnabled = multiCatalogEnabled;
  }

  @Override
  public String getConnectionCode() {
    return connectionCode;
  }

  @Override
  public ItemFilter getItemFilter() {
    return itemFilter;
  }

  @Override
  public @Nullable Integer getDossierCategoryLevel() {
    return dossierCategoryLevel;
  }

  @Override
  public boolean isLineageEnabled() {
    return lineageEnabled;
  }

  @Override
  public boolean isMultiCatalogEnabled() {
    return multiCatalogEnabled;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MicroStrategyConfig#getConnectionCode() connectionCode} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for connectionCode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMicroStrategyConfig withConnectionCode(String value) {
    String newValue = Objects.requireNonNull(value, "connectionCode");
    if (this.connectionCode.equals(newValue)) return this;
    return new ImmutableMicroStrategyConfig(newValue, this.itemFilter, this.dossierCategoryLevel, this.lineageEnabled, this.multiCatalogEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MicroStrategyConfig#getItemFilter() itemFilter} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for itemFilter
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMicroStrategyConfig withItemFilter(ItemFilter value) {
    if (this.itemFilter == value) return this;
    ItemFilter newValue = Objects.requireNonNull(value, "itemFilter");
    return new ImmutableMicroStrategyConfig(this.connectionCode, newValue, this.dossierCategoryLevel, this.lineageEnabled, this.multiCatalogEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MicroStrategyConfig#getDossierCategoryLevel() dossierCategoryLevel} attribute (can be {@code null}).
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dossierCategoryLevel (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMicroStrategyConfig withDossierCategoryLevel(@Nullable Integer value) {
    if (Objects.equals(this.dossierCategoryLevel, value)) return this;
    return new ImmutableMicroStrategyConfig(this.connectionCode, this.itemFilter, value, this.lineageEnabled, this.multiCatalogEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MicroStrategyConfig#isLineageEnabled() lineageEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for lineageEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMicroStrategyConfig withLineageEnabled(boolean value) {
    if (this.lineageEnabled == value) return this;
    return new ImmutableMicroStrategyConfig(this.connectionCode, this.itemFilter, this.dossierCategoryLevel, value, this.multiCatalogEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MicroStrategyConfig#isMultiCatalogEnabled() multiCatalogEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for multiCatalogEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMicroStrategyConfig withMultiCatalogEnabled(boolean value) {
    if (this.multiCatalogEnabled == value) return this;
    return new ImmutableMicroStrategyConfig(this.connectionCode, this.itemFilter, this.dossierCategoryLevel, this.lineageEnabled, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMicroStrategyConfig} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMicroStrategyConfig
        && equalTo(0, (ImmutableMicroStrategyConfig) another);
  }

  private boolean equalTo(int synthetic, ImmutableMicroStrategyConfig another) {
    return connectionCode.equals(another.connectionCode)
        && itemFilter.equals(another.itemFilter)
        && Objects.equals(dossierCategoryLevel, another.dossierCategoryLevel)
        && lineageEnabled == another.lineageEnabled
        && multiCatalogEnabled == another.multiCatalogEnabled;
  }

  /**
   * Computes a hash code from attributes: {@code connectionCode}, {@code itemFilter}, {@code dossierCategoryLevel}, {@code lineageEnabled}, {@code multiCatalogEnabled}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + connectionCode.hashCode();
    h += (h << 5) + itemFilter.hashCode();
    h += (h << 5) + Objects.hashCode(dossierCategoryLevel);
    h += (h << 5) + Boolean.hashCode(lineageEnabled);
    h += (h << 5) + Boolean.hashCode(multiCatalogEnabled);
    return h;
  }

  /**
   * Prints the immutable value {@code MicroStrategyConfig} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MicroStrategyConfig{"
        + "connectionCode=" + connectionCode
        + ", itemFilter=" + itemFilter
        + ", dossierCategoryLevel=" + dossierCategoryLevel
        + ", lineageEnabled=" + lineageEnabled
        + ", multiCatalogEnabled=" + multiCatalogEnabled
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MicroStrategyConfig} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MicroStrategyConfig instance
   */
  public static ImmutableMicroStrategyConfig copyOf(MicroStrategyConfig instance) {
    if (instance instanceof ImmutableMicroStrategyConfig) {
      return (ImmutableMicroStrategyConfig) instance;
    }
    return ImmutableMicroStrategyConfig.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMicroStrategyConfig ImmutableMicroStrategyConfig}.
   * <pre>
   * ImmutableMicroStrategyConfig.builder()
   *    .connectionCode(String) // required {@link MicroStrategyConfig#getConnectionCode() connectionCode}
   *    .itemFilter(almero.connector.microstrategy.ItemFilter) // required {@link MicroStrategyConfig#getItemFilter() itemFilter}
   *    .dossierCategoryLevel(Integer | null) // nullable {@link MicroStrategyConfig#getDossierCategoryLevel() dossierCategoryLevel}
   *    .lineageEnabled(boolean) // required {@link MicroStrategyConfig#isLineageEnabled() lineageEnabled}
   *    .multiCatalogEnabled(boolean) // required {@link MicroStrategyConfig#isMultiCatalogEnabled() multiCatalogEnabled}
   *    .build();
   * </pre>
   * @return A new ImmutableMicroStrategyConfig builder
   */
  public static ImmutableMicroStrategyConfig.Builder builder() {
    return new ImmutableMicroStrategyConfig.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMicroStrategyConfig ImmutableMicroStrategyConfig}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MicroStrategyConfig", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_CONNECTION_CODE = 0x1L;
    private static final long INIT_BIT_ITEM_FILTER = 0x2L;
    private static final long INIT_BIT_LINEAGE_ENABLED = 0x4L;
    private static final long INIT_BIT_MULTI_CATALOG_ENABLED = 0x8L;
    private long initBits = 0xfL;

    private String connectionCode;
    private ItemFilter itemFilter;
    private Integer dossierCategoryLevel;
    private boolean lineageEnabled;
    private boolean multiCatalogEnabled;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code almero.connector.microstrategy.MicroStrategyConfig} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MicroStrategyConfig instance) {
      Objects.requireNonNull(instance, "instance");
      connectionCode(instance.getConnectionCode());
      itemFilter(instance.getItemFilter());
      @Nullable Integer dossierCategoryLevelValue = instance.getDossierCategoryLevel();
      if (dossierCategoryLevelValue != null) {
        dossierCategoryLevel(dossierCategoryLevelValue);
      }
      lineageEnabled(instance.isLineageEnabled());
      multiCatalogEnabled(instance.isMultiCatalogEnabled());
      return this;
    }

    /**
     * Initializes the value for the {@link MicroStrategyConfig#getConnectionCode() connectionCode} attribute.
     * @param connectionCode The value for connectionCode 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder connectionCode(String connectionCode) {
      this.connectionCode = Objects.requireNonNull(connectionCode, "connectionCode");
      initBits &= ~INIT_BIT_CONNECTION_CODE;
      return this;
    }

    /**
     * Initializes the value for the {@link MicroStrategyConfig#getItemFilter() itemFilter} attribute.
     * @param itemFilter The value for itemFilter 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder itemFilter(ItemFilter itemFilter) {
      this.itemFilter = Objects.requireNonNull(itemFilter, "itemFilter");
      initBits &= ~INIT_BIT_ITEM_FILTER;
      return this;
    }

    /**
     * Initializes the value for the {@link MicroStrategyConfig#getDossierCategoryLevel() dossierCategoryLevel} attribute.
     * @param dossierCategoryLevel The value for dossierCategoryLevel (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder dossierCategoryLevel(@Nullable Integer dossierCategoryLevel) {
      this.dossierCategoryLevel = dossierCategoryLevel;
      return this;
    }

    /**
     * Initializes the value for the {@link MicroStrategyConfig#isLineageEnabled() lineageEnabled} attribute.
     * @param lineageEnabled The value for lineageEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder lineageEnabled(boolean lineageEnabled) {
      this.lineageEnabled = lineageEnabled;
      initBits &= ~INIT_BIT_LINEAGE_ENABLED;
      return this;
    }

    /**
     * Initializes the value for the {@link MicroStrategyConfig#isMultiCatalogEnabled() multiCatalogEnabled} attribute.
     * @param multiCatalogEnabled The value for multiCatalogEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder multiCatalogEnabled(boolean multiCatalogEnabled) {
      this.multiCatalogEnabled = multiCatalogEnabled;
      initBits &= ~INIT_BIT_MULTI_CATALOG_ENABLED;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMicroStrategyConfig ImmutableMicroStrategyConfig}.
     * @return An immutable instance of MicroStrategyConfig
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMicroStrategyConfig build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMicroStrategyConfig(connectionCode, itemFilter, dossierCategoryLevel, lineageEnabled, multiCatalogEnabled);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_CONNECTION_CODE) != 0) attributes.add("connectionCode");
      if ((initBits & INIT_BIT_ITEM_FILTER) != 0) attributes.add("itemFilter");
      if ((initBits & INIT_BIT_LINEAGE_ENABLED) != 0) attributes.add("lineageEnabled");
      if ((initBits & INIT_BIT_MULTI_CATALOG_ENABLED) != 0) attributes.add("multiCatalogEnabled");
      return "Cannot build MicroStrategyConfig, some of required attributes are not set " + attributes;
    }
  }
}
