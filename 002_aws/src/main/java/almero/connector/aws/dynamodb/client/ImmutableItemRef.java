package almero.connector.aws.dynamodb.client;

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

@ParametersAreNonnullByDefault
@Generated(from = "ItemRef", generator = "Immutables")
@SuppressFBWarnings
@Immutable
public final class ImmutableItemRef implements ItemRef {
  @NotNull
  private final String region;
  @NotNull
  private final String name;

  private ImmutableItemRef(String region, String name) {
    this.region = region;
    this.name = name;
  }

  /**
   * @return The value of the {@code region} attribute
   */
  @Override
  @NotNull
  public String getRegion() {
    return region;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  @NotNull
  public String getName() {
    return name;
  }

  /**
   * Copy the current  replacing its {@link ItemRef#getRegion() region} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for region
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableItemRef withRegion(String value) {
    String newValue = Objects.requireNonNull(value, "region");
    if (this.region.equals(newValue)) return this;
    return new ImmutableItemRef(newValue, this.name);
  }

  /**
   * Copy the current  replacing its {@link ItemRef#getName() name} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for name
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableItemRef withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableItemRef(this.region, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableItemRef} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableItemRef
        && equalTo(0, (ImmutableItemRef) another);
  }

  private boolean equalTo(@SuppressWarnings("unused") int synthetic, ImmutableItemRef another) {
    return region.equals(another.region)
        && name.equals(another.name);
  }

  /**
   * Computes a hash code from attributes: {@code region}, {@code name}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + region.hashCode();
    h += (h << 5) + name.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code ItemRef} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "ItemRef{"
        + "region=" + region
        + ", name=" + name
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link ItemRef} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable ItemRef instance
   */
  public static ImmutableItemRef copyOf(ItemRef instance) {
    if (instance instanceof ImmutableItemRef) {
      return (ImmutableItemRef) instance;
    }
    return ImmutableItemRef.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableItemRef ImmutableItemRef}.
   * <pre>
   * ImmutableItemRef.builder()
   *    .region(String) // required {@link ItemRef#getRegion() region}
   *    .name(String) // required {@link ItemRef#getName() name}
   *    .build();
   * </pre>
   * @return A new ImmutableItemRef builder
   */
  public static ImmutableItemRef.Builder builder() {
    return new ImmutableItemRef.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableItemRef ImmutableItemRef}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "ItemRef", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_REGION = 0x1L;
    private static final long INIT_BIT_NAME = 0x2L;
    private long initBits = 0x3L;

    private @Nullable String region;
    private @Nullable String name;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code ItemRef} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(ItemRef instance) {
      Objects.requireNonNull(instance, "instance");
      region(instance.getRegion());
      name(instance.getName());
      return this;
    }

    /**
     * Initializes the value for the {@link ItemRef#getRegion() region} attribute.
     * @param region The value for region 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder region(String region) {
      this.region = Objects.requireNonNull(region, "region");
      initBits &= ~INIT_BIT_REGION;
      return this;
    }

    /**
     * Initializes the value for the {@link ItemRef#getName() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = Objects.requireNonNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }

    /**
     * Builds a new {@link ImmutableItemRef ImmutableItemRef}.
     * @return An immutable instance of ItemRef
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableItemRef build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableItemRef(region, name);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_REGION) != 0) attributes.add("region");
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      return "Cannot build ItemRef, some of required attributes are not set " + attributes;
    }
  }
}
