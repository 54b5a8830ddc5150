package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

@Generated(from = "MsDatasource", generator = "Immutables")
public final class ImmutableMsDatasource implements MsDatasource {
  private final String id;
  private final @Nullable MsDatabase database;

  private ImmutableMsDatasource(String id, @Nullable MsDatabase database) {
    this.id = id;
    this.database = database;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @JsonProperty("id")
  @JsonAlias("objectId")
  @Override
  public String getId() {
    return id;
  }

  /**
   * @return The value of the {@code database} attribute
   */
  @JsonProperty("database")
  @Nullable
  @Override
  public MsDatabase getDatabase() {
    return database;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDatasource#getId() id} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDatasource withId(String value) {
    String newValue = Objects.requireNonNull(value, "id");
    if (this.id.equals(newValue)) return this;
    return new ImmutableMsDatasource(newValue, this.database);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDatasource#getDatabase() database} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for database (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDatasource withDatabase(@Nullable MsDatabase value) {
    if (this.database == value) return this;
    return new ImmutableMsDatasource(this.id, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsDatasource} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsDatasource
        && equalTo(0, (ImmutableMsDatasource) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsDatasource another) {
    return id.equals(another.id)
        && Objects.equals(database, another.database);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code database}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + id.hashCode();
    h += (h << 5) + Objects.hashCode(database);
    return h;
  }

  /**
   * Prints the immutable value {@code MsDatasource} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsDatasource{"
        + "id=" + id
        + ", database=" + database
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsDatasource} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsDatasource instance
   */
  public static ImmutableMsDatasource copyOf(MsDatasource instance) {
    if (instance instanceof ImmutableMsDatasource) {
      return (ImmutableMsDatasource) instance;
    }
    return ImmutableMsDatasource.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsDatasource ImmutableMsDatasource}.
   * <pre>
   * ImmutableMsDatasource.builder()
   *    .id(String) // required {@link MsDatasource#getId() id}
   *    .database(almero.connector.microstrategy.client.MsDatabase | null) // nullable {@link MsDatasource#getDatabase() database}
   *    .build();
   * </pre>
   * @return A new ImmutableMsDatasource builder
   */
  public static ImmutableMsDatasource.Builder builder() {
    return new ImmutableMsDatasource.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsDatasource ImmutableMsDatasource}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsDatasource", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    private long initBits = 0x1L;

    private String id;
    private @Nullable MsDatabase database;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code almero.connector.microstrategy.client.MsDatasource} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsDatasource instance) {
      Objects.requireNonNull(instance, "instance");
      id(instance.getId());
      @Nullable MsDatabase databaseValue = instance.getDatabase();
      if (databaseValue != null) {
        database(databaseValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsDatasource#getId() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    @JsonAlias("objectId")
    public final Builder id(String id) {
      this.id = Objects.requireNonNull(id, "id");
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link MsDatasource#getDatabase() database} attribute.
     * @param database The value for database (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("database")
    public final Builder database(@Nullable MsDatabase database) {
      this.database = database;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsDatasource ImmutableMsDatasource}.
     * @return An immutable instance of MsDatasource
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsDatasource build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsDatasource(id, database);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build MsDatasource, some of required attributes are not set " + attributes;
    }
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsDatasource", generator = "Immutables")
  static final class Json implements MsDatasource {
    String id;
    MsDatabase database;

    @JsonProperty("id")
    @JsonAlias("objectId")
    public void setId(String id) {
      this.id = id;
    }

    @JsonProperty("database")
    public void setDatabase(@Nullable MsDatabase database) {
      this.database = database;
    }

    @Override
    public String getId() { throw new UnsupportedOperationException(); } // signature only

    @Override
    public MsDatabase getDatabase() { throw new UnsupportedOperationException(); } // signature only
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsDatasource fromJson(Json json) {
    ImmutableMsDatasource.Builder builder = ImmutableMsDatasource.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.database != null) {
      builder.database(json.database);
    }
    return builder.build();
  }
}
