package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "MsMetadataSearchResponse", generator = "Immutables")
public final class ImmutableMsMetadataSearchResponse implements MsMetadataSearchResponse {
  private final String id;
  private final int totalItems;

  private ImmutableMsMetadataSearchResponse(String id, int totalItems) {
    this.id = id;
    this.totalItems = totalItems;
  }

  /**
   * @return ID of this object
   */
  @Override
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  @Override
  @JsonProperty("totalItems")
  public int getTotalItems() {
    return totalItems;
  }

  /**
   * Copy current immutable object with attribute 'id'.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id (not null)
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsMetadataSearchResponse withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsMetadataSearchResponse(newValue, this.totalItems);
  }

  /**
   * Copy current immutable object with attribute 'totalItems'.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for totalItems
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMsMetadataSearchResponse withTotalItems(int value) {
    if (this.totalItems == value) return this;
    return new ImmutableMsMetadataSearchResponse(this.id, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsMetadataSearchResponse} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsMetadataSearchResponse
        && equalTo(0, (ImmutableMsMetadataSearchResponse) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsMetadataSearchResponse another) {
    return id.equals(another.id)
        && totalItems == another.totalItems;
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code totalItems}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + totalItems;
    return h;
  }

  /**
   * Prints the immutable value {@code MsMetadataSearchResponse} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsMetadataSearchResponse{"
        + "id=" + id
        + ", totalItems=" + totalItems
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsMetadataSearchResponse", generator = "Immutables")
  static final class Json implements MsMetadataSearchResponse {
    String id;
    int totalItems;
    boolean totalItemsIsSet;
    @JsonProperty("id")
    public void setId(String id) {
      this.id = id;
    }
    @JsonProperty("totalItems")
    public void setTotalItems(int totalItems) {
      this.totalItems = totalItems;
      this.totalItemsIsSet = true;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public int getTotalItems() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsMetadataSearchResponse fromJson(Json json) {
    Builder builder = ImmutableMsMetadataSearchResponse.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.totalItemsIsSet) {
      builder.totalItems(json.totalItems);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsMetadataSearchResponse} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsMetadataSearchResponse instance
   */
  public static ImmutableMsMetadataSearchResponse copyOf(MsMetadataSearchResponse instance) {
    if (instance instanceof ImmutableMsMetadataSearchResponse) {
      return (ImmutableMsMetadataSearchResponse) instance;
    }
    return ImmutableMsMetadataSearchResponse.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsMetadataSearchResponse ImmutableMsMetadataSearchResponse}.
   * @return A new ImmutableMsMetadataSearchResponse builder
   */
  public static ImmutableMsMetadataSearchResponse.Builder builder() {
    return new ImmutableMsMetadataSearchResponse.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsMetadataSearchResponse ImmutableMsMetadataSearchResponse}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsMetadataSearchResponse", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_TOTAL_ITEMS = 0x2L;
    private long initBits = 0x3L;

    private String id;
    private int totalItems;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsMetadataSearchResponse} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsMetadataSearchResponse instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      totalItems(instance.getTotalItems());
      return this;
    }

    /**
     * Initializes the value for the {@link MsMetadataSearchResponse#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final Builder id(String id) {
      this.id = Objects.requireNonNull(id, "id");
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link MsMetadataSearchResponse#getTotalItems() totalItems} attribute.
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
     * Builds a new {@link ImmutableMsMetadataSearchResponse ImmutableMsMetadataSearchResponse}.
     * @return An immutable instance of MsMetadataSearchResponse
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsMetadataSearchResponse build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsMetadataSearchResponse(id, totalItems);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_TOTAL_ITEMS) != 0) attributes.add("totalItems");
      return "Cannot build MsMetadataSearchResponse, some of required attributes are not set " + attributes;
    }
  }
}
