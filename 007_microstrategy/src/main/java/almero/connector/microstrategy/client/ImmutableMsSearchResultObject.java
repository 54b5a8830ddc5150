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

/**
 * an object returned by the search endpoint
 */
@Generated(from = "MsSearchResultObject", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsSearchResultObject implements MsSearchResultObject {
  private final String name;
  private final String id;
  private final String projectId;
  private final DssXmlSubType subtype;
  private final List<MsAncestorInfo> ancestors;

  private ImmutableMsSearchResultObject(
      String name,
      String id,
      String projectId,
      DssXmlSubType subtype,
      List<MsAncestorInfo> ancestors) {
    this.name = name;
    this.id = id;
    this.projectId = projectId;
    this.subtype = subtype;
    this.ancestors = ancestors;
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
   * id
   * @return The value of the {@code id} attribute
   */
  @JsonProperty("id")
  @Override
  public String getId() {
    return id;
  }

  /**
   * project id
   * @return The value of the {@code projectId} attribute
   */
  @JsonProperty("projectId")
  @Override
  public String getProjectId() {
    return projectId;
  }

  /**
   * object subtype
   * @return The value of the {@code subtype} attribute
   */
  @JsonProperty("subtype")
  @Override
  public DssXmlSubType getSubtype() {
    return subtype;
  }

  /**
   * a list of parent objects
   * @return The value of the {@code ancestors} attribute
   */
  @JsonProperty("ancestors")
  @Override
  public List<MsAncestorInfo> getAncestors() {
    return ancestors;
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsSearchResultObject#getName() name} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsSearchResultObject withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableMsSearchResultObject(newValue, this.id, this.projectId, this.subtype, this.ancestors);
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsSearchResultObject#getId() id} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsSearchResultObject withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsSearchResultObject(this.name, newValue, this.projectId, this.subtype, this.ancestors);
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsSearchResultObject#getProjectId() projectId} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for projectId
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsSearchResultObject withProjectId(String value) {
    String newValue = Objects.requireNonNull(value, "projectId");
    if (this.projectId.equals(newValue)) return this;
    return new ImmutableMsSearchResultObject(this.name, this.id, newValue, this.subtype, this.ancestors);
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsSearchResultObject#getSubtype() subtype} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for subtype
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsSearchResultObject withSubtype(DssXmlSubType value) {
    DssXmlSubType newValue = Objects.requireNonNull(value, "subtype");
    if (this.subtype == newValue) return this;
    return new ImmutableMsSearchResultObject(this.name, this.id, this.projectId, newValue, this.ancestors);
  }

  /**
   * Copy current immutable object with elements that replace content of {@link MsSearchResultObject#getAncestors() ancestors}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsSearchResultObject withAncestors(MsAncestorInfo... elements) {
    List<MsAncestorInfo> newValue = List.of(elements);
    return new ImmutableMsSearchResultObject(this.name, this.id, this.projectId, this.subtype, newValue);
  }

  /**
   * Copy current immutable object with elements that replace content of {@link MsSearchResultObject#getAncestors() ancestors}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of ancestors elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsSearchResultObject withAncestors(Iterable<? extends MsAncestorInfo> elements) {
    if (this.ancestors == elements) return this;
    List<MsAncestorInfo> newValue = elements instanceof Collection
        ? List.copyOf((Collection<? extends MsAncestorInfo>) elements)
        : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsSearchResultObject(this.name, this.id, this.projectId, this.subtype, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsSearchResultObject} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsSearchResultObject
        && equalTo(0, (ImmutableMsSearchResultObject) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsSearchResultObject another) {
    return name.equals(another.name)
        && id.equals(another.id)
        && projectId.equals(another.projectId)
        && subtype.equals(another.subtype)
        && ancestors.equals(another.ancestors);
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code id}, {@code projectId}, {@code subtype}, {@code ancestors}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + name.hashCode();
    h += (h << 5) + id.hashCode();
    h += (h << 5) + projectId.hashCode();
    h += (h << 5) + subtype.hashCode();
    h += (h << 5) + ancestors.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsSearchResultObject} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsSearchResultObject{"
        + "name=" + name
        + ", id=" + id
        + ", projectId=" + projectId
        + ", subtype=" + subtype
        + ", ancestors=" + ancestors
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsSearchResultObject", generator = "Immutables")
  static final class Json implements MsSearchResultObject {
    String name;
    String id;
    String projectId;
    DssXmlSubType subtype;
    List<MsAncestorInfo> ancestors = List.of();

    @JsonProperty("name")
    public void setName(String name) {
      this.name = name;
    }

    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }

    @JsonProperty("projectId")
    public void setProjectId(String projectId) {
      this.projectId = projectId;
    }

    @JsonProperty("subtype")
    public void setSubtype(DssXmlSubType subtype) {
      this.subtype = subtype;
    }

    @JsonProperty("ancestors")
    public void setAncestors(List<MsAncestorInfo> ancestors) {
      this.ancestors = ancestors;
    }

    @Override
    public String getName() { throw new UnsupportedOperationException(); }

    @Override
    public String getId() { throw new UnsupportedOperationException(); }

    @Override
    public String getProjectId() { throw new UnsupportedOperationException(); }

    @Override
    public DssXmlSubType getSubtype() { throw new UnsupportedOperationException(); }

    @Override
    public List<MsAncestorInfo> getAncestors() { throw new UnsupportedOperationException(); }
  }

  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsSearchResultObject fromJson(Json json) {
    ImmutableMsSearchResultObject.Builder builder = ImmutableMsSearchResultObject.builder();
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.projectId != null) {
      builder.projectId(json.projectId);
    }
    if (json.subtype != null) {
      builder.subtype(json.subtype);
    }
    if (json.ancestors != null) {
      builder.addAllAncestors(json.ancestors);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsSearchResultObject} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsSearchResultObject instance
   */
  public static ImmutableMsSearchResultObject copyOf(MsSearchResultObject instance) {
    if (instance instanceof ImmutableMsSearchResultObject) {
      return (ImmutableMsSearchResultObject) instance;
    }
    return ImmutableMsSearchResultObject.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsSearchResultObject ImmutableMsSearchResultObject}.
   * <pre>
   * ImmutableMsSearchResultObject.builder()
   *    .name(String) // required {@link MsSearchResultObject#getName() name}
   *    .id(String) // required {@link MsSearchResultObject#getId() id}
   *    .projectId(String) // required {@link MsSearchResultObject#getProjectId() projectId}
   *    .subtype(almero.connector.microstrategy.client.DssXmlSubType) // required {@link MsSearchResultObject#getSubtype() subtype}
   *    .addAncestors|addAllAncestors(MsAncestorInfo) // {@link MsSearchResultObject#getAncestors() ancestors} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsSearchResultObject builder
   */
  public static ImmutableMsSearchResultObject.Builder builder() {
    return new ImmutableMsSearchResultObject.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsSearchResultObject ImmutableMsSearchResultObject}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsSearchResultObject", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_NAME = 0x1L;
    private static final long INIT_BIT_ID = 0x2L;
    private static final long INIT_BIT_PROJECT_ID = 0x4L;
    private static final long INIT_BIT_SUBTYPE = 0x8L;
    private long initBits = 0xfL;

    private String name;
    private String id;
    private String projectId;
    private DssXmlSubType subtype;
    private List<MsAncestorInfo> ancestors = new ArrayList<MsAncestorInfo>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsSearchResultObject} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsSearchResultObject instance) {
      Objects.requireNonNull(instance, "instance");
      name(instance.getName());
      id(instance.getId());
      projectId(instance.getProjectId());
      subtype(instance.getSubtype());
      addAllAncestors(instance.getAncestors());
      return this;
    }

    /**
     * Initializes the value for the {@link MsSearchResultObject#getName() name} attribute.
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
     * Initializes the value for the {@link MsSearchResultObject#getId() id} attribute.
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
     * Initializes the value for the {@link MsSearchResultObject#getProjectId() projectId} attribute.
     * @param projectId The value for projectId 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("projectId")
    public final Builder projectId(String projectId) {
      this.projectId = Objects.requireNonNull(projectId, "projectId");
      initBits &= ~INIT_BIT_PROJECT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link MsSearchResultObject#getSubtype() subtype} attribute.
     * @param subtype The value for subtype 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("subtype")
    public final Builder subtype(DssXmlSubType subtype) {
      this.subtype = Objects.requireNonNull(subtype, "subtype");
      initBits &= ~INIT_BIT_SUBTYPE;
      return this;
    }

    /**
     * Adds one element to {@link MsSearchResultObject#getAncestors() ancestors} list.
     * @param element A ancestors element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAncestors(MsAncestorInfo element) {
      this.ancestors.add(Objects.requireNonNull(element, "ancestors element"));
      return this;
    }

    /**
     * Adds elements to {@link MsSearchResultObject#getAncestors() ancestors} list.
     * @param elements An array of ancestors elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAncestors(MsAncestorInfo... elements) {
      for (MsAncestorInfo element : elements) {
        this.ancestors.add(Objects.requireNonNull(element, "ancestors element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsSearchResultObject#getAncestors() ancestors} list.
     * @param elements An iterable of ancestors elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("ancestors")
    public final Builder ancestors(Iterable<? extends MsAncestorInfo> elements) {
      this.ancestors.clear();
      return addAllAncestors(elements);
    }

    /**
     * Adds elements to {@link MsSearchResultObject#getAncestors() ancestors} list.
     * @param elements An iterable of ancestors elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllAncestors(Iterable<? extends MsAncestorInfo> elements) {
      for (MsAncestorInfo element : elements) {
        this.ancestors.add(Objects.requireNonNull(element, "ancestors element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsSearchResultObject ImmutableMsSearchResultObject}.
     * @return An immutable instance of MsSearchResultObject
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableMsSearchResultObject build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsSearchResultObject(name, id, projectId, subtype, List.copyOf(ancestors));
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_PROJECT_ID) != 0) attributes.add("projectId");
      if ((initBits & INIT_BIT_SUBTYPE) != 0) attributes.add("subtype");
      return "Cannot build MsSearchResultObject, some of required attributes are not set " + attributes;
    }
  }
}
