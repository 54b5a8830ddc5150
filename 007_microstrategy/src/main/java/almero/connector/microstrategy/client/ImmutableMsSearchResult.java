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

/** Immutable implementation of {@link MsSearchResult}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsSearchResult.builder()}.
 */
@Generated(from = "MsSearchResult", generator = "Immutables")
public final class ImmutableMsSearchResult implements MsSearchResult {
  private final int totalItems;
  private final List<MsSearchResultObject> result;

  private ImmutableMsSearchResult(int totalItems, List<MsSearchResultObject> result) {
    this.totalItems = totalItems;
    this.result = result;
  }

  /**
   * @return The value of the {@code totalItems} attribute
   */
  @JsonProperty("totalItems")
  @Override
  public int getTotalItems() {
    return totalItems;
  }

  /**
   * @return The value of the {@code result} attribute
   */
  @JsonProperty("result")
  @Override
  public List<MsSearchResultObject> getResult() {
    return result;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsSearchResult#getTotalItems() totalItems} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for totalItems
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsSearchResult withTotalItems(int value) {
    if (this.totalItems == value) return this;
    return new ImmutableMsSearchResult(value, this.result);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsSearchResult#getResult() result}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsSearchResult withResult(MsSearchResultObject... elements) {
    List<MsSearchResultObject> newValue = List.of(elements);
    return new ImmutableMsSearchResult(this.totalItems, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsSearchResult#getResult() result}.
   * A shallow reference equality check is used on elements to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of result elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsSearchResult withResult(Iterable<? extends MsSearchResultObject> elements) {
    if (this.result == elements) return this;
    List<MsSearchResultObject> newValue =
        elements instanceof Collection<?>
            ? List.copyOf((Collection<? extends MsSearchResultObject>) elements)
            : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsSearchResult(this.totalItems, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsSearchResult} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsSearchResult
        && equalTo(0, (ImmutableMsSearchResult) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsSearchResult another) {
    return totalItems == another.totalItems
        && result.equals(another.result);
  }

  /**
   * Computes a hash code from attributes: {@code totalItems}, {@code result}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + totalItems;
    h += (h << 5) + result.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsSearchResult} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsSearchResult{"
        + "totalItems=" + totalItems
        + ", result=" + result
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsSearchResult", generator = "Immutables")
  static final class Json implements MsSearchResult {
    int totalItems;
    boolean totalItemsIsSet;
    List<MsSearchResultObject> result = List.of();
    @JsonProperty("totalItems")
    public void setTotalItems(int totalItems) {
      this.totalItems = totalItems;
      this.totalItemsIsSet = true;
    }
    @JsonProperty("result")
    public void setResult(List<MsSearchResultObject> result) {
      this.result = result;
    }
    @Override
    public int getTotalItems() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsSearchResultObject> getResult() { throw new UnsupportedOperationException(); }
  }

  /*
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsSearchResult fromJson(Json json) {
    Builder builder = ImmutableMsSearchResult.builder();
    if (json.totalItemsIsSet) {
      builder.totalItems(json.totalItems);
    }
    if (json.result != null) {
      builder.addAllResult(json.result);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsSearchResult} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsSearchResult instance
   */
  public static ImmutableMsSearchResult copyOf(MsSearchResult instance) {
    if (instance instanceof ImmutableMsSearchResult) {
      return (ImmutableMsSearchResult) instance;
    }
    return ImmutableMsSearchResult.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsSearchResult ImmutableMsSearchResult}.
   * <pre>
   * ImmutableMsSearchResult.builder()
   *    .totalItems(int) // required {@link MsSearchResult#getTotalItems() totalItems}
   *    .addResult|addAllResult(almero.connector.microstrategy.client.MsSearchResultObject) // {@link MsSearchResult#getResult() result} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsSearchResult builder
   */
  public static ImmutableMsSearchResult.Builder builder() {
    return new ImmutableMsSearchResult.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsSearchResult ImmutableMsSearchResult}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsSearchResult", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_TOTAL_ITEMS = 0x1L;
    private long initBits = 0x1L;

    private int totalItems;
    private List<MsSearchResultObject> result = new ArrayList<MsSearchResultObject>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsSearchResult} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsSearchResult instance) {
      Objects.requireNonNull(instance, "instance");
      totalItems(instance.getTotalItems());
      addAllResult(instance.getResult());
      return this;
    }

    /**
     * Initializes the value for the {@link MsSearchResult#getTotalItems() totalItems} attribute.
     * @param totalItems The value for totalItems 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("totalItems")
    public final Builder totalItems(int totalItems) {
      this.totalItems = totalItems;
      initBits &= ~INIT_BIT_TOTAL_ITEMS;
      return this;
    }

    /**
     * Adds one element to {@link MsSearchResult#getResult() result} list.
     * @param element A result element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addResult(MsSearchResultObject element) {
      this.result.add(Objects.requireNonNull(element, "result element"));
      return this;
    }

    /**
     * Adds elements to {@link MsSearchResult#getResult() result} list.
     * @param elements An array of result elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addResult(MsSearchResultObject... elements) {
      for (MsSearchResultObject element : elements) {
        this.result.add(Objects.requireNonNull(element, "result element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsSearchResult#getResult() result} list.
     * @param elements An iterable of result elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("result")
    public final Builder result(Iterable<? extends MsSearchResultObject> elements) {
      this.result.clear();
      return addAllResult(elements);
    }

    /**
     * Adds elements to {@link MsSearchResult#getResult() result} list.
     * @param elements An iterable of result elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllResult(Iterable<? extends MsSearchResultObject> elements) {
      for (MsSearchResultObject element : elements) {
        this.result.add(Objects.requireNonNull(element, "result element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsSearchResult ImmutableMsSearchResult}.
     * @return An immutable instance of MsSearchResult
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsSearchResult build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsSearchResult(totalItems, List.copyOf(result));
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_TOTAL_ITEMS) != 0) attributes.add("totalItems");
      return "Cannot build MsSearchResult, some of required attributes are not set " + attributes;
    }
  }
}
