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

/** Immutable implementation of {@link MsPrompts}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsPrompts.builder()}.
 */
@Generated(from = "MsPrompts", generator = "Immutables")
public final class ImmutableMsPrompts implements MsPrompts {
  private final List<MsPrompt> prompts;

  private ImmutableMsPrompts(List<MsPrompt> prompts) {
    this.prompts = prompts;
  }

  /**
   * @return The value of the {@code prompts} attribute
   */
  @JsonProperty("prompts")
  @Override
  public List<MsPrompt> getPrompts() {
    return prompts;
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsPrompts#getPrompts() prompts}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsPrompts withPrompts(MsPrompt... elements) {
    List<MsPrompt> newValue = List.of(elements);
    return new ImmutableMsPrompts(newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsPrompts#getPrompts() prompts}.
   * A shallow reference equality check is used on elements to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of prompts elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsPrompts withPrompts(Iterable<? extends MsPrompt> elements) {
    if (this.prompts == elements) return this;
    List<MsPrompt> newValue =
        elements instanceof Collection<?>
            ? List.copyOf((Collection<? extends MsPrompt>) elements)
            : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsPrompts(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsPrompts} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsPrompts
        && equalTo(0, (ImmutableMsPrompts) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsPrompts another) {
    return prompts.equals(another.prompts);
  }

  /**
   * Computes a hash code from attributes: {@code prompts}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + prompts.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsPrompts} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsPrompts{"
        + "prompts=" + prompts
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsPrompts", generator = "Immutables")
  static final class Json implements MsPrompts {
    List<MsPrompt> prompts = List.of();
    @JsonProperty("prompts")
    public void setPrompts(List<MsPrompt> prompts) {
      this.prompts = prompts;
    }
    @Override
    public List<MsPrompt> getPrompts() { throw new UnsupportedOperationException(); }
  }

  /*
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsPrompts fromJson(Json json) {
    Builder builder = ImmutableMsPrompts.builder();
    if (json.prompts != null) {
      builder.addAllPrompts(json.prompts);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsPrompts} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsPrompts instance
   */
  public static ImmutableMsPrompts copyOf(MsPrompts instance) {
    if (instance instanceof ImmutableMsPrompts) {
      return (ImmutableMsPrompts) instance;
    }
    return ImmutableMsPrompts.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsPrompts ImmutableMsPrompts}.
   * <pre>
   * ImmutableMsPrompts.builder()
   *    .addPrompts|addAllPrompts(almero.connector.microstrategy.client.MsPrompt) // {@link MsPrompts#getPrompts() prompts} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsPrompts builder
   */
  public static ImmutableMsPrompts.Builder builder() {
    return new ImmutableMsPrompts.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsPrompts ImmutableMsPrompts}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsPrompts", generator = "Immutables")
  public static final class Builder {
    private List<MsPrompt> prompts = new ArrayList<MsPrompt>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsPrompts} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsPrompts instance) {
      Objects.requireNonNull(instance, "instance");
      addAllPrompts(instance.getPrompts());
      return this;
    }

    /**
     * Adds one element to {@link MsPrompts#getPrompts() prompts} list.
     * @param element A prompts element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addPrompts(MsPrompt element) {
      this.prompts.add(Objects.requireNonNull(element, "prompts element"));
      return this;
    }

    /**
     * Adds elements to {@link MsPrompts#getPrompts() prompts} list.
     * @param elements An array of prompts elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addPrompts(MsPrompt... elements) {
      for (MsPrompt element : elements) {
        this.prompts.add(Objects.requireNonNull(element, "prompts element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsPrompts#getPrompts() prompts} list.
     * @param elements An iterable of prompts elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("prompts")
    public final Builder prompts(Iterable<? extends MsPrompt> elements) {
      this.prompts.clear();
      return addAllPrompts(elements);
    }

    /**
     * Adds elements to {@link MsPrompts#getPrompts() prompts} list.
     * @param elements An iterable of prompts elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllPrompts(Iterable<? extends MsPrompt> elements) {
      for (MsPrompt element : elements) {
        this.prompts.add(Objects.requireNonNull(element, "prompts element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsPrompts ImmutableMsPrompts}.
     * @return An immutable instance of MsPrompts
     */
    public ImmutableMsPrompts build() {
      return new ImmutableMsPrompts(List.copyOf(prompts));
    }
  }
}
