package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link MsAttributeLookupTable}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAttributeLookupTable.builder()}.
 */
@Generated(from = "MsAttributeLookupTable", generator = "Immutables")
public final class ImmutableMsAttributeLookupTable implements MsAttributeLookupTable {
  private final String objectId;

  private ImmutableMsAttributeLookupTable(String objectId) {
    this.objectId = objectId;
  }

  /**
   * @return The value of the {@code objectId} attribute
   */
  @JsonProperty("objectId")
  @Override
  public String getObjectId() {
    return objectId;
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAttributeLookupTable#getObjectId() objectId} attribute.
   * A value equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for objectId
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttributeLookupTable withObjectId(String value) {
    String newValue = Objects.requireNonNull(value, "objectId");
    if (this.objectId.equals(newValue)) return this;
    return new ImmutableMsAttributeLookupTable(newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAttributeLookupTable} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAttributeLookupTable
        && equalTo(0, (ImmutableMsAttributeLookupTable) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAttributeLookupTable another) {
    return objectId.equals(another.objectId);
  }

  /**
   * Computes a hash code from attributes: {@code objectId}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + objectId.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsAttributeLookupTable} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAttributeLookupTable{"
        + "objectId=" + objectId
        + "}";
  }

  /**
   * JSON-bindable data structure used to read an immutable value from JSON.
   * @deprecated Do not use, for serialization only.
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsAttributeLookupTable", generator = "Immutables")
  static final class Json implements MsAttributeLookupTable {
    String objectId;
    @JsonProperty("objectId")
    public void setObjectId(String objectId) {
      this.objectId = objectId;
    }
    @Override
    public String getObjectId() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use, for serialization only.
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsAttributeLookupTable fromJson(Json json) {
    Builder builder = builder();
    if (json.objectId != null) {
      builder.objectId(json.objectId);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsAttributeLookupTable} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAttributeLookupTable instance
   */
  public static ImmutableMsAttributeLookupTable copyOf(MsAttributeLookupTable instance) {
    if (instance instanceof ImmutableMsAttributeLookupTable) {
      return (ImmutableMsAttributeLookupTable) instance;
    }
    return ImmutableMsAttributeLookupTable.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAttributeLookupTable ImmutableMsAttributeLookupTable}.
   * <pre>
   * ImmutableMsAttributeLookupTable.builder()
   *    .objectId(String) // required {@link MsAttributeLookupTable#getObjectId() objectId}
   *    .build();
   * </pre>
   * @return A new ImmutableMsAttributeLookupTable builder
   */
  public static ImmutableMsAttributeLookupTable.Builder builder() {
    return new ImmutableMsAttributeLookupTable.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAttributeLookupTable ImmutableMsAttributeLookupTable}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAttributeLookupTable", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_OBJECT_ID = 0x1L;
    private long initBits = 0x1L;

    private String objectId;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAttributeLookupTable} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAttributeLookupTable instance) {
      Objects.requireNonNull(instance, "instance");
      objectId(instance.getObjectId());
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttributeLookupTable#getObjectId() objectId} attribute.
     * @param objectId The value for objectId 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("objectId")
    public final Builder objectId(String objectId) {
      this.objectId = Objects.requireNonNull(objectId, "objectId");
      initBits &= ~INIT_BIT_OBJECT_ID;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAttributeLookupTable ImmutableMsAttributeLookupTable}.
     * @return An immutable instance of MsAttributeLookupTable
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsAttributeLookupTable build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsAttributeLookupTable(objectId);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_OBJECT_ID) != 0) attributes.add("objectId");
      return "Cannot build MsAttributeLookupTable, some of required attributes are not set " + attributes;
    }
  }
}
