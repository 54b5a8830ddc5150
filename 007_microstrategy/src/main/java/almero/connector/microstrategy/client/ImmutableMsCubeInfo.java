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

@Generated(from = "MsCubeInfo", generator = "Immutables")
public final class ImmutableMsCubeInfo implements MsCubeInfo {
  private final String id;
  private final @Nullable String name;
  private final @Nullable String n;
  private final MsCubeDefinition definition;

  private ImmutableMsCubeInfo(
      String id,
      @Nullable String name,
      @Nullable String n,
      MsCubeDefinition definition) {
    this.id = id;
    this.name = name;
    this.n = n;
    this.definition = definition;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @JsonProperty("id")
  @Override
  public String getId() {
    return id;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Nullable
  @JsonProperty("name")
  @Override
  public String getName() {
    return name;
  }

  /**
   * @return The value of the {@code n} attribute
   */
  @Nullable
  @JsonProperty("n")
  @Override
  public String getN() {
    return n;
  }

  /**
   * @return The value of the {@code definition} attribute
   */
  @JsonProperty("definition")
  @Override
  public MsCubeDefinition getDefinition() {
    return definition;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsCubeInfo#getId() id} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsCubeInfo withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsCubeInfo(newValue, this.name, this.n, this.definition);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link MsCubeInfo#getName() name} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value The value for name
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsCubeInfo withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsCubeInfo(this.id, value, this.n, this.definition);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link MsCubeInfo#getN() n} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value The value for n
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsCubeInfo withN(@Nullable String value) {
    if (Objects.equals(this.n, value)) return this;
    return new ImmutableMsCubeInfo(this.id, this.name, value, this.definition);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsCubeInfo#getDefinition() definition} attribute.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for definition
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsCubeInfo withDefinition(MsCubeDefinition value) {
    if (this.definition == value) return this;
    MsCubeDefinition newValue = Objects.requireNonNull(value, "definition");
    return new ImmutableMsCubeInfo(this.id, this.name, this.n, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsCubeInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsCubeInfo
        && equalTo(0, (ImmutableMsCubeInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsCubeInfo another) {
    return id.equals(another.id)
        && Objects.equals(name, another.name)
        && Objects.equals(n, another.n)
        && definition.equals(another.definition);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code n}, {@code definition}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + Objects.hashCode(n);
    h += (h << 5) + definition.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsCubeInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsCubeInfo{"
        + "id=" + id
        + ", name=" + name
        + ", n=" + n
        + ", definition=" + definition
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsCubeInfo", generator = "Immutables")
  static final class Json implements MsCubeInfo {
    String id;
    String name;
    String n;
    MsCubeDefinition definition;
    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }
    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }
    @JsonProperty("n")
    public void setN(@Nullable String n) {
      this.n = n;
    }
    @JsonProperty("definition")
    public void setDefinition(MsCubeDefinition definition) {
      this.definition = definition;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public String getN() { throw new UnsupportedOperationException(); }
    @Override
    public MsCubeDefinition getDefinition() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindings-supporting MsCubeInfo
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsCubeInfo fromJson(Json json) {
    Builder builder = ImmutableMsCubeInfo.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.n != null) {
      builder.n(json.n);
    }
    if (json.definition != null) {
      builder.definition(json.definition);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsCubeInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsCubeInfo instance
   */
  public static ImmutableMsCubeInfo copyOf(MsCubeInfo instance) {
    if (instance instanceof ImmutableMsCubeInfo) {
      return (ImmutableMsCubeInfo) instance;
    }
    return ImmutableMsCubeInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsCubeInfo ImmutableMsCubeInfo}.
   * <pre>
   * ImmutableMsCubeInfo.builder()
   *    .id(String) // required {@link MsCubeInfo#getId() id}
   *    .name(String | null) // nullable {@link MsCubeInfo#getName() name}
   *    .n(String | null) // nullable {@link MsCubeInfo#getN() n}
   *    .definition(almero.connector.microstrategy.client.MsCubeDefinition) // required {@link MsCubeInfo#getDefinition() definition}
   *    .build();
   * </pre>
   * @return A new ImmutableMsCubeInfo builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsCubeInfo ImmutableMsCubeInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsCubeInfo", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_DEFINITION = 0x2L;
    private long initBits = 0x3L;

    private String id;
    private String name;
    private String n;
    private MsCubeDefinition definition;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsCubeInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsCubeInfo instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      @Nullable String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      @Nullable String nValue = instance.getN();
      if (nValue != null) {
        n(nValue);
      }
      definition(instance.getDefinition());
      return this;
    }

    /**
     * Initializes the value for the {@link MsCubeInfo#getId() id} attribute.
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
     * Initializes the value for the {@link MsCubeInfo#getName() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link MsCubeInfo#getN() n} attribute.
     * @param n The value for n (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("n")
    public final Builder n(@Nullable String n) {
      this.n = n;
      return this;
    }

    /**
     * Initializes the value for the {@link MsCubeInfo#getDefinition() definition} attribute.
     * @param definition The value for definition 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("definition")
    public final Builder definition(MsCubeDefinition definition) {
      this.definition = Objects.requireNonNull(definition, "definition");
      initBits &= ~INIT_BIT_DEFINITION;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsCubeInfo ImmutableMsCubeInfo}.
     * @return An immutable instance of MsCubeInfo
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsCubeInfo build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsCubeInfo(id, name, n, definition);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_DEFINITION) != 0) attributes.add("definition");
      return "Cannot build MsCubeInfo, some of required attributes are not set " + attributes;
    }
  }
}
