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

@Generated(from = "MsItemInfo", generator = "Immutables")
public final class ImmutableMsItemInfo implements MsItemInfo {
  private final String id;
  private final @Nullable String name;
  private final @Nullable String description;
  private final DssXmlType type;
  private final DssXmlSubType subtype;

  private ImmutableMsItemInfo(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.description = builder.description;
    if (builder.type != null) {
      initShim.type(builder.type);
    }
    if (builder.subtype != null) {
      initShim.subtype(builder.subtype);
    }
    this.type = initShim.getType();
    this.subtype = initShim.getSubtype();
    this.initShim = null;
  }

  private ImmutableMsItemInfo(
      String id,
      @Nullable String name,
      @Nullable String description,
      DssXmlType type,
      DssXmlSubType subtype) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.type = type;
    this.subtype = subtype;
    this.initShim = null;
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "MsItemInfo", generator = "Immutables")
  private final class InitShim {
    private byte typeBuildStage = STAGE_UNINITIALIZED;
    private DssXmlType type;

    DssXmlType getType() {
      if (typeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (typeBuildStage == STAGE_UNINITIALIZED) {
        typeBuildStage = STAGE_INITIALIZING;
        this.type = Objects.requireNonNull(ImmutableMsItemInfo.this.getTypeInitialize(), "type");
        typeBuildStage = STAGE_INITIALIZED;
      }
      return this.type;
    }

    void type(DssXmlType type) {
      this.type = type;
      typeBuildStage = STAGE_INITIALIZED;
    }

    private byte subtypeBuildStage = STAGE_UNINITIALIZED;
    private DssXmlSubType subtype;

    DssXmlSubType getSubtype() {
      if (subtypeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (subtypeBuildStage == STAGE_UNINITIALIZED) {
        subtypeBuildStage = STAGE_INITIALIZING;
        this.subtype = Objects.requireNonNull(ImmutableMsItemInfo.this.getSubtypeInitialize(), "subtype");
        subtypeBuildStage = STAGE_INITIALIZED;
      }
      return this.subtype;
    }

    void subtype(DssXmlSubType subtype) {
      this.subtype = subtype;
      subtypeBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (typeBuildStage == STAGE_INITIALIZING) attributes.add("type");
      if (subtypeBuildStage == STAGE_INITIALIZING) attributes.add("subtype");
      return "Cannot build MsItemInfo, attribute initializers form cycle " + attributes;
    }
  }

  private DssXmlType getTypeInitialize() {
    return MsItemInfo.super.getType();
  }

  private DssXmlSubType getSubtypeInitialize() {
    return MsItemInfo.super.getSubtype();
  }

  @Override
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  @Override
  @JsonProperty("name")
  public @Nullable String getName() {
    return name;
  }

  @Override
  @JsonProperty("description")
  public @Nullable String getDescription() {
    return description;
  }

  @Override
  @JsonProperty("type")
  public DssXmlType getType() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getType()
        : this.type;
  }

  @Override
  @JsonProperty("subtype")
  public DssXmlSubType getSubtype() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getSubtype()
        : this.subtype;
  }

  /**
   * Copy current immutable object with attribute 'id'.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id (not null)
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsItemInfo withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsItemInfo(newValue, this.name, this.description, this.type, this.subtype);
  }

  /**
   * Copy current immutable object with attribute 'name'.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name (can be {@code null})
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsItemInfo withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsItemInfo(this.id, value, this.description, this.type, this.subtype);
  }

  /**
   * Copy current immutable object with attribute 'description'.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for description (can be {@code null})
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsItemInfo withDescription(@Nullable String value) {
    if (Objects.equals(this.description, value)) return this;
    return new ImmutableMsItemInfo(this.id, this.name, value, this.type, this.subtype);
  }

  /**
   * Copy current immutable object with attribute 'type'.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type (not null)
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsItemInfo withType(DssXmlType value) {
    DssXmlType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableMsItemInfo(this.id, this.name, this.description, newValue, this.subtype);
  }

  /**
   * Copy current immutable object with attribute 'subtype'.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for subtype (not null)
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsItemInfo withSubtype(DssXmlSubType value) {
    DssXmlSubType newValue = Objects.requireNonNull(value, "subtype");
    if (this.subtype == newValue) return this;
    return new ImmutableMsItemInfo(this.id, this.name, this.description, this.type, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsItemInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsItemInfo
        && equalTo(0, (ImmutableMsItemInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsItemInfo another) {
    return id.equals(another.id)
        && Objects.equals(name, another.name)
        && Objects.equals(description, another.description)
        && type.equals(another.type)
        && subtype.equals(another.subtype);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code description}, {@code type}, {@code subtype}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + Objects.hashCode(description);
    h += (h << 5) + type.hashCode();
    h += (h << 5) + subtype.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsItemInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsItemInfo{"
        + "id=" + id
        + ", name=" + name
        + ", description=" + description
        + ", type=" + type
        + ", subtype=" + subtype
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsItemInfo", generator = "Immutables")
  static final class Json implements MsItemInfo {
    String id;
    String name;
    String description;
    DssXmlType type;
    DssXmlSubType subtype;
    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }
    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }
    @JsonProperty("description")
    public void setDescription(@Nullable String description) {
      this.description = description;
    }
    @JsonProperty("type")
    public void setType(DssXmlType type) {
      this.type = type;
    }
    @JsonProperty("subtype")
    public void setSubtype(DssXmlSubType subtype) {
      this.subtype = subtype;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public String getDescription() { throw new UnsupportedOperationException(); }
    @Override
    public DssXmlType getType() { throw new UnsupportedOperationException(); }
    @Override
    public DssXmlSubType getSubtype() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsItemInfo fromJson(Json json) {
    Builder builder = ImmutableMsItemInfo.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.description != null) {
      builder.description(json.description);
    }
    if (json.type != null) {
      builder.type(json.type);
    }
    if (json.subtype != null) {
      builder.subtype(json.subtype);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsItemInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsItemInfo instance
   */
  public static ImmutableMsItemInfo copyOf(MsItemInfo instance) {
    if (instance instanceof ImmutableMsItemInfo) {
      return (ImmutableMsItemInfo) instance;
    }
    return ImmutableMsItemInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsItemInfo ImmutableMsItemInfo}.
   * @return A new ImmutableMsItemInfo builder
   */
  public static ImmutableMsItemInfo.Builder builder() {
    return new ImmutableMsItemInfo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsItemInfo ImmutableMsItemInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsItemInfo", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private long initBits = 0x1L;

    private String id;
    private @Nullable String name;
    private @Nullable String description;
    private DssXmlType type;
    private DssXmlSubType subtype;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsItemInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsItemInfo instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      @Nullable String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      @Nullable String descriptionValue = instance.getDescription();
      if (descriptionValue != null) {
        description(descriptionValue);
      }
      type(instance.getType());
      subtype(instance.getSubtype());
      return this;
    }

    /**
     * Initializes the value for the {@link MsItemInfo#getId() id} attribute.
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
     * Initializes the value for the {@link MsItemInfo#getName() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link MsItemInfo#getDescription() description} attribute.
     * @param description The value for description (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("description")
    public final Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }

    /**
     * Initializes the value for the {@link MsItemInfo#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("type")
    public final Builder type(DssXmlType type) {
      this.type = Objects.requireNonNull(type, "type");
      return this;
    }

    /**
     * Initializes the value for the {@link MsItemInfo#getSubtype() subtype} attribute.
     * @param subtype The value for subtype 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("subtype")
    public final Builder subtype(DssXmlSubType subtype) {
      this.subtype = Objects.requireNonNull(subtype, "subtype");
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsItemInfo ImmutableMsItemInfo}.
     * @return An immutable instance of MsItemInfo
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsItemInfo build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsItemInfo(this);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build MsItemInfo, some of required attributes are not set " + attributes;
    }
  }
}
