package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

@Generated(from = "MsDataSetDetailInfo", generator = "Immutables")
public final class ImmutableMsDataSetDetailInfo implements MsDataSetDetailInfo {
  private final @Nullable String id;
  private final @Nullable String name;
  private final List<MsBaseObjectInfo> availableObjects;

  private ImmutableMsDataSetDetailInfo(
      @Nullable String id,
      @Nullable String name,
      List<MsBaseObjectInfo> availableObjects) {
    this.id = id;
    this.name = name;
    this.availableObjects = availableObjects;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @Nullable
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
   * @return The value of the {@code availableObjects} attribute
   */
  @JsonProperty("availableObjects")
  @Override
  public List<MsBaseObjectInfo> getAvailableObjects() {
    return availableObjects;
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link MsDataSetDetailInfo#getId() id} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value The value for id
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDataSetDetailInfo withId(@Nullable String value) {
    if (Objects.equals(this.id, value)) return this;
    return new ImmutableMsDataSetDetailInfo(value, this.name, this.availableObjects);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link MsDataSetDetailInfo#getName() name} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value The value for name
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDataSetDetailInfo withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsDataSetDetailInfo(this.id, value, this.availableObjects);
  }

  /**
   * Copy the current immutable object with elements that replace the content of
   * {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects}.
   * A value is required, but an empty array is allowed.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   * @see MsDataSetDetailInfo#getAvailableObjects()
   * @throws java.lang.NullPointerException 
   *         if {@code elements} is null or contains a null value
   */
  public final ImmutableMsDataSetDetailInfo withAvailableObjects(MsBaseObjectInfo... elements) {
    List<MsBaseObjectInfo> newValue = List.of(elements);
    return new ImmutableMsDataSetDetailInfo(this.id, this.name, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of
   * {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects}.
   * A value is required, but an empty iterable is allowed.
   * @param elements An iterable of availableObjects elements to set
   * @return A modified copy of {@code this} object
   * @see MsDataSetDetailInfo#getAvailableObjects()
   * @throws java.lang.NullPointerException 
   *         if {@code elements} is null or contains a null value
   */
  public final ImmutableMsDataSetDetailInfo withAvailableObjects(Iterable<? extends MsBaseObjectInfo> elements) {
    if (this.availableObjects == elements) return this;
    List<MsBaseObjectInfo> newValue = elements instanceof Collection<?> ? List.copyOf((Collection<? extends MsBaseObjectInfo>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsDataSetDetailInfo(this.id, this.name, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsDataSetDetailInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsDataSetDetailInfo
        && equalTo(0, (ImmutableMsDataSetDetailInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsDataSetDetailInfo another) {
    return Objects.equals(id, another.id)
        && Objects.equals(name, another.name)
        && availableObjects.equals(another.availableObjects);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code availableObjects}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(id);
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + availableObjects.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsDataSetDetailInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsDataSetDetailInfo{"
        + "id=" + id
        + ", name=" + name
        + ", availableObjects=" + availableObjects
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsDataSetDetailInfo", generator = "Immutables")
  static final class Json implements MsDataSetDetailInfo {
    String id;
    String name;
    List<MsBaseObjectInfo> availableObjects = List.of();
    @JsonProperty("id")
    public void setId(@Nullable String id) {
      this.id = id;
    }
    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }
    @JsonProperty("availableObjects")
    public void setAvailableObjects(List<MsBaseObjectInfo> availableObjects) {
      this.availableObjects = availableObjects;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsBaseObjectInfo> getAvailableObjects() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindings-supporting MsDataSetDetailInfo
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsDataSetDetailInfo fromJson(Json json) {
    Builder builder = ImmutableMsDataSetDetailInfo.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.availableObjects != null) {
      builder.addAllAvailableObjects(json.availableObjects);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsDataSetDetailInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsDataSetDetailInfo instance
   */
  public static ImmutableMsDataSetDetailInfo copyOf(MsDataSetDetailInfo instance) {
    if (instance instanceof ImmutableMsDataSetDetailInfo) {
      return (ImmutableMsDataSetDetailInfo) instance;
    }
    return ImmutableMsDataSetDetailInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsDataSetDetailInfo ImmutableMsDataSetDetailInfo}.
   * <pre>
   * ImmutableMsDataSetDetailInfo.builder()
   *    .id(String | null) // nullable {@link MsDataSetDetailInfo#getId() id}
   *    .name(String | null) // nullable {@link MsDataSetDetailInfo#getName() name}
   *    .addAvailableObjects|addAllAvailableObjects(almero.connector.microstrategy.client.MsBaseObjectInfo) // {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsDataSetDetailInfo builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsDataSetDetailInfo ImmutableMsDataSetDetailInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsDataSetDetailInfo", generator = "Immutables")
  public static final class Builder {
    private String id;
    private String name;
    private List<MsBaseObjectInfo> availableObjects = new ArrayList<MsBaseObjectInfo>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsDataSetDetailInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsDataSetDetailInfo instance) {
      Objects.requireNonNull(instance, "instance");
      @Nullable String idValue = instance.getId();
      if (idValue != null) {
        id(idValue);
      }
      @Nullable String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      addAllAvailableObjects(instance.getAvailableObjects());
      return this;
    }

    /**
     * Initializes the value for the {@link MsDataSetDetailInfo#getId() id} attribute.
     * @param id The value for id (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    /**
     * Initializes the value for the {@link MsDataSetDetailInfo#getName() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Adds one element to {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects} list.
     * @param element A availableObjects element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAvailableObjects(MsBaseObjectInfo element) {
      this.availableObjects.add(Objects.requireNonNull(element, "availableObjects element"));
      return this;
    }

    /**
     * Adds elements to {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects} list.
     * @param elements An array of availableObjects elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAvailableObjects(MsBaseObjectInfo... elements) {
      for (MsBaseObjectInfo element : elements) {
        this.availableObjects.add(Objects.requireNonNull(element, "availableObjects element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects} list.
     * @param elements An iterable of availableObjects elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("availableObjects")
    public final Builder availableObjects(Iterable<? extends MsBaseObjectInfo> elements) {
      this.availableObjects.clear();
      return addAllAvailableObjects(elements);
    }


    /**
     * Adds elements to {@link MsDataSetDetailInfo#getAvailableObjects() availableObjects} list.
     * @param elements An iterable of availableObjects elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllAvailableObjects(Iterable<? extends MsBaseObjectInfo> elements) {
      for (MsBaseObjectInfo element : elements) {
        this.availableObjects.add(Objects.requireNonNull(element, "availableObjects element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsDataSetDetailInfo ImmutableMsDataSetDetailInfo}.
     * @return An immutable instance of MsDataSetDetailInfo
     */
    public ImmutableMsDataSetDetailInfo build() {
      return new ImmutableMsDataSetDetailInfo(id, name, List.copyOf(availableObjects));
    }
  }
}
