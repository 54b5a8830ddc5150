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
 * Immutable implementation of {@link MsAttribute}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAttribute.builder()}.
 */
@Generated(from = "MsAttribute", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutableMsAttribute implements MsAttribute {
  private final MsInformation information;
  private final MsAttributeLookupTable attributeLookupTable;

  private ImmutableMsAttribute(
      MsInformation information,
      MsAttributeLookupTable attributeLookupTable) {
    this.information = information;
    this.attributeLookupTable = attributeLookupTable;
  }

  /**
   * @return The value of the {@code information} attribute
   */
  @JsonProperty("information")
  @Override
  public MsInformation getInformation() {
    return information;
  }

  /**
   * @return The value of the {@code attributeLookupTable} attribute
   */
  @JsonProperty("attributeLookupTable")
  @Override
  public MsAttributeLookupTable getAttributeLookupTable() {
    return attributeLookupTable;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttribute#getInformation() information} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for information
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttribute withInformation(MsInformation value) {
    if (this.information == value) return this;
    MsInformation newValue = Objects.requireNonNull(value, "information");
    return new ImmutableMsAttribute(newValue, this.attributeLookupTable);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsAttribute#getAttributeLookupTable() attributeLookupTable} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for attributeLookupTable
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAttribute withAttributeLookupTable(MsAttributeLookupTable value) {
    if (this.attributeLookupTable == value) return this;
    MsAttributeLookupTable newValue = Objects.requireNonNull(value, "attributeLookupTable");
    return new ImmutableMsAttribute(this.information, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAttribute} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAttribute
        && equalTo(0, (ImmutableMsAttribute) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAttribute another) {
    return information.equals(another.information)
        && attributeLookupTable.equals(another.attributeLookupTable);
  }

  /**
   * Computes a hash code from attributes: {@code information}, {@code attributeLookupTable}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + information.hashCode();
    h += (h << 5) + attributeLookupTable.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsAttribute} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAttribute{"
        + "information=" + information
        + ", attributeLookupTable=" + attributeLookupTable
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsAttribute} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAttribute instance
   */
  public static ImmutableMsAttribute copyOf(MsAttribute instance) {
    if (instance instanceof ImmutableMsAttribute) {
      return (ImmutableMsAttribute) instance;
    }
    return ImmutableMsAttribute.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAttribute ImmutableMsAttribute}.
   * <pre>
   * ImmutableMsAttribute.builder()
   *    .information(almero.connector.microstrategy.client.MsInformation) // required {@link MsAttribute#getInformation() information}
   *    .attributeLookupTable(almero.connector.microstrategy.client.MsAttributeLookupTable) // required {@link MsAttribute#getAttributeLookupTable() attributeLookupTable}
   *    .build();
   * </pre>
   * @return A new ImmutableMsAttribute builder
   */
  public static ImmutableMsAttribute.Builder builder() {
    return new ImmutableMsAttribute.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAttribute ImmutableMsAttribute}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAttribute", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_INFORMATION = 0x1L;
    private static final long INIT_BIT_ATTRIBUTE_LOOKUP_TABLE = 0x2L;
    private long initBits = 0x3L;

    private MsInformation information;
    private MsAttributeLookupTable attributeLookupTable;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAttribute} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAttribute instance) {
      Objects.requireNonNull(instance, "instance");
      information(instance.getInformation());
      attributeLookupTable(instance.getAttributeLookupTable());
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttribute#getInformation() information} attribute.
     * @param information The value for information 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("information")
    public final Builder information(MsInformation information) {
      this.information = Objects.requireNonNull(information, "information");
      initBits &= ~INIT_BIT_INFORMATION;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAttribute#getAttributeLookupTable() attributeLookupTable} attribute.
     * @param attributeLookupTable The value for attributeLookupTable 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("attributeLookupTable")
    public final Builder attributeLookupTable(MsAttributeLookupTable attributeLookupTable) {
      this.attributeLookupTable = Objects.requireNonNull(attributeLookupTable, "attributeLookupTable");
      initBits &= ~INIT_BIT_ATTRIBUTE_LOOKUP_TABLE;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAttribute ImmutableMsAttribute}.
     * @return An immutable instance of MsAttribute
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsAttribute build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsAttribute(information, attributeLookupTable);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_INFORMATION) != 0) attributes.add("information");
      if ((initBits & INIT_BIT_ATTRIBUTE_LOOKUP_TABLE) != 0) attributes.add("attributeLookupTable");
      return "Cannot build MsAttribute, some of required attributes are not set " + attributes;
    }
  }

  /**
   * Mutable holder that Jackson fills before the delegating creator builds the immutable instance.
   */
  @Deprecated
  @JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE)
  @JsonDeserialize
  @Generated(from = "MsAttribute", generator = "Immutables")
  static final class Json implements MsAttribute {
    MsInformation information;
    MsAttributeLookupTable attributeLookupTable;
    @JsonProperty("information")
    public void setInformation(MsInformation information) {
      this.information = information;
    }
    @JsonProperty("attributeLookupTable")
    public void setAttributeLookupTable(MsAttributeLookupTable attributeLookupTable) {
      this.attributeLookupTable = attributeLookupTable;
    }
    @Override
    public MsInformation getInformation() { throw new UnsupportedOperationException(); }
    @Override
    public MsAttributeLookupTable getAttributeLookupTable() { throw new UnsupportedOperationException(); }
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  @Deprecated
  static ImmutableMsAttribute fromJson(Json json) {
    Builder builder = ImmutableMsAttribute.builder();
    if (json.information != null) {
      builder.information(json.information);
    }
    if (json.attributeLookupTable != null) {
      builder.attributeLookupTable(json.attributeLookupTable);
    }
    return builder.build();
  }
}
