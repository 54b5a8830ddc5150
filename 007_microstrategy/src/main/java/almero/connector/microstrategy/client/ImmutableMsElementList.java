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

@Generated(from = "MsElementList", generator = "Immutables")
public final class ImmutableMsElementList implements MsElementList {
  private final List<MsElement> elements;

  private ImmutableMsElementList(List<MsElement> elements) {
    this.elements = elements;
  }

  /**
   * @return The value of the {@code elements} attribute
   */
  @JsonProperty("elements")
  @Override
  public List<MsElement> getElements() {
    return elements;
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsElementList#getElements() elements}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsElementList withElements(MsElement... elements) {
    List<MsElement> newValue = List.of(elements);
    return new ImmutableMsElementList(newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsElementList#getElements() elements}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of elements elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsElementList withElements(Iterable<? extends MsElement> elements) {
    if (this.elements == elements) return this;
    List<MsElement> newValue = elements instanceof Collection
        ? List.copyOf((Collection<? extends MsElement>) elements)
        : StreamSupport.stream(elements.spliterator(), false)
            .collect(Collectors.toUnmodifiableList());
    return new ImmutableMsElementList(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsElementList} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsElementList
        && equalTo(0, (ImmutableMsElementList) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsElementList another) {
    return elements.equals(another.elements);
  }

  /**
   * Computes a hash code from attributes: {@code elements}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + elements.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsElementList} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsElementList{"
        + "elements=" + elements
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsElementList", generator = "Immutables")
  static final class Json implements MsElementList {
    List<MsElement> elements = List.of();

    @JsonProperty("elements")
    public void setElements(List<MsElement> elements) {
      this.elements = elements;
    }

    @Override
    public List<MsElement> getElements() { throw new UnsupportedOperationException(); }
  }

  /**
   * @deprecated Do not use this constructor, it exists only for the <em>Jackson</em>-binding infrastructure.
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsElementList fromJson(Json json) {
    Builder builder = builder();
    if (json.elements != null) {
      builder.addAllElements(json.elements);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsElementList} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsElementList instance
   */
  public static ImmutableMsElementList copyOf(MsElementList instance) {
    if (instance instanceof ImmutableMsElementList) {
      return (ImmutableMsElementList) instance;
    }
    return ImmutableMsElementList.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsElementList ImmutableMsElementList}.
   * <pre>
   * ImmutableMsElementList.builder()
   *    .addElements|addAllElements(almero.connector.microstrategy.client.MsElement) // {@link MsElementList#getElements() elements} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsElementList builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsElementList ImmutableMsElementList}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but used immediately to create instances.</em>
   */
  @Generated(from = "MsElementList", generator = "Immutables")
  public static final class Builder {
    private List<MsElement> elements = new ArrayList<MsElement>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsElementList} instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsElementList instance) {
      Objects.requireNonNull(instance, "instance");
      addAllElements(instance.getElements());
      return this;
    }

    /**
     * Adds one element to {@link MsElementList#getElements() elements} list.
     * @param element A elements element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addElements(MsElement element) {
      this.elements.add(Objects.requireNonNull(element, "elements element"));
      return this;
    }

    /**
     * Adds elements to {@link MsElementList#getElements() elements} list.
     * @param elements An array of elements elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addElements(MsElement... elements) {
      for (MsElement element : elements) {
        this.elements.add(Objects.requireNonNull(element, "elements element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsElementList#getElements() elements} list.
     * @param elements An iterable of elements elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("elements")
    public final Builder elements(Iterable<? extends MsElement> elements) {
      this.elements.clear();
      return addAllElements(elements);
    }

    /**
     * Adds elements to {@link MsElementList#getElements() elements} list.
     * @param elements An iterable of elements elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllElements(Iterable<? extends MsElement> elements) {
      for (MsElement element : elements) {
        this.elements.add(Objects.requireNonNull(element, "elements element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsElementList ImmutableMsElementList}.
     * @return An immutable instance of MsElementList
     */
    public ImmutableMsElementList build() {
      return new ImmutableMsElementList(List.copyOf(elements));
    }
  }
}
