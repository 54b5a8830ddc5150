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
 * Immutable implementation of {@link MsAttributeFieldInfo}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAttributeFieldInfo.builder()}.
 */
@Generated(from = "MsAttributeFieldInfo", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsAttributeFieldInfo implements MsAttributeFieldInfo {
  private final String id;
  private final @Nullable String name;
  private final @Nullable String dataType;
  private final @Nullable String baseFormCategory;
  private final @Nullable String baseFormType;

  private ImmutableMsAttributeFieldInfo(
      String id,
      @Nullable String name,
      @Nullable String dataType,
      @Nullable String baseFormCategory,
      @Nullable String baseFormType) {
    this.id = id;
    this.name = name;
    this.dataType = dataType;
    this.baseFormCategory = baseFormCategory;
    this.baseFormType = baseFormType;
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
  public @Nullable String getName() {
    return name;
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
   * @return The value of the {@code baseFormCategory} attribute
   */
  @JsonProperty("baseFormCategory")
  @Override
  public @Nullable String getBaseFormCategory() {
    return baseFormCategory;
  }

  /**
   * @return The value of the {@code baseFormType} attribute
   */
  @JsonProperty("baseFormType")
  @Override
  public @Nullable String getBaseFormType() {
    return baseFormType;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttributeFieldInfo#getId() id} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeFieldInfo withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsAttributeFieldInfo(
        newValue,
        this.name,
        this.dataType,
        this.baseFormCategory,
        this.baseFormType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttributeFieldInfo#getName() name} attribute (can be {@code null}).
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeFieldInfo withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsAttributeFieldInfo(this.id, value, this.dataType, this.baseFormCategory, this.baseFormType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttributeFieldInfo#getDataType() dataType} attribute (can be {@code null}).
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dataType (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeFieldInfo withDataType(@Nullable String value) {
    if (Objects.equals(this.dataType, value)) return this;
    return new ImmutableMsAttributeFieldInfo(this.id, this.name, value, this.baseFormCategory, this.baseFormType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttributeFieldInfo#getBaseFormCategory() baseFormCategory} attribute (can be {@code null}).
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for baseFormCategory (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeFieldInfo withBaseFormCategory(@Nullable String value) {
    if (Objects.equals(this.baseFormCategory, value)) return this;
    return new ImmutableMsAttributeFieldInfo(this.id, this.name, this.dataType, value, this.baseFormType);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttributeFieldInfo#getBaseFormType() baseFormType} attribute (can be {@code null}).
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for baseFormType (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeFieldInfo withBaseFormType(@Nullable String value) {
    if (Objects.equals(this.baseFormType, value)) return this;
    return new ImmutableMsAttributeFieldInfo(this.id, this.name, this.dataType, this.baseFormCategory, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAttributeFieldInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAttributeFieldInfo
        && equalTo(0, (ImmutableMsAttributeFieldInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAttributeFieldInfo another) {
    return id.equals(another.id)
        && Objects.equals(name, another.name)
        && Objects.equals(dataType, another.dataType)
        && Objects.equals(baseFormCategory, another.baseFormCategory)
        && Objects.equals(baseFormType, another.baseFormType);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code dataType}, {@code baseFormCategory}, {@code baseFormType}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + Objects.hashCode(dataType);
    h += (h << 5) + Objects.hashCode(baseFormCategory);
    h += (h << 5) + Objects.hashCode(baseFormType);
    return h;
  }

  /**
   * Prints the immutable value {@code MsAttributeFieldInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAttributeFieldInfo{"
        + "id=" + id
        + ", name=" + name
        + ", dataType=" + dataType
        + ", baseFormCategory=" + baseFormCategory
        + ", baseFormType=" + baseFormType
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsAttributeFieldInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAttributeFieldInfo instance
   */
  public static ImmutableMsAttributeFieldInfo copyOf(MsAttributeFieldInfo instance) {
    if (instance instanceof ImmutableMsAttributeFieldInfo) {
      return (ImmutableMsAttributeFieldInfo) instance;
    }
    return ImmutableMsAttributeFieldInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAttributeFieldInfo ImmutableMsAttributeFieldInfo}.
   * <pre>
   * ImmutableMsAttributeFieldInfo.builder()
   *    .id(String) // required {@link MsAttributeFieldInfo#getId() id}
   *    .name(String | null) // nullable {@link MsAttributeFieldInfo#getName() name}
   *    .dataType(String | null) // nullable {@link MsAttributeFieldInfo#getDataType() dataType}
   *    .baseFormCategory(String | null) // nullable {@link MsAttributeFieldInfo#getBaseFormCategory() baseFormCategory}
   *    .baseFormType(String | null) // nullable {@link MsAttributeFieldInfo#getBaseFormType() baseFormType}
   *    .build();
   * </pre>
   * @return A new ImmutableMsAttributeFieldInfo builder
   */
  public static ImmutableMsAttributeFieldInfo.Builder builder() {
    return new ImmutableMsAttributeFieldInfo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAttributeFieldInfo ImmutableMsAttributeFieldInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAttributeFieldInfo", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private long initBits = 0x1L;

    private String id;
    private String name;
    private String dataType;
    private String baseFormCategory;
    private String baseFormType;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAttributeFieldInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAttributeFieldInfo instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      @Nullable String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      @Nullable String dataTypeValue = instance.getDataType();
      if (dataTypeValue != null) {
        dataType(dataTypeValue);
      }
      @Nullable String baseFormCategoryValue = instance.getBaseFormCategory();
      if (baseFormCategoryValue != null) {
        baseFormCategory(baseFormCategoryValue);
      }
      @Nullable String baseFormTypeValue = instance.getBaseFormType();
      if (baseFormTypeValue != null) {
        baseFormType(baseFormTypeValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttributeFieldInfo#getId() id} attribute.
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
     * Initializes the value for the {@link MsAttributeFieldInfo#getName() name} attribute (can be {@code null}).
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttributeFieldInfo#getDataType() dataType} attribute (can be {@code null}).
     * @param dataType The value for dataType (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("dataType")
    public final Builder dataType(@Nullable String dataType) {
      this.dataType = dataType;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttributeFieldInfo#getBaseFormCategory() baseFormCategory} attribute (can be {@code null}).
     * @param baseFormCategory The value for baseFormCategory (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("baseFormCategory")
    public final Builder baseFormCategory(@Nullable String baseFormCategory) {
      this.baseFormCategory = baseFormCategory;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttributeFieldInfo#getBaseFormType() baseFormType} attribute (can be {@code null}).
     * @param baseFormType The value for baseFormType (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("baseFormType")
    public final Builder baseFormType(@Nullable String baseFormType) {
      this.baseFormType = baseFormType;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAttributeFieldInfo ImmutableMsAttributeFieldInfo}.
     * @return An immutable instance of MsAttributeFieldInfo
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsAttributeFieldInfo build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsAttributeFieldInfo(id, name, dataType, baseFormCategory, baseFormType);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build MsAttributeFieldInfo, some of required attributes are not set " + attributes;
    }
  }

  /**
   * Mutable holder that Jackson fills before the delegating creator builds the immutable instance.
   */
  @Deprecated
  @JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE)
  @JsonDeserialize
  @Generated(from = "MsAttributeFieldInfo", generator = "Immutables")
  static final class Json implements MsAttributeFieldInfo {
    String id;
    String name;
    String dataType;
    String baseFormCategory;
    String baseFormType;
    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }
    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }
    @JsonProperty("dataType")
    public void setDataType(@Nullable String dataType) {
      this.dataType = dataType;
    }
    @JsonProperty("baseFormCategory")
    public void setBaseFormCategory(@Nullable String baseFormCategory) {
      this.baseFormCategory = baseFormCategory;
    }
    @JsonProperty("baseFormType")
    public void setBaseFormType(@Nullable String baseFormType) {
      this.baseFormType = baseFormType;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public String getDataType() { throw new UnsupportedOperationException(); }
    @Override
    public String getBaseFormCategory() { throw new UnsupportedOperationException(); }
    @Override
    public String getBaseFormType() { throw new UnsupportedOperationException(); }
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  @Deprecated
  static ImmutableMsAttributeFieldInfo fromJson(Json json) {
    Builder builder = ImmutableMsAttributeFieldInfo.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.dataType != null) {
      builder.dataType(json.dataType);
    }
    if (json.baseFormCategory != null) {
      builder.baseFormCategory(json.baseFormCategory);
    }
    if (json.baseFormType != null) {
      builder.baseFormType(json.baseFormType);
    }
    return builder.build();
  }
}
