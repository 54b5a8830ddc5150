package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "MsInstance", generator = "Immutables")
public final class ImmutableMsInstance implements MsInstance {
  private final String mid;

  private ImmutableMsInstance(String mid) {
    this.mid = mid;
  }

  /**
   * @return The value of the {@code mid} attribute
   */
  @JsonProperty("mid")
  @Override
  public String getMid() {
    return mid;
  }

  /**
   * Copy current immutable object by setting a value for the {@link MsInstance#getMid() mid} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for mid
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsInstance withMid(String value) {
    String newValue = Objects.requireNonNull(value, "mid");
    if (this.mid.equals(newValue)) return this;
    return new ImmutableMsInstance(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsInstance} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsInstance
        && equalTo(0, (ImmutableMsInstance) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsInstance another) {
    return mid.equals(another.mid);
  }

  /**
   * Computes a hash code from attributes: {@code mid}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + mid.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsInstance} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsInstance{"
        + "mid=" + mid
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsInstance", generator = "Immutables")
  static final class Json implements MsInstance {
    String mid;
    @JsonProperty("mid")
    public void setMid(String mid) {
      this.mid = mid;
    }
    @Override
    public String getMid() { throw new UnsupportedOperationException(); }
  }

  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsInstance fromJson(Json json) {
    Builder builder = builder();
    if (json.mid != null) {
      builder.mid(json.mid);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsInstance} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsInstance instance
   */
  public static ImmutableMsInstance copyOf(MsInstance instance) {
    if (instance instanceof ImmutableMsInstance) {
      return (ImmutableMsInstance) instance;
    }
    return ImmutableMsInstance.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsInstance ImmutableMsInstance}.
   * <pre>
   * ImmutableMsInstance.builder()
   *    .mid(String) // required {@link MsInstance#getMid() mid}
   *    .build();
   * </pre>
   * @return A new ImmutableMsInstance builder
   */
  public static ImmutableMsInstance.Builder builder() {
    return new ImmutableMsInstance.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsInstance ImmutableMsInstance}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsInstance", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_MID = 0x1L;
    private long initBits = 0x1L;

    private String mid;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsInstance} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsInstance instance) {
      Objects.requireNonNull(instance, "instance");
      mid(instance.getMid());
      return this;
    }

    /**
     * Initializes the value for the {@link MsInstance#getMid() mid} attribute.
     * @param mid The value for mid 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("mid")
    public final Builder mid(String mid) {
      this.mid = Objects.requireNonNull(mid, "mid");
      initBits &= ~INIT_BIT_MID;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsInstance ImmutableMsInstance}.
     * @return An immutable instance of MsInstance
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableMsInstance build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsInstance(mid);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_MID) != 0) attributes.add("mid");
      return "Cannot build MsInstance, some of required attributes are not set " + attributes;
    }
  }
}
