package almero.connector.sas.client;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;

/**
 * Immutable implementation of {@link Field}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableField.builder()}.
 * Use the static factory method to create immutable instances:
 * {@code ImmutableField.copyOf()}.
 */
@Generated(from = "Field", generator = "Immutables")
@SuppressFBWarnings
@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableField implements Field {
  private final int index;
  private final @NotNull String name;
  private final @NotNull String description;
  private final @NotNull String type;
  private final int typeLength;
  private final @NotNull String typeFormat;
  private final boolean isPrimaryKey;
  private final boolean isNullable;
  private ImmutableField() {
    this.index = 0;
    this.name = null;
    this.description = null;
    this.type = null;
    this.typeLength = 0;
    this.typeFormat = null;
    this.isPrimaryKey = false;
    this.isNullable = false;
  }
  private ImmutableField(
      int index,
      String name,
      String description,
      String type,
      int typeLength,
      String typeFormat,
      boolean isPrimaryKey,
      boolean isNullable) {
    this.index = index;
    this.name = name;
    this.description = description;
    this.type = type;
    this.typeLength = typeLength;
    this.typeFormat = typeFormat;
    this.isPrimaryKey = isPrimaryKey;
    this.isNullable = isNullable;
  }
  /**
   * @return The value of the {@code index} attribute
   */
  @Override
  public int index() {
    return index;
  }
  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public @NotNull String getName() {
    return name;
  }
  /**
   * @return The value of the {@code description} attribute
   */
  @Override
  public @NotNull String getDescription() {
    return description;
  }
  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  public @NotNull String getType() {
    return type;
  }
  /**
   * @return The value of the {@code typeLength} attribute
   */
  @Override
  public int getTypeLength() {
    return typeLength;
  }
  /**
   * @return The value of the {@code typeFormat} attribute
   */
  @Override
  public @NotNull String getTypeFormat() {
    return typeFormat;
  }
  /**
   * @return The value of the {@code isPrimaryKey} attribute
   */
  @Override
  public boolean isPrimaryKey() {
    return isPrimaryKey;
  }
  /**
   * @return The value of the {@code isNullable} attribute
   */
  @Override
  public boolean isNullable() {
    return isNullable;
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#index() index} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for index
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableField withIndex(int value) {
    if (this.index == value) return this;
    return new ImmutableField(value, this.name, this.description, this.type, this.typeLength, this.typeFormat, this.isPrimaryKey, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#getName() name} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of {@code this} object
   */
  public final ImmutableField withName(String value) {
    String newValue = Objects.requireNonNull(value, "name");
    if (Objects.equals(this.name, newValue)) return this;
    return new ImmutableField(this.index, newValue, this.description, this.type, this.typeLength, this.typeFormat, this.isPrimaryKey, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#getDescription() description} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for description
   * @return A modified copy of {@code this} object
   */
  public final ImmutableField withDescription(String value) {
    String newValue = Objects.requireNonNull(value, "description");
    if (Objects.equals(this.description, newValue)) return this;
    return new ImmutableField(this.index, this.name, newValue, this.type, this.typeLength, this.typeFormat, this.isPrimaryKey, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#getType() type} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of {@code this} object
   */
  public final ImmutableField withType(String value) {
    String newValue = Objects.requireNonNull(value, "type");
    if (Objects.equals(this.type, newValue)) return this;
    return new ImmutableField(this.index, this.name, this.description, newValue, this.typeLength, this.typeFormat, this.isPrimaryKey, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#getTypeLength() typeLength} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for typeLength
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableField withTypeLength(int value) {
    if (this.typeLength == value) return this;
    return new ImmutableField(this.index, this.name, this.description, this.type, value, this.typeFormat, this.isPrimaryKey, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#getTypeFormat() typeFormat} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for typeFormat
   * @return A modified copy of {@code this} object
   */
  public final ImmutableField withTypeFormat(String value) {
    String newValue = Objects.requireNonNull(value, "typeFormat");
    if (Objects.equals(this.typeFormat, newValue)) return this;
    return new ImmutableField(this.index, this.name, this.description, this.type, this.typeLength, newValue, this.isPrimaryKey, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#isPrimaryKey() isPrimaryKey} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isPrimaryKey
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableField withIsPrimaryKey(boolean value) {
    if (this.isPrimaryKey == value) return this;
    return new ImmutableField(this.index, this.name, this.description, this.type, this.typeLength, this.typeFormat, value, this.isNullable);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link Field#isNullable() isNullable} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isNullable
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableField withIsNullable(boolean value) {
    if (this.isNullable == value) return this;
    return new ImmutableField(this.index, this.name, this.description, this.type, this.typeLength, this.typeFormat, this.isPrimaryKey, value);
  }
  /**
   * This instance is equal to all instances of {@code ImmutableField} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableField
        && equalTo(0, (ImmutableField) another);
  }
  private boolean equalTo(int synthetic, ImmutableField another) {
    return index == another.index
        && name.equals(another.name)
        && description.equals(another.description)
        && type.equals(another.type)
        && typeLength == another.typeLength
        && typeFormat.equals(another.typeFormat)
        && isPrimaryKey == another.isPrimaryKey
        && isNullable == another.isNullable;
  }
  /**
   * Computes a hash code from attributes: {@code index}, {@code name}, {@code description}, {@code type}, {@code typeLength}, {@code typeFormat}, {@code isPrimaryKey}, {@code isNullable}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + index;
    h += (h << 5) + name.hashCode();
    h += (h << 5) + description.hashCode();
    h += (h << 5) + type.hashCode();
    h += (h << 5) + typeLength;
    h += (h << 5) + typeFormat.hashCode();
    h += (h << 5) + Boolean.hashCode(isPrimaryKey);
    h += (h << 5) + Boolean.hashCode(isNullable);
    return h;
  }
  /**
   * Prints the immutable value {@code Field} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Field{"
        + "index=" + index
        + ", name=" + name
        + ", description=" + description
        + ", type=" + type
        + ", typeLength=" + typeLength
        + ", typeFormat=" + typeFormat
        + ", isPrimaryKey=" + isPrimaryKey
        + ", isNullable=" + isNullable
        + "}";
  }
  /**
   * Creates an immutable copy of a {@link Field} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Field instance
   */
  public static ImmutableField copyOf(Field instance) {
    if (instance instanceof ImmutableField) {
      return (ImmutableField) instance;
    }
    return ImmutableField.builder()
        .from(instance)
        .build();
  }
  /**
   * Creates a builder for {@link ImmutableField ImmutableField}.
   * <pre>
   * ImmutableField.builder()
   *    .index(int) // required {@link Field#index() index}
   *    .name(String) // required {@link Field#getName() name}
   *    .description(String) // required {@link Field#getDescription() description}
   *    .type(String) // required {@link Field#getType() type}
   *    .typeLength(int) // required {@link Field#getTypeLength() typeLength}
   *    .typeFormat(String) // required {@link Field#getTypeFormat() typeFormat}
   *    .isPrimaryKey(boolean) // required {@link Field#isPrimaryKey() isPrimaryKey}
   *    .isNullable(boolean) // required {@link Field#isNullable() isNullable}
   *    .build();
   * </pre>
   * @return A new ImmutableField builder
   */
  public static ImmutableField.Builder builder() {
    return new ImmutableField.Builder();
  }
  /**
   * Builds instances of type {@link ImmutableField ImmutableField}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "Field", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_INDEX = 0x1L;
    private static final long INIT_BIT_NAME = 0x2L;
    private static final long INIT_BIT_DESCRIPTION = 0x4L;
    private static final long INIT_BIT_TYPE = 0x8L;
    private static final long INIT_BIT_TYPE_LENGTH = 0x10L;
    private static final long INIT_BIT_TYPE_FORMAT = 0x20L;
    private static final long INIT_BIT_IS_PRIMARY_KEY = 0x40L;
    private static final long INIT_BIT_IS_NULLABLE = 0x80L;
    private long initBits = 0xffL;
    private int index;
    private @Nullable String name;
    private @Nullable String description;
    private @Nullable String type;
    private int typeLength;
    private @Nullable String typeFormat;
    private boolean isPrimaryKey;
    private boolean isNullable;
    private Builder() {
    }
    /**
     * Fill a builder with attribute values from the provided {@code Field} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(Field instance) {
      Objects.requireNonNull(instance, "instance");
      index(instance.index());
      name(instance.getName());
      description(instance.getDescription());
      type(instance.getType());
      typeLength(instance.getTypeLength());
      typeFormat(instance.getTypeFormat());
      isPrimaryKey(instance.isPrimaryKey());
      isNullable(instance.isNullable());
      return this;
    }
    /**
     * Initializes the value for the {@link Field#index() index} attribute.
     * @param index The value for index 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder index(int index) {
      this.index = index;
      initBits &= ~INIT_BIT_INDEX;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#getName() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = Objects.requireNonNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#getDescription() description} attribute.
     * @param description The value for description 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder description(String description) {
      this.description = Objects.requireNonNull(description, "description");
      initBits &= ~INIT_BIT_DESCRIPTION;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(String type) {
      this.type = Objects.requireNonNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#getTypeLength() typeLength} attribute.
     * @param typeLength The value for typeLength 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder typeLength(int typeLength) {
      this.typeLength = typeLength;
      initBits &= ~INIT_BIT_TYPE_LENGTH;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#getTypeFormat() typeFormat} attribute.
     * @param typeFormat The value for typeFormat 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder typeFormat(String typeFormat) {
      this.typeFormat = Objects.requireNonNull(typeFormat, "typeFormat");
      initBits &= ~INIT_BIT_TYPE_FORMAT;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#isPrimaryKey() isPrimaryKey} attribute.
     * @param isPrimaryKey The value for isPrimaryKey 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isPrimaryKey(boolean isPrimaryKey) {
      this.isPrimaryKey = isPrimaryKey;
      initBits &= ~INIT_BIT_IS_PRIMARY_KEY;
      return this;
    }
    /**
     * Initializes the value for the {@link Field#isNullable() isNullable} attribute.
     * @param isNullable The value for isNullable 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isNullable(boolean isNullable) {
      this.isNullable = isNullable;
      initBits &= ~INIT_BIT_IS_NULLABLE;
      return this;
    }
    /**
     * Builds a new {@link ImmutableField ImmutableField}.
     * @return An immutable instance of Field
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableField build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableField(index, name, description, type, typeLength, typeFormat, isPrimaryKey, isNullable);
    }
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_INDEX) != 0) attributes.add("index");
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_DESCRIPTION) != 0) attributes.add("description");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      if ((initBits & INIT_BIT_TYPE_LENGTH) != 0) attributes.add("typeLength");
      if ((initBits & INIT_BIT_TYPE_FORMAT) != 0) attributes.add("typeFormat");
      if ((initBits & INIT_BIT_IS_PRIMARY_KEY) != 0) attributes.add("isPrimaryKey");
      if ((initBits & INIT_BIT_IS_NULLABLE) != 0) attributes.add("isNullable");
      return "Cannot build Field, some of required attributes are not set " + attributes;
    }
  }
}
