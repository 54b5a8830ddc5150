package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "MsDatabase", generator = "Immutables")
public final class ImmutableMsDatabase implements MsDatabase {
  private final MsDatabaseType type;
  private final MsConnection connection;

  private ImmutableMsDatabase(MsDatabaseType type, MsConnection connection) {
    this.type = type;
    this.connection = connection;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @JsonProperty("type")
  @Override
  public MsDatabaseType getType() {
    return type;
  }

  /**
   * @return The value of the {@code connection} attribute
   */
  @JsonProperty("connection")
  @Override
  public MsConnection getConnection() {
    return connection;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDatabase#getType() type} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDatabase withType(MsDatabaseType value) {
    MsDatabaseType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableMsDatabase(newValue, this.connection);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDatabase#getConnection() connection} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for connection
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDatabase withConnection(MsConnection value) {
    if (this.connection == value) return this;
    MsConnection newValue = Objects.requireNonNull(value, "connection");
    return new ImmutableMsDatabase(this.type, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsDatabase} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsDatabase
        && equalTo(0, (ImmutableMsDatabase) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsDatabase another) {
    return type.equals(another.type)
        && connection.equals(another.connection);
  }

  /**
   * Computes a hash code from attributes: {@code type}, {@code connection}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + type.hashCode();
    h += (h << 5) + connection.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsDatabase} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsDatabase{"
        + "type=" + type
        + ", connection=" + connection
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsDatabase} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsDatabase instance
   */
  public static ImmutableMsDatabase copyOf(MsDatabase instance) {
    if (instance instanceof ImmutableMsDatabase) {
      return (ImmutableMsDatabase) instance;
    }
    return ImmutableMsDatabase.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsDatabase ImmutableMsDatabase}.
   * <pre>
   * ImmutableMsDatabase.builder()
   *    .type(almero.connector.microstrategy.client.MsDatabaseType) // required {@link MsDatabase#getType() type}
   *    .connection(almero.connector.microstrategy.client.MsConnection) // required {@link MsDatabase#getConnection() connection}
   *    .build();
   * </pre>
   * @return A new ImmutableMsDatabase builder
   */
  public static ImmutableMsDatabase.Builder builder() {
    return new ImmutableMsDatabase.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsDatabase ImmutableMsDatabase}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsDatabase", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_TYPE = 0x1L;
    private static final long INIT_BIT_CONNECTION = 0x2L;
    private long initBits = 0x3L;

    private MsDatabaseType type;
    private MsConnection connection;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code almero.connector.microstrategy.client.MsDatabase} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsDatabase instance) {
      Objects.requireNonNull(instance, "instance");
      type(instance.getType());
      connection(instance.getConnection());
      return this;
    }

    /**
     * Initializes the value for the {@link MsDatabase#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("type")
    public final Builder type(MsDatabaseType type) {
      this.type = Objects.requireNonNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link MsDatabase#getConnection() connection} attribute.
     * @param connection The value for connection 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("connection")
    public final Builder connection(MsConnection connection) {
      this.connection = Objects.requireNonNull(connection, "connection");
      initBits &= ~INIT_BIT_CONNECTION;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsDatabase ImmutableMsDatabase}.
     * @return An immutable instance of MsDatabase
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsDatabase build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsDatabase(type, connection);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      if ((initBits & INIT_BIT_CONNECTION) != 0) attributes.add("connection");
      return "Cannot build MsDatabase, some of required attributes are not set " + attributes;
    }
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsDatabase", generator = "Immutables")
  static final class Json implements MsDatabase {
    MsDatabaseType type;
    MsConnection connection;

    @JsonProperty("type")
    public void setType(MsDatabaseType type) {
      this.type = type;
    }

    @JsonProperty("connection")
    public void setConnection(MsConnection connection) {
      this.connection = connection;
    }

    @Override
    public MsDatabaseType getType() { throw new UnsupportedOperationException(); } // signature only

    @Override
    public MsConnection getConnection() { throw new UnsupportedOperationException(); } // signature only
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsDatabase fromJson(Json json) {
    ImmutableMsDatabase.Builder builder = ImmutableMsDatabase.builder();
    if (json.type != null) {
      builder.type(json.type);
    }
    if (json.connection != null) {
      builder.connection(json.connection);
    }
    return builder.build();
  }
}
