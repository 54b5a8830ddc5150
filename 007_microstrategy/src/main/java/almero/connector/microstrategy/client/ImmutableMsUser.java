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
 * user information
 */
@Generated(from = "MsUser", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsUser implements MsUser {
  private final String id;
  private final String name;
  private final @Nullable String defaultEmailAddress;

  private ImmutableMsUser(String id, String name, @Nullable String defaultEmailAddress) {
    this.id = id;
    this.name = name;
    this.defaultEmailAddress = defaultEmailAddress;
  }

  /**
   * user id
   * @return The value of the {@code id} attribute
   */
  @JsonProperty("id")
  @Override
  public String getId() {
    return id;
  }

  /**
   * user name
   * @return The value of the {@code name} attribute
   */
  @JsonProperty("name")
  @Override
  public String getName() {
    return name;
  }

  /**
   * user default email address
   * @return The value of the {@code defaultEmailAddress} attribute
   */
  @JsonProperty("defaultEmailAddress")
  @Override
  public @Nullable String getDefaultEmailAddress() {
    return defaultEmailAddress;
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsUser#getId() id} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsUser withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsUser(newValue, this.name, this.defaultEmailAddress);
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsUser#getName() name} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsUser withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableMsUser(this.id, newValue, this.defaultEmailAddress);
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsUser#getDefaultEmailAddress() defaultEmailAddress} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for defaultEmailAddress (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsUser withDefaultEmailAddress(@Nullable String value) {
    if (Objects.equals(this.defaultEmailAddress, value)) return this;
    return new ImmutableMsUser(this.id, this.name, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsUser} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsUser
        && equalTo(0, (ImmutableMsUser) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsUser another) {
    return id.equals(another.id)
        && name.equals(another.name)
        && Objects.equals(defaultEmailAddress, another.defaultEmailAddress);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code defaultEmailAddress}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + name.hashCode();
    h += (h << 5) + Objects.hashCode(defaultEmailAddress);
    return h;
  }

  /**
   * Prints the immutable value {@code MsUser} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsUser{"
        + "id=" + id
        + ", name=" + name
        + ", defaultEmailAddress=" + defaultEmailAddress
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsUser", generator = "Immutables")
  static final class Json implements MsUser {
    String id;
    String name;
    String defaultEmailAddress;

    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
      this.name = name;
    }

    @JsonProperty("defaultEmailAddress")
    public void setDefaultEmailAddress(@Nullable String defaultEmailAddress) {
      this.defaultEmailAddress = defaultEmailAddress;
    }

    @Override
    public String getId() { throw new UnsupportedOperationException(); }

    @Override
    public String getName() { throw new UnsupportedOperationException(); }

    @Override
    public String getDefaultEmailAddress() { throw new UnsupportedOperationException(); }
  }

  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsUser fromJson(Json json) {
    ImmutableMsUser.Builder builder = ImmutableMsUser.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.defaultEmailAddress != null) {
      builder.defaultEmailAddress(json.defaultEmailAddress);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsUser} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsUser instance
   */
  public static ImmutableMsUser copyOf(MsUser instance) {
    if (instance instanceof ImmutableMsUser) {
      return (ImmutableMsUser) instance;
    }
    return ImmutableMsUser.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsUser ImmutableMsUser}.
   * <pre>
   * ImmutableMsUser.builder()
   *    .id(String) // required {@link MsUser#getId() id}
   *    .name(String) // required {@link MsUser#getName() name}
   *    .defaultEmailAddress(String | null) // nullable {@link MsUser#getDefaultEmailAddress() defaultEmailAddress}
   *    .build();
   * </pre>
   * @return A new ImmutableMsUser builder
   */
  public static ImmutableMsUser.Builder builder() {
    return new ImmutableMsUser.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsUser ImmutableMsUser}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsUser", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_NAME = 0x2L;
    private long initBits = 0x3L;

    private String id;
    private String name;
    private String defaultEmailAddress;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsUser} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsUser instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      name(instance.getName());
      @Nullable String defaultEmailAddressValue = instance.getDefaultEmailAddress();
      if (defaultEmailAddressValue != null) {
        defaultEmailAddress(defaultEmailAddressValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsUser#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final Builder id(String id) {
      this.id = Objects.requireNonNull(id, "id");
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link MsUser#getName() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(String name) {
      this.name = Objects.requireNonNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link MsUser#getDefaultEmailAddress() defaultEmailAddress} attribute.
     * @param defaultEmailAddress The value for defaultEmailAddress (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("defaultEmailAddress")
    public final Builder defaultEmailAddress(@Nullable String defaultEmailAddress) {
      this.defaultEmailAddress = defaultEmailAddress;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsUser ImmutableMsUser}.
     * @return An immutable instance of MsUser
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableMsUser build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsUser(id, name, defaultEmailAddress);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      return "Cannot build MsUser, some of required attributes are not set " + attributes;
    }
  }
}
