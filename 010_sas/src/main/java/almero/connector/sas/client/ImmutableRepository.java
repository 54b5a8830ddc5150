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

@Generated(from = "Repository", generator = "Immutables")
@SuppressFBWarnings
@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableRepository implements Repository {
  private final @NotNull String name;
  private final @NotNull String id;
  private ImmutableRepository() {
    this.name = null;
    this.id = null;
  }
  private ImmutableRepository(
      String name,
      String id) {
    this.name = name;
    this.id = id;
  }
  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public @NotNull String getName() {
    return name;
  }
  /**
   * @return The value of the {@code id} attribute
   */
  @Override
  public @NotNull String getId() {
    return id;
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Repository#getName() name} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRepository withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (Objects.equals(this.name, newValue)) return this;
    return new ImmutableRepository(newValue, this.id);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Repository#getId() id} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRepository withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (Objects.equals(this.id, newValue)) return this;
    return new ImmutableRepository(this.name, newValue);
  }
  /**
   * This instance is equal to all instances of {@code ImmutableRepository} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableRepository
        && equalTo(0, (ImmutableRepository) another);
  }
  private boolean equalTo(int synthetic, ImmutableRepository another) {
    return name.equals(another.name)
        && id.equals(another.id);
  }
  /**
   * Computes a hash code from attributes: {@code name}, {@code id}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + name.hashCode();
    h += (h << 5) + id.hashCode();
    return h;
  }
  /**
   * Prints the immutable value {@code Repository} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Repository{"
        + "name=" + name
        + ", id=" + id
        + "}";
  }
  /**
   * Creates an immutable copy of a {@link Repository} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Repository instance
   */
  public static ImmutableRepository copyOf(Repository instance) {
    if (instance instanceof ImmutableRepository) {
      return (ImmutableRepository) instance;
    }
    return ImmutableRepository.builder()
        .from(instance)
        .build();
  }
  /**
   * Creates a builder for {@link ImmutableRepository ImmutableRepository}.
   * <pre>
   * ImmutableRepository.builder()
   *    .name(String) // required {@link Repository#getName() name}
   *    .id(String) // required {@link Repository#getId() id}
   *    .build();
   * </pre>
   * @return A new ImmutableRepository builder
   */
  public static ImmutableRepository.Builder builder() {
    return new ImmutableRepository.Builder();
  }
  /**
   * Builds instances of type {@link ImmutableRepository ImmutableRepository}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "Repository", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_NAME = 0x1L;
    private static final long INIT_BIT_ID = 0x2L;
    private long initBits = 0x3L;
    private @Nullable String name;
    private @Nullable String id;
    private Builder() {
    }
    /**
     * Fill a builder with attribute values from the provided {@code Repository} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(Repository instance) {
      Objects.requireNonNull(instance, "instance");
      name(instance.getName());
      id(instance.getId());
      return this;
    }
    /**
     * Initializes the value for the {@link Repository#getName() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = Objects.requireNonNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }
    /**
     * Initializes the value for the {@link Repository#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder id(String id) {
      this.id = Objects.requireNonNull(id, "id");
      initBits &= ~INIT_BIT_ID;
      return this;
    }
    /**
     * Builds a new {@link ImmutableRepository ImmutableRepository}.
     * @return An immutable instance of Repository
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableRepository build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableRepository(name, id);
    }
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build Repository, some of required attributes are not set " + attributes;
    }
  }
}
