package almero.connector.sas.client;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;

/**
 * Immutable implementation of {@link SasDataset}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableSasDataset.builder()}.
 */
@ParametersAreNonnullByDefault
@Generated(from = "SasDataset", generator = "Immutables")
@SuppressFBWarnings
@Immutable
public final class ImmutableSasDataset implements SasDataset {
  private final @NotNull ItemRef itemRef;
  private final @NotNull String libraryName;
  private final @NotNull String tableName;

  private ImmutableSasDataset() {
    this.itemRef = null;
    this.libraryName = null;
    this.tableName = null;
  }

  private ImmutableSasDataset(ItemRef itemRef, String libraryName, String tableName) {
    this.itemRef = itemRef;
    this.libraryName = libraryName;
    this.tableName = tableName;
  }

  /**
   * @return The value of the {@code itemRef} attribute
   */
  @Override
  public @NotNull ItemRef getItemRef() {
    return itemRef;
  }

  /**
   * @return The value of the {@code libraryName} attribute
   */
  @Override
  public @NotNull String getLibraryName() {
    return libraryName;
  }

  /**
   * @return The value of the {@code tableName} attribute
   */
  @Override
  public @NotNull String getTableName() {
    return tableName;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SasDataset#getItemRef() itemRef} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for itemRef
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSasDataset withItemRef(ItemRef value) {
    if (this.itemRef == value) return this;
    ItemRef newValue = Objects.requireNonNull(value, "itemRef");
    return new ImmutableSasDataset(newValue, this.libraryName, this.tableName);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SasDataset#getLibraryName() libraryName} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for libraryName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSasDataset withLibraryName(String value) {
    String newValue = Objects.requireNonNull(value, "libraryName");
    if (Objects.equals(this.libraryName, newValue)) return this;
    return new ImmutableSasDataset(this.itemRef, newValue, this.tableName);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SasDataset#getTableName() tableName} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tableName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSasDataset withTableName(String value) {
    String newValue = Objects.requireNonNull(value, "tableName");
    if (Objects.equals(this.tableName, newValue)) return this;
    return new ImmutableSasDataset(this.itemRef, this.libraryName, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSasDataset} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSasDataset
        && equalTo(0, (ImmutableSasDataset) another);
  }

  private boolean equalTo(int synthetic, ImmutableSasDataset another) {
    return itemRef.equals(another.itemRef)
        && libraryName.equals(another.libraryName)
        && tableName.equals(another.tableName);
  }

  /**
   * Computes a hash code from attributes: {@code itemRef}, {@code libraryName}, {@code tableName}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + itemRef.hashCode();
    h += (h << 5) + libraryName.hashCode();
    h += (h << 5) + tableName.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code SasDataset} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "SasDataset{"
        + "itemRef=" + itemRef
        + ", libraryName=" + libraryName
        + ", tableName=" + tableName
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link SasDataset} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SasDataset instance
   */
  public static ImmutableSasDataset copyOf(SasDataset instance) {
    if (instance instanceof ImmutableSasDataset) {
      return (ImmutableSasDataset) instance;
    }
    return ImmutableSasDataset.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSasDataset ImmutableSasDataset}.
   * <pre>
   * ImmutableSasDataset.builder()
   *    .itemRef(almero.connector.sas.client.ItemRef) // required {@link SasDataset#getItemRef() itemRef}
   *    .libraryName(String) // required {@link SasDataset#getLibraryName() libraryName}
   *    .tableName(String) // required {@link SasDataset#getTableName() tableName}
   *    .build();
   * </pre>
   * @return A new ImmutableSasDataset builder
   */
  public static ImmutableSasDataset.Builder builder() {
    return new ImmutableSasDataset.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSasDataset ImmutableSasDataset}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "SasDataset", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_ITEM_REF = 0x1L;
    private static final long INIT_BIT_LIBRARY_NAME = 0x2L;
    private static final long INIT_BIT_TABLE_NAME = 0x4L;
    private long initBits = 0x7L;

    private @Nullable ItemRef itemRef;
    private @Nullable String libraryName;
    private @Nullable String tableName;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SasDataset} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SasDataset instance) {
      Objects.requireNonNull(instance, "instance");
      itemRef(instance.getItemRef());
      libraryName(instance.getLibraryName());
      tableName(instance.getTableName());
      return this;
    }

    /**
     * Initializes the value for the {@link SasDataset#getItemRef() itemRef} attribute.
     * @param itemRef The value for itemRef 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder itemRef(ItemRef itemRef) {
      this.itemRef = Objects.requireNonNull(itemRef, "itemRef");
      initBits &= ~INIT_BIT_ITEM_REF;
      return this;
    }

    /**
     * Initializes the value for the {@link SasDataset#getLibraryName() libraryName} attribute.
     * @param libraryName The value for libraryName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder libraryName(String libraryName) {
      this.libraryName = Objects.requireNonNull(libraryName, "libraryName");
      initBits &= ~INIT_BIT_LIBRARY_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link SasDataset#getTableName() tableName} attribute.
     * @param tableName The value for tableName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder tableName(String tableName) {
      this.tableName = Objects.requireNonNull(tableName, "tableName");
      initBits &= ~INIT_BIT_TABLE_NAME;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSasDataset ImmutableSasDataset}.
     * @return An immutable instance of SasDataset
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableSasDataset build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSasDataset(itemRef, libraryName, tableName);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ITEM_REF) != 0) attributes.add("itemRef");
      if ((initBits & INIT_BIT_LIBRARY_NAME) != 0) attributes.add("libraryName");
      if ((initBits & INIT_BIT_TABLE_NAME) != 0) attributes.add("tableName");
      return "Cannot build SasDataset, some of required attributes are not set " + attributes;
    }
  }
}
