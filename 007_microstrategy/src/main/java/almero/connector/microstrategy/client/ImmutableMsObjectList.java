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
 * Immutable implementation of {@link MsObjectList}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsObjectList.builder()}.
 */
@Generated(from = "MsObjectList", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsObjectList implements MsObjectList {
  private final List<MsObject> objects;

  private ImmutableMsObjectList(List<MsObject> objects) {
    this.objects = objects;
  }

  /**
   * @return The value of the {@code objects} attribute
   */
  @JsonProperty("objects")
  @Override
  public List<MsObject> getObjects() {
    return objects;
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsObjectList#getObjects() objects}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsObjectList withObjects(MsObject... elements) {
    List<MsObject> newValue = List.of(elements);
    return new ImmutableMsObjectList(newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsObjectList#getObjects() objects}.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of objects elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsObjectList withObjects(Iterable<? extends MsObject> elements) {
    if (this.objects == elements) return this;
    List<MsObject> newValue = elements instanceof Collection ? List.copyOf((Collection<? extends MsObject>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsObjectList(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsObjectList} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsObjectList
        && equalTo(0, (ImmutableMsObjectList) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsObjectList another) {
    return objects.equals(another.objects);
  }

  /**
   * Computes a hash code from attributes: {@code objects}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + objects.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsObjectList} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsObjectList{"
        + "objects=" + objects
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsObjectList", generator = "Immutables")
  static final class Json implements MsObjectList {
    List<MsObject> objects = List.of();
    @JsonProperty("objects")
    public void setObjects(List<MsObject> objects) {
      this.objects = objects;
    }
    @Override
    public List<MsObject> getObjects() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsObjectList fromJson(Json json) {
    Builder builder = ImmutableMsObjectList.builder();
    if (json.objects != null) {
      builder.addAllObjects(json.objects);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsObjectList} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsObjectList instance
   */
  public static ImmutableMsObjectList copyOf(MsObjectList instance) {
    if (instance instanceof ImmutableMsObjectList) {
      return (ImmutableMsObjectList) instance;
    }
    return ImmutableMsObjectList.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsObjectList ImmutableMsObjectList}.
   * <pre>
   * ImmutableMsObjectList.builder()
   *    .addObjects|addAllObjects(almero.connector.microstrategy.client.MsObject) // {@link MsObjectList#getObjects() objects} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsObjectList builder
   */
  public static ImmutableMsObjectList.Builder builder() {
    return new ImmutableMsObjectList.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsObjectList ImmutableMsObjectList}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsObjectList", generator = "Immutables")
  public static final class Builder {
    private List<MsObject> objects = new ArrayList<MsObject>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsObjectList} instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsObjectList instance) {
      Objects.requireNonNull(instance, "instance");
      addAllObjects(instance.getObjects());
      return this;
    }

    /**
     * Adds one element to {@link MsObjectList#getObjects() objects} list.
     * @param element A objects element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addObjects(MsObject element) {
      this.objects.add(Objects.requireNonNull(element, "objects element"));
      return this;
    }

    /**
     * Adds elements to {@link MsObjectList#getObjects() objects} list.
     * @param elements An array of objects elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addObjects(MsObject... elements) {
      for (MsObject element : elements) {
        this.objects.add(Objects.requireNonNull(element, "objects element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsObjectList#getObjects() objects} list.
     * @param elements An iterable of objects elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("objects")
    public final Builder objects(Iterable<? extends MsObject> elements) {
      this.objects.clear();
      return addAllObjects(elements);
    }

    /**
     * Adds elements to {@link MsObjectList#getObjects() objects} list.
     * @param elements An iterable of objects elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllObjects(Iterable<? extends MsObject> elements) {
      for (MsObject element : elements) {
        this.objects.add(Objects.requireNonNull(element, "objects element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsObjectList ImmutableMsObjectList}.
     * @return An immutable instance of MsObjectList
     */
    public ImmutableMsObjectList build() {
      return new ImmutableMsObjectList(List.copyOf(objects));
    }
  }
}
