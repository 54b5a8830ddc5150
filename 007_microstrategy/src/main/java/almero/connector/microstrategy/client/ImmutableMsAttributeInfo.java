package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link MsAttributeInfo}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAttributeInfo.builder()}.
 */
@Generated(from = "MsAttributeInfo", generator = "Immutables")
public final class ImmutableMsAttributeInfo implements MsAttributeInfo {
  private final String id;
  private final String name;
  private final MsBaseObjectType type;
  private final List<MsAttributeFieldInfo> forms;

  private ImmutableMsAttributeInfo(
      String id,
      String name,
      MsBaseObjectType type,
      List<MsAttributeFieldInfo> forms) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.forms = forms;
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
  @JsonProperty("name")
  @Override
  public String getName() {
    return name;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @JsonProperty("type")
  @Override
  public MsBaseObjectType getType() {
    return type;
  }

  /**
   * @return The value of the {@code forms} attribute
   */
  @JsonProperty("forms")
  @Override
  public List<MsAttributeFieldInfo> getForms() {
    return forms;
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAttributeInfo#getId() id} attribute.
   * A value equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeInfo withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsAttributeInfo(newValue, this.name, this.type, this.forms);
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAttributeInfo#getName() name} attribute.
   * A value equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeInfo withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableMsAttributeInfo(this.id, newValue, this.type, this.forms);
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAttributeInfo#getType() type} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeInfo withType(MsBaseObjectType value) {
    MsBaseObjectType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableMsAttributeInfo(this.id, this.name, newValue, this.forms);
  }

  /**
   * Copy current immutable object with elements that replace the content of {@link MsAttributeInfo#getForms() forms}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsAttributeInfo withForms(MsAttributeFieldInfo... elements) {
    List<MsAttributeFieldInfo> newValue = List.of(elements);
    return new ImmutableMsAttributeInfo(this.id, this.name, this.type, newValue);
  }

  /**
   * Copy current immutable object with elements that replace the content of {@link MsAttributeInfo#getForms() forms}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of forms elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsAttributeInfo withForms(Iterable<? extends MsAttributeFieldInfo> elements) {
    if (this.forms == elements) return this;
    List<MsAttributeFieldInfo> newValue = elements instanceof Collection<?> ? List.copyOf((Collection<? extends MsAttributeFieldInfo>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsAttributeInfo(this.id, this.name, this.type, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAttributeInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAttributeInfo
        && equalTo(0, (ImmutableMsAttributeInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAttributeInfo another) {
    return id.equals(another.id)
        && name.equals(another.name)
        && type.equals(another.type)
        && forms.equals(another.forms);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code type}, {@code forms}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + name.hashCode();
    h += (h << 5) + type.hashCode();
    h += (h << 5) + forms.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsAttributeInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAttributeInfo{"
        + "id=" + id
        + ", name=" + name
        + ", type=" + type
        + ", forms=" + forms
        + "}";
  }

  /**
   * JSON-bindable data structure used to read an immutable value from JSON.
   * @deprecated Do not use, for serialization only.
   */
  @Deprecated
  @JsonDeserialize
  @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsAttributeInfo", generator = "Immutables")
  static final class Json implements MsAttributeInfo {
    String id;
    String name;
    MsBaseObjectType type;
    List<MsAttributeFieldInfo> forms = List.of();
    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }
    @JsonProperty("name")
    public void setName(String name) {
      this.name = name;
    }
    @JsonProperty("type")
    public void setType(MsBaseObjectType type) {
      this.type = type;
    }
    @JsonProperty("forms")
    public void setForms(List<MsAttributeFieldInfo> forms) {
      this.forms = forms;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public MsBaseObjectType getType() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsAttributeFieldInfo> getForms() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use, for serialization only.
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsAttributeInfo fromJson(Json json) {
    Builder builder = builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.type != null) {
      builder.type(json.type);
    }
    if (json.forms != null) {
      builder.addAllForms(json.forms);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsAttributeInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAttributeInfo instance
   */
  public static ImmutableMsAttributeInfo copyOf(MsAttributeInfo instance) {
    if (instance instanceof ImmutableMsAttributeInfo) {
      return (ImmutableMsAttributeInfo) instance;
    }
    return ImmutableMsAttributeInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAttributeInfo ImmutableMsAttributeInfo}.
   * <pre>
   * ImmutableMsAttributeInfo.builder()
   *    .id(String) // required {@link MsAttributeInfo#getId() id}
   *    .name(String) // required {@link MsAttributeInfo#getName() name}
   *    .type(almero.connector.microstrategy.client.MsBaseObjectType) // required {@link MsAttributeInfo#getType() type}
   *    .addForms|addAllForms(almero.connector.microstrategy.client.MsAttributeFieldInfo) // {@link MsAttributeInfo#getForms() forms} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsAttributeInfo builder
   */
  public static ImmutableMsAttributeInfo.Builder builder() {
    return new ImmutableMsAttributeInfo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAttributeInfo ImmutableMsAttributeInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAttributeInfo", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_NAME = 0x2L;
    private static final long INIT_BIT_TYPE = 0x4L;
    private long initBits = 0x7L;

    private String id;
    private String name;
    private MsBaseObjectType type;
    private List<MsAttributeFieldInfo> forms = new ArrayList<MsAttributeFieldInfo>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAttributeInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAttributeInfo instance) {
      Objects.requireNonNull(instance, "instance");
      from((short) 0, instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsBaseObjectInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsBaseObjectInfo instance) {
      Objects.requireNonNull(instance, "instance");
      from((short) 0, instance);
      return this;
    }

    private void from(short _unused, Object object) {
      long bits = 0;
      if (object instanceof MsAttributeInfo) {
        MsAttributeInfo instance = (MsAttributeInfo) object;
        if ((bits & 0x2L) == 0) {
          name(instance.getName());
          bits |= 0x2L;
        }
        if ((bits & 0x4L) == 0) {
          id(instance.getId());
          bits |= 0x4L;
        }
        if ((bits & 0x1L) == 0) {
          type(instance.getType());
          bits |= 0x1L;
        }
        addAllForms(instance.getForms());
      }
      if (object instanceof MsBaseObjectInfo) {
        MsBaseObjectInfo instance = (MsBaseObjectInfo) object;
        if ((bits & 0x1L) == 0) {
          type(instance.getType());
          bits |= 0x1L;
        }
        if ((bits & 0x2L) == 0) {
          name(instance.getName());
          bits |= 0x2L;
        }
        if ((bits & 0x4L) == 0) {
          id(instance.getId());
          bits |= 0x4L;
        }
      }
    }

    /**
     * Initializes the value for the {@link MsAttributeInfo#getId() id} attribute.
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
     * Initializes the value for the {@link MsAttributeInfo#getName() name} attribute.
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
     * Initializes the value for the {@link MsAttributeInfo#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("type")
    public final Builder type(MsBaseObjectType type) {
      this.type = Objects.requireNonNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Adds one element to {@link MsAttributeInfo#getForms() forms} list.
     * @param element A forms element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addForms(MsAttributeFieldInfo element) {
      this.forms.add(Objects.requireNonNull(element, "forms element"));
      return this;
    }

    /**
     * Adds elements to {@link MsAttributeInfo#getForms() forms} list.
     * @param elements An array of forms elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addForms(MsAttributeFieldInfo... elements) {
      for (MsAttributeFieldInfo element : elements) {
        this.forms.add(Objects.requireNonNull(element, "forms element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsAttributeInfo#getForms() forms} list.
     * @param elements An iterable of forms elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("forms")
    public final Builder forms(Iterable<? extends MsAttributeFieldInfo> elements) {
      this.forms.clear();
      return addAllForms(elements);
    }

    /**
     * Adds elements to {@link MsAttributeInfo#getForms() forms} list.
     * @param elements An iterable of forms elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllForms(Iterable<? extends MsAttributeFieldInfo> elements) {
      for (MsAttributeFieldInfo element : elements) {
        this.forms.add(Objects.requireNonNull(element, "forms element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAttributeInfo ImmutableMsAttributeInfo}.
     * @return An immutable instance of MsAttributeInfo
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsAttributeInfo build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsAttributeInfo(id, name, type, List.copyOf(forms));
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build MsAttributeInfo, some of required attributes are not set " + attributes;
    }
  }
}
