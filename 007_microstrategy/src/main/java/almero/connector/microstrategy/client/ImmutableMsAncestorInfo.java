package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link MsAncestorInfo}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAncestorInfo.builder()}.
 */
@Generated(from = "MsAncestorInfo", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsAncestorInfo implements MsAncestorInfo {
  private final @Nullable String name;
  private final @Nullable String id;
  private final int level;

  private ImmutableMsAncestorInfo(Builder builder) {
    this.name = builder.name;
    this.id = builder.id;
    this.level = builder.levelIsSet()
        ? builder.level
        : MsAncestorInfo.super.getLevel();
  }

  private ImmutableMsAncestorInfo(
      @Nullable String name,
      @Nullable String id,
      int level) {
    this.name = name;
    this.id = id;
    this.level = level;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @JsonProperty("name")
  @Override
  public @Nullable String getName() {
    return name;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @JsonProperty("id")
  @Override
  public @Nullable String getId() {
    return id;
  }

  /**
   * @return The value of the {@code level} attribute
   */
  @JsonProperty("level")
  @Override
  public int getLevel() {
    return level;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAncestorInfo#getName() name} attribute (can be {@code null}).
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAncestorInfo withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsAncestorInfo(value, this.id, this.level);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAncestorInfo#getId() id} attribute (can be {@code null}).
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAncestorInfo withId(@Nullable String value) {
    if (Objects.equals(this.id, value)) return this;
    return new ImmutableMsAncestorInfo(this.name, value, this.level);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAncestorInfo#getLevel() level} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for level
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAncestorInfo withLevel(int value) {
    if (this.level == value) return this;
    return new ImmutableMsAncestorInfo(this.name, this.id, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAncestorInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAncestorInfo
        && equalTo(0, (ImmutableMsAncestorInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAncestorInfo another) {
    return Objects.equals(name, another.name)
        && Objects.equals(id, another.id)
        && level == another.level;
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code id}, {@code level}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + Objects.hashCode(id);
    h += (h << 5) + level;
    return h;
  }

  /**
   * Prints the immutable value {@code MsAncestorInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAncestorInfo{"
        + "name=" + name
        + ", id=" + id
        + ", level=" + level
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsAncestorInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAncestorInfo instance
   */
  public static ImmutableMsAncestorInfo copyOf(MsAncestorInfo instance) {
    if (instance instanceof ImmutableMsAncestorInfo) {
      return (ImmutableMsAncestorInfo) instance;
    }
    return ImmutableMsAncestorInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAncestorInfo ImmutableMsAncestorInfo}.
   * @return A new ImmutableMsAncestorInfo builder
   */
  public static ImmutableMsAncestorInfo.Builder builder() {
    return new ImmutableMsAncestorInfo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAncestorInfo ImmutableMsAncestorInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAncestorInfo", generator = "Immutables")
  public static final class Builder {
    private static final long OPT_BIT_LEVEL = 0x1L;
    private long optBits;

    private String name;
    private String id;
    private int level;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAncestorInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAncestorInfo instance) {
      Objects.requireNonNull(instance, "instance");
      @Nullable String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      @Nullable String idValue = instance.getId();
      if (idValue != null) {
        id(idValue);
      }
      level(instance.getLevel());
      return this;
    }

    /**
     * Initializes the value for the {@link MsAncestorInfo#getName() name} attribute (can be {@code null}).
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAncestorInfo#getId() id} attribute (can be {@code null}).
     * @param id The value for id (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAncestorInfo#getLevel() level} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link MsAncestorInfo#getLevel() level}.</em>
     * @param level The value for level 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("level")
    public final Builder level(int level) {
      this.level = level;
      optBits |= OPT_BIT_LEVEL;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAncestorInfo ImmutableMsAncestorInfo}.
     * @return An immutable instance of MsAncestorInfo
     */
    public ImmutableMsAncestorInfo build() {
      return new ImmutableMsAncestorInfo(this);
    }

    private boolean levelIsSet() {
      return (optBits & OPT_BIT_LEVEL) != 0;
    }
  }

  /**
   * Mutable holder that Jackson fills before the delegating creator builds the immutable instance.
   */
  @Deprecated
  @JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE)
  @JsonDeserialize
  @Generated(from = "MsAncestorInfo", generator = "Immutables")
  static final class Json implements MsAncestorInfo {
    String name;
    String id;
    int level;
    boolean levelIsSet;
    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }
    @JsonProperty("id")
    public void setId(@Nullable String id) {
      this.id = id;
    }
    @JsonProperty("level")
    public void setLevel(int level) {
      this.level = level;
      this.levelIsSet = true;
    }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public int getLevel() { throw new UnsupportedOperationException(); }
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  @Deprecated
  static ImmutableMsAncestorInfo fromJson(Json json) {
    Builder builder = ImmutableMsAncestorInfo.builder();
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.levelIsSet) {
      builder.level(json.level);
    }
    return builder.build();
  }
}
