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

@Generated(from = "MsCubeFields", generator = "Immutables")
public final class ImmutableMsCubeFields implements MsCubeFields {
  private final List<MsAttributeInfo> attributes;
  private final List<MsMetricInfo> metrics;

  private ImmutableMsCubeFields(
      List<MsAttributeInfo> attributes,
      List<MsMetricInfo> metrics) {
    this.attributes = attributes;
    this.metrics = metrics;
  }

  /**
   * @return The value of the {@code attributes} attribute
   */
  @JsonProperty("attributes")
  @Override
  public List<MsAttributeInfo> getAttributes() {
    return attributes;
  }

  /**
   * @return The value of the {@code metrics} attribute
   */
  @JsonProperty("metrics")
  @Override
  public List<MsMetricInfo> getMetrics() {
    return metrics;
  }

  /**
   * Copy the current immutable object with elements that replace the content of
   * {@link MsCubeFields#getAttributes() attributes}.
   * A value is required, but an empty array is allowed.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   * @see MsCubeFields#getAttributes()
   * @throws java.lang.NullPointerException 
   *         if {@code elements} is null or contains a null value
   */
  public final ImmutableMsCubeFields withAttributes(MsAttributeInfo... elements) {
    List<MsAttributeInfo> newValue = List.of(elements);
    return new ImmutableMsCubeFields(newValue, this.metrics);
  }

  /**
   * Copy the current immutable object with elements that replace the content of
   * {@link MsCubeFields#getAttributes() attributes}.
   * A value is required, but an empty iterable is allowed.
   * @param elements An iterable of attributes elements to set
   * @return A modified copy of {@code this} object
   * @see MsCubeFields#getAttributes()
   * @throws java.lang.NullPointerException 
   *         if {@code elements} is null or contains a null value
   */
  public final ImmutableMsCubeFields withAttributes(Iterable<? extends MsAttributeInfo> elements) {
    if (this.attributes == elements) return this;
    List<MsAttributeInfo> newValue = elements instanceof Collection<?> ? List.copyOf((Collection<? extends MsAttributeInfo>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsCubeFields(newValue, this.metrics);
  }

  /**
   * Copy the current immutable object with elements that replace the content of
   * {@link MsCubeFields#getMetrics() metrics}.
   * A value is required, but an empty array is allowed.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   * @see MsCubeFields#getMetrics()
   * @throws java.lang.NullPointerException 
   *         if {@code elements} is null or contains a null value
   */
  public final ImmutableMsCubeFields withMetrics(MsMetricInfo... elements) {
    List<MsMetricInfo> newValue = List.of(elements);
    return new ImmutableMsCubeFields(this.attributes, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of
   * {@link MsCubeFields#getMetrics() metrics}.
   * A value is required, but an empty iterable is allowed.
   * @param elements An iterable of metrics elements to set
   * @return A modified copy of {@code this} object
   * @see MsCubeFields#getMetrics()
   * @throws java.lang.NullPointerException 
   *         if {@code elements} is null or contains a null value
   */
  public final ImmutableMsCubeFields withMetrics(Iterable<? extends MsMetricInfo> elements) {
    if (this.metrics == elements) return this;
    List<MsMetricInfo> newValue = elements instanceof Collection<?> ? List.copyOf((Collection<? extends MsMetricInfo>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsCubeFields(this.attributes, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsCubeFields} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsCubeFields
        && equalTo(0, (ImmutableMsCubeFields) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsCubeFields another) {
    return attributes.equals(another.attributes)
        && metrics.equals(another.metrics);
  }

  /**
   * Computes a hash code from attributes: {@code attributes}, {@code metrics}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + attributes.hashCode();
    h += (h << 5) + metrics.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsCubeFields} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsCubeFields{"
        + "attributes=" + attributes
        + ", metrics=" + metrics
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsCubeFields", generator = "Immutables")
  static final class Json implements MsCubeFields {
    List<MsAttributeInfo> attributes = List.of();
    List<MsMetricInfo> metrics = List.of();
    @JsonProperty("attributes")
    public void setAttributes(List<MsAttributeInfo> attributes) {
      this.attributes = attributes;
    }
    @JsonProperty("metrics")
    public void setMetrics(List<MsMetricInfo> metrics) {
      this.metrics = metrics;
    }
    @Override
    public List<MsAttributeInfo> getAttributes() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsMetricInfo> getMetrics() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindings-supporting MsCubeFields
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsCubeFields fromJson(Json json) {
    Builder builder = ImmutableMsCubeFields.builder();
    if (json.attributes != null) {
      builder.addAllAttributes(json.attributes);
    }
    if (json.metrics != null) {
      builder.addAllMetrics(json.metrics);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsCubeFields} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsCubeFields instance
   */
  public static ImmutableMsCubeFields copyOf(MsCubeFields instance) {
    if (instance instanceof ImmutableMsCubeFields) {
      return (ImmutableMsCubeFields) instance;
    }
    return ImmutableMsCubeFields.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsCubeFields ImmutableMsCubeFields}.
   * <pre>
   * ImmutableMsCubeFields.builder()
   *    .addAttributes|addAllAttributes(almero.connector.microstrategy.client.MsAttributeInfo) // {@link MsCubeFields#getAttributes() attributes} elements
   *    .addMetrics|addAllMetrics(almero.connector.microstrategy.client.MsMetricInfo) // {@link MsCubeFields#getMetrics() metrics} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsCubeFields builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsCubeFields ImmutableMsCubeFields}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsCubeFields", generator = "Immutables")
  public static final class Builder {
    private List<MsAttributeInfo> attributes = new ArrayList<MsAttributeInfo>();
    private List<MsMetricInfo> metrics = new ArrayList<MsMetricInfo>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsCubeFields} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsCubeFields instance) {
      Objects.requireNonNull(instance, "instance");
      addAllAttributes(instance.getAttributes());
      addAllMetrics(instance.getMetrics());
      return this;
    }

    /**
     * Adds one element to {@link MsCubeFields#getAttributes() attributes} list.
     * @param element A attributes element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAttributes(MsAttributeInfo element) {
      this.attributes.add(Objects.requireNonNull(element, "attributes element"));
      return this;
    }

    /**
     * Adds elements to {@link MsCubeFields#getAttributes() attributes} list.
     * @param elements An array of attributes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAttributes(MsAttributeInfo... elements) {
      for (MsAttributeInfo element : elements) {
        this.attributes.add(Objects.requireNonNull(element, "attributes element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsCubeFields#getAttributes() attributes} list.
     * @param elements An iterable of attributes elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("attributes")
    public final Builder attributes(Iterable<? extends MsAttributeInfo> elements) {
      this.attributes.clear();
      return addAllAttributes(elements);
    }


    /**
     * Adds elements to {@link MsCubeFields#getAttributes() attributes} list.
     * @param elements An iterable of attributes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllAttributes(Iterable<? extends MsAttributeInfo> elements) {
      for (MsAttributeInfo element : elements) {
        this.attributes.add(Objects.requireNonNull(element, "attributes element"));
      }
      return this;
    }

    /**
     * Adds one element to {@link MsCubeFields#getMetrics() metrics} list.
     * @param element A metrics element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addMetrics(MsMetricInfo element) {
      this.metrics.add(Objects.requireNonNull(element, "metrics element"));
      return this;
    }

    /**
     * Adds elements to {@link MsCubeFields#getMetrics() metrics} list.
     * @param elements An array of metrics elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addMetrics(MsMetricInfo... elements) {
      for (MsMetricInfo element : elements) {
        this.metrics.add(Objects.requireNonNull(element, "metrics element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsCubeFields#getMetrics() metrics} list.
     * @param elements An iterable of metrics elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("metrics")
    public final Builder metrics(Iterable<? extends MsMetricInfo> elements) {
      this.metrics.clear();
      return addAllMetrics(elements);
    }


    /**
     * Adds elements to {@link MsCubeFields#getMetrics() metrics} list.
     * @param elements An iterable of metrics elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllMetrics(Iterable<? extends MsMetricInfo> elements) {
      for (MsMetricInfo element : elements) {
        this.metrics.add(Objects.requireNonNull(element, "metrics element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsCubeFields ImmutableMsCubeFields}.
     * @return An immutable instance of MsCubeFields
     */
    public ImmutableMsCubeFields build() {
      return new ImmutableMsCubeFields(List.copyOf(attributes), List.copyOf(metrics));
    }
  }
}
