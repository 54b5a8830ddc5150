package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link MsMetricInfo}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsMetricInfo.builder()}.
 */
@Generated(from = "MsMetricInfo", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsMetricInfo implements MsMetricInfo {
  private final String id;
  private final String name;
  private final MsBaseObjectType type;
  private final @Nullable String dataType;

  private ImmutableMsMetricInfo(
      String id,
      String name,
      MsBaseObjectType type,
      @Nullable String dataType) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.dataType = dataType;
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
   * @return The value of the {@code dataType} attribute
   */
  @JsonProperty("dataType")
  @Override
  public @Nullable String getDataType() {
    return dataType;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsMetricInfo#getId() id} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsMetricInfo withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsMetricInfo(newValue, this.name, this.type, this.dataType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsMetricInfo#getName() name} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsMetricInfo withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableMsMetricInfo(this.id, newValue, this.type, this.dataType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsMetricInfo#getType() type} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsMetricInfo withType(MsBaseObjectType value) {
    MsBaseObjectType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableMsMetricInfo(this.id, this.name, newValue, this.dataType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsMetricInfo#getDataType() dataType} attribute (can be {@code null}).
   * An equality check is used on objects to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dataType (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsMetricInfo withDataType(@Nullable String value) {
    if (Objects.equals(this.dataType, value)) return this;
    return new ImmutableMsMetricInfo(this.id, this.name, this.type, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsMetricInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsMetricInfo
        && equalTo(0, (ImmutableMsMetricInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsMetricInfo another) {
    return id.equals(another.id)
        && name.equals(another.name)
        && type.equals(another.type)
        && Objects.equals(dataType, another.dataType);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code type}, {@code dataType}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + name.hashCode();
    h += (h << 5) + type.hashCode();
    h += (h << 5) + Objects.hashCode(dataType);
    return h;
  }

  /**
   * Prints the immutable value {@code MsMetricInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsMetricInfo{"
        + "id=" + id
        + ", name=" + name
        + ", type=" + type
        + ", dataType=" + dataType
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsMetricInfo", generator = "Immutables")
  static final class Json implements MsMetricInfo {
    @Nullable String id;
    @Nullable String name;
    @Nullable MsBaseObjectType type;
    @Nullable String dataType;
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
    @JsonProperty("dataType")
    public void setDataType(@Nullable String dataType) {
      this.dataType = dataType;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public MsBaseObjectType getType() { throw new UnsupportedOperationException(); }
    @Override
    public String getDataType() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsMetricInfo fromJson(Json json) {
    Builder builder = ImmutableMsMetricInfo.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.type != null) {
      builder.type(json.type);
    }
    if (json.dataType != null) {
      builder.dataType(json.dataType);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsMetricInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsMetricInfo instance
   */
  public static ImmutableMsMetricInfo copyOf(MsMetricInfo instance) {
    if (instance instanceof ImmutableMsMetricInfo) {
      return (ImmutableMsMetricInfo) instance;
    }
    return ImmutableMsMetricInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsMetricInfo ImmutableMsMetricInfo}.
   * <pre>
   * ImmutableMsMetricInfo.builder()
   *    .id(String) // required {@link MsMetricInfo#getId() id}
   *    .name(String) // required {@link MsMetricInfo#getName() name}
   *    .type(almero.connector.microstrategy.client.MsBaseObjectType) // required {@link MsMetricInfo#getType() type}
   *    .dataType(String | null) // nullable {@link MsMetricInfo#getDataType() dataType}
   *    .build();
   * </pre>
   * @return A new ImmutableMsMetricInfo builder
   */
  public static ImmutableMsMetricInfo.Builder builder() {
    return new ImmutableMsMetricInfo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsMetricInfo ImmutableMsMetricInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsMetricInfo", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_NAME = 0x2L;
    private static final long INIT_BIT_TYPE = 0x4L;
    private long initBits = 0x7L;

    private @Nullable String id;
    private @Nullable String name;
    private @Nullable MsBaseObjectType type;
    private @Nullable String dataType;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsMetricInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsMetricInfo instance) {
      Objects.requireNonNull(instance, "instance");
      from((short) 0, instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsBaseObjectInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsBaseObjectInfo instance) {
      Objects.requireNonNull(instance, "instance");
      from((short) 0, instance);
      return this;
    }

    private void from(short unused, Object object) {
      long bits = 0;
      if (object instanceof MsMetricInfo) {
        MsMetricInfo instance = (MsMetricInfo) object;
        if ((bits & 0x2) == 0) {
          name(instance.getName());
          bits |= 0x2;
        }
        if ((bits & 0x4) == 0) {
          id(instance.getId());
          bits |= 0x4;
        }
        if ((bits & 0x1) == 0) {
          type(instance.getType());
          bits |= 0x1;
        }
        @Nullable String dataTypeValue = instance.getDataType();
        if (dataTypeValue != null) {
          dataType(dataTypeValue);
        }
      }
      if (object instanceof MsBaseObjectInfo) {
        MsBaseObjectInfo instance = (MsBaseObjectInfo) object;
        if ((bits & 0x1) == 0) {
          type(instance.getType());
          bits |= 0x1;
        }
        if ((bits & 0x2) == 0) {
          name(instance.getName());
          bits |= 0x2;
        }
        if ((bits & 0x4) == 0) {
          id(instance.getId());
          bits |= 0x4;
        }
      }
    }

    /**
     * Initializes the value for the {@link MsMetricInfo#getId() id} attribute.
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
     * Initializes the value for the {@link MsMetricInfo#getName() name} attribute.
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
     * Initializes the value for the {@link MsMetricInfo#getType() type} attribute.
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
     * Initializes the value for the {@link MsMetricInfo#getDataType() dataType} attribute (can be {@code null}).
     * @param dataType The value for dataType (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("dataType")
    public final Builder dataType(@Nullable String dataType) {
      this.dataType = dataType;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsMetricInfo ImmutableMsMetricInfo}.
     * @return An immutable instance of MsMetricInfo
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsMetricInfo build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsMetricInfo(id, name, type, dataType);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build MsMetricInfo, some of required attributes are not set " + attributes;
    }
  }
}
