package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "MsExpression", generator = "Immutables")
public final class ImmutableMsExpression implements MsExpression {
  private final String text;

  private ImmutableMsExpression(String text) {
    this.text = text;
  }

  /**
   * @return The value of the {@code text} attribute
   */
  @JsonProperty("text")
  @Override
  public String getText() {
    return text;
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsExpression#getText() text} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for text
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsExpression withText(String value) {
    String newValue = Objects.requireNonNull(value, "text");
    if (this.text.equals(newValue)) return this;
    return new ImmutableMsExpression(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsExpression} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsExpression
        && equalTo(0, (ImmutableMsExpression) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsExpression another) {
    return text.equals(another.text);
  }

  /**
   * Computes a hash code from attributes: {@code text}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + text.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsExpression} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsExpression{"
        + "text=" + text
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsExpression", generator = "Immutables")
  static final class Json implements MsExpression {
    String text;
    @JsonProperty("text")
    public void setText(String text) {
      this.text = text;
    }
    @Override
    public String getText() { throw new UnsupportedOperationException(); }
  }

  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsExpression fromJson(Json json) {
    Builder builder = builder();
    if (json.text != null) {
      builder.text(json.text);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsExpression} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsExpression instance
   */
  public static ImmutableMsExpression copyOf(MsExpression instance) {
    if (instance instanceof ImmutableMsExpression) {
      return (ImmutableMsExpression) instance;
    }
    return ImmutableMsExpression.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsExpression ImmutableMsExpression}.
   * <pre>
   * ImmutableMsExpression.builder()
   *    .text(String) // required {@link MsExpression#getText() text}
   *    .build();
   * </pre>
   * @return A new ImmutableMsExpression builder
   */
  public static ImmutableMsExpression.Builder builder() {
    return new ImmutableMsExpression.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsExpression ImmutableMsExpression}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsExpression", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_TEXT = 0x1L;
    private long initBits = 0x1L;

    private String text;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsExpression} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsExpression instance) {
      Objects.requireNonNull(instance, "instance");
      text(instance.getText());
      return this;
    }

    /**
     * Initializes the value for the {@link MsExpression#getText() text} attribute.
     * @param text The value for text 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("text")
    public final Builder text(String text) {
      this.text = Objects.requireNonNull(text, "text");
      initBits &= ~INIT_BIT_TEXT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsExpression ImmutableMsExpression}.
     * @return An immutable instance of MsExpression
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableMsExpression build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsExpression(text);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TEXT) != 0) attributes.add("text");
      return "Cannot build MsExpression, some of required attributes are not set " + attributes;
    }
  }
}
