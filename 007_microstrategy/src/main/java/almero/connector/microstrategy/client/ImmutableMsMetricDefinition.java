package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "MsMetricDefinition", generator = "Immutables")
public final class ImmutableMsMetricDefinition implements MsMetricDefinition {
  private final MsExpression expression;

  private ImmutableMsMetricDefinition(MsExpression expression) {
    this.expression = expression;
  }

  @Override
  @JsonProperty("expression")
  public MsExpression getExpression() {
    return expression;
  }

  /**
   * Copy current immutable object with attribute 'expression'.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for expression (not null)
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsMetricDefinition withExpression(MsExpression value) {
    if (this.expression == value) return this;
    MsExpression newValue = Objects.requireNonNull(value, "expression");
    return new ImmutableMsMetricDefinition(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsMetricDefinition} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsMetricDefinition
        && equalTo(0, (ImmutableMsMetricDefinition) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsMetricDefinition another) {
    return expression.equals(another.expression);
  }

  /**
   * Computes a hash code from attributes: {@code expression}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + expression.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsMetricDefinition} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsMetricDefinition{"
        + "expression=" + expression
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsMetricDefinition", generator = "Immutables")
  static final class Json implements MsMetricDefinition {
    MsExpression expression;
    @JsonProperty("expression")
    public void setExpression(MsExpression expression) {
      this.expression = expression;
    }
    @Override
    public MsExpression getExpression() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsMetricDefinition fromJson(Json json) {
    Builder builder = ImmutableMsMetricDefinition.builder();
    if (json.expression != null) {
      builder.expression(json.expression);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsMetricDefinition} value.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsMetricDefinition instance
   */
  public static ImmutableMsMetricDefinition copyOf(MsMetricDefinition instance) {
    if (instance instanceof ImmutableMsMetricDefinition) {
      return (ImmutableMsMetricDefinition) instance;
    }
    return ImmutableMsMetricDefinition.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsMetricDefinition ImmutableMsMetricDefinition}.
   * @return A new ImmutableMsMetricDefinition builder
   */
  public static ImmutableMsMetricDefinition.Builder builder() {
    return new ImmutableMsMetricDefinition.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsMetricDefinition ImmutableMsMetricDefinition}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  @Generated(from = "MsMetricDefinition", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_EXPRESSION = 0x1L;
    private long initBits = 0x1L;

    private MsExpression expression;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsMetricDefinition} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsMetricDefinition instance) {
      Objects.requireNonNull(instance, "instance");
      expression(instance.getExpression());
      return this;
    }

    /**
     * Initializes the value for the {@link MsMetricDefinition#getExpression() expression} attribute.
     * @param expression The value for expression 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("expression")
    public final Builder expression(MsExpression expression) {
      this.expression = Objects.requireNonNull(expression, "expression");
      initBits &= ~INIT_BIT_EXPRESSION;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsMetricDefinition ImmutableMsMetricDefinition}.
     * @return An immutable instance of MsMetricDefinition
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsMetricDefinition build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsMetricDefinition(expression);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_EXPRESSION) != 0) attributes.add("expression");
      return "Cannot build MsMetricDefinition, some of required attributes are not set " + attributes;
    }
  }
}
