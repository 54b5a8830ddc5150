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

@Generated(from = "MsDossierTreeDefinition", generator = "Immutables")
public final class ImmutableMsDossierTreeDefinition implements MsDossierTreeDefinition {
  private final String id;
  private final @Nullable String name;
  private final List<MsChapter> chapters;
  private final List<MsDataSetDetailInfo> datasets;

  private ImmutableMsDossierTreeDefinition(String id, @Nullable String name, List<MsChapter> chapters, List<MsDataSetDetailInfo> datasets) {
    this.id = id;
    this.name = name;
    this.chapters = chapters;
    this.datasets = datasets;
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
   * @return The value of the {@code chapters} attribute
   */
  @JsonProperty("chapters")
  @Override
  public List<MsChapter> getChapters() {
    return chapters;
  }

  /**
   * @return The value of the {@code datasets} attribute
   */
  @JsonProperty("datasets")
  @Override
  public List<MsDataSetDetailInfo> getDatasets() {
    return datasets;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDossierTreeDefinition#getId() id} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDossierTreeDefinition withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsDossierTreeDefinition(newValue, this.name, this.chapters, this.datasets);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDossierTreeDefinition#getName() name} attribute (can be {@code null}).
   * A value strict check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDossierTreeDefinition withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsDossierTreeDefinition(this.id, value, this.chapters, this.datasets);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsDossierTreeDefinition#getChapters() chapters}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDossierTreeDefinition withChapters(MsChapter... elements) {
    List<MsChapter> newValue = List.of(elements);
    return new ImmutableMsDossierTreeDefinition(this.id, this.name, newValue, this.datasets);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsDossierTreeDefinition#getChapters() chapters}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of chapters elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDossierTreeDefinition withChapters(Iterable<? extends MsChapter> elements) {
    if (this.chapters == elements) return this;
    List<MsChapter> newValue = elements instanceof Collection
        ? List.copyOf((Collection<? extends MsChapter>) elements)
        : StreamSupport.stream(elements.spliterator(), false)
            .collect(Collectors.toUnmodifiableList());
    return new ImmutableMsDossierTreeDefinition(this.id, this.name, newValue, this.datasets);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsDossierTreeDefinition#getDatasets() datasets}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDossierTreeDefinition withDatasets(MsDataSetDetailInfo... elements) {
    List<MsDataSetDetailInfo> newValue = List.of(elements);
    return new ImmutableMsDossierTreeDefinition(this.id, this.name, this.chapters, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsDossierTreeDefinition#getDatasets() datasets}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of datasets elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDossierTreeDefinition withDatasets(Iterable<? extends MsDataSetDetailInfo> elements) {
    if (this.datasets == elements) return this;
    List<MsDataSetDetailInfo> newValue = elements instanceof Collection
        ? List.copyOf((Collection<? extends MsDataSetDetailInfo>) elements)
        : StreamSupport.stream(elements.spliterator(), false)
            .collect(Collectors.toUnmodifiableList());
    return new ImmutableMsDossierTreeDefinition(this.id, this.name, this.chapters, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsDossierTreeDefinition} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsDossierTreeDefinition
        && equalTo(0, (ImmutableMsDossierTreeDefinition) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsDossierTreeDefinition another) {
    return id.equals(another.id)
        && Objects.equals(name, another.name)
        && chapters.equals(another.chapters)
        && datasets.equals(another.datasets);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}, {@code chapters}, {@code datasets}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + chapters.hashCode();
    h += (h << 5) + datasets.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsDossierTreeDefinition} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsDossierTreeDefinition{"
        + "id=" + id
        + ", name=" + name
        + ", chapters=" + chapters
        + ", datasets=" + datasets
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsDossierTreeDefinition", generator = "Immutables")
  static final class Json implements MsDossierTreeDefinition {
    String id;
    String name;
    List<MsChapter> chapters = List.of();
    List<MsDataSetDetailInfo> datasets = List.of();

    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }

    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }

    @JsonProperty("chapters")
    public void setChapters(List<MsChapter> chapters) {
      this.chapters = chapters;
    }

    @JsonProperty("datasets")
    public void setDatasets(List<MsDataSetDetailInfo> datasets) {
      this.datasets = datasets;
    }

    @Override
    public String getId() { throw new UnsupportedOperationException(); }

    @Override
    public String getName() { throw new UnsupportedOperationException(); }

    @Override
    public List<MsChapter> getChapters() { throw new UnsupportedOperationException(); }

    @Override
    public List<MsDataSetDetailInfo> getDatasets() { throw new UnsupportedOperationException(); }
  }

  /**
   * @deprecated Do not use this constructor, it exists only for the <em>Jackson</em>-binding infrastructure.
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsDossierTreeDefinition fromJson(Json json) {
    Builder builder = builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.chapters != null) {
      builder.addAllChapters(json.chapters);
    }
    if (json.datasets != null) {
      builder.addAllDatasets(json.datasets);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsDossierTreeDefinition} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsDossierTreeDefinition instance
   */
  public static ImmutableMsDossierTreeDefinition copyOf(MsDossierTreeDefinition instance) {
    if (instance instanceof ImmutableMsDossierTreeDefinition) {
      return (ImmutableMsDossierTreeDefinition) instance;
    }
    return ImmutableMsDossierTreeDefinition.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsDossierTreeDefinition ImmutableMsDossierTreeDefinition}.
   * <pre>
   * ImmutableMsDossierTreeDefinition.builder()
   *    .id(String) // required {@link MsDossierTreeDefinition#getId() id}
   *    .name(String | null) // nullable {@link MsDossierTreeDefinition#getName() name}
   *    .addChapters|addAllChapters(almero.connector.microstrategy.client.MsChapter) // {@link MsDossierTreeDefinition#getChapters() chapters} elements
   *    .addDatasets|addAllDatasets(almero.connector.microstrategy.client.MsDataSetDetailInfo) // {@link MsDossierTreeDefinition#getDatasets() datasets} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsDossierTreeDefinition builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsDossierTreeDefinition ImmutableMsDossierTreeDefinition}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but used immediately to create instances.</em>
   */
  @Generated(from = "MsDossierTreeDefinition", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private long initBits = 0x1L;

    private String id;
    private String name;
    private List<MsChapter> chapters = new ArrayList<MsChapter>();
    private List<MsDataSetDetailInfo> datasets = new ArrayList<MsDataSetDetailInfo>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsDossierTreeDefinition} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsDossierTreeDefinition instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      @Nullable String nameValue = instance.getName();
      if (nameValue != null) {
        name(nameValue);
      }
      addAllChapters(instance.getChapters());
      addAllDatasets(instance.getDatasets());
      return this;
    }

    /**
     * Initializes the value for the {@link MsDossierTreeDefinition#getId() id} attribute.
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
     * Initializes the value for the {@link MsDossierTreeDefinition#getName() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Adds one element to {@link MsDossierTreeDefinition#getChapters() chapters} list.
     * @param element A chapters element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addChapters(MsChapter element) {
      this.chapters.add(Objects.requireNonNull(element, "chapters element"));
      return this;
    }

    /**
     * Adds elements to {@link MsDossierTreeDefinition#getChapters() chapters} list.
     * @param elements An array of chapters elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addChapters(MsChapter... elements) {
      for (MsChapter element : elements) {
        this.chapters.add(Objects.requireNonNull(element, "chapters element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsDossierTreeDefinition#getChapters() chapters} list.
     * @param elements An iterable of chapters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("chapters")
    public final Builder chapters(Iterable<? extends MsChapter> elements) {
      this.chapters.clear();
      return addAllChapters(elements);
    }

    /**
     * Adds elements to {@link MsDossierTreeDefinition#getChapters() chapters} list.
     * @param elements An iterable of chapters elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllChapters(Iterable<? extends MsChapter> elements) {
      for (MsChapter element : elements) {
        this.chapters.add(Objects.requireNonNull(element, "chapters element"));
      }
      return this;
    }

    /**
     * Adds one element to {@link MsDossierTreeDefinition#getDatasets() datasets} list.
     * @param element A datasets element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addDatasets(MsDataSetDetailInfo element) {
      this.datasets.add(Objects.requireNonNull(element, "datasets element"));
      return this;
    }

    /**
     * Adds elements to {@link MsDossierTreeDefinition#getDatasets() datasets} list.
     * @param elements An array of datasets elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addDatasets(MsDataSetDetailInfo... elements) {
      for (MsDataSetDetailInfo element : elements) {
        this.datasets.add(Objects.requireNonNull(element, "datasets element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsDossierTreeDefinition#getDatasets() datasets} list.
     * @param elements An iterable of datasets elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("datasets")
    public final Builder datasets(Iterable<? extends MsDataSetDetailInfo> elements) {
      this.datasets.clear();
      return addAllDatasets(elements);
    }

    /**
     * Adds elements to {@link MsDossierTreeDefinition#getDatasets() datasets} list.
     * @param elements An iterable of datasets elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllDatasets(Iterable<? extends MsDataSetDetailInfo> elements) {
      for (MsDataSetDetailInfo element : elements) {
        this.datasets.add(Objects.requireNonNull(element, "datasets element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsDossierTreeDefinition ImmutableMsDossierTreeDefinition}.
     * @return An immutable instance of MsDossierTreeDefinition
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsDossierTreeDefinition build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsDossierTreeDefinition(id, name, List.copyOf(chapters), List.copyOf(datasets));
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build MsDossierTreeDefinition, some of required attributes are not set " + attributes;
    }
  }
}
