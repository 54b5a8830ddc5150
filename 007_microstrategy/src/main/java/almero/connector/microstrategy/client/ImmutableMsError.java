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
import org.jetbrains.annotations.Nullable;

@Generated(from = "MsError", generator = "Immutables")
public final class ImmutableMsError implements MsError {
  @Nullable private final String code;
  @Nullable private final String message;
  @Nullable private final String ticketId;
  @Nullable private final List<MsError> errors;

  private ImmutableMsError(
      @Nullable String code,
      @Nullable String message,
      @Nullable String ticketId,
      @Nullable List<MsError> errors) {
    this.code = code;
    this.message = message;
    this.ticketId = ticketId;
    this.errors = errors;
  }

  /**
   * @return The value of the {@code code} attribute
   */
  @JsonProperty("code")
  @Override
  public @Nullable String getCode() {
    return code;
  }

  /**
   * @return The value of the {@code message} attribute
   */
  @JsonProperty("message")
  @Override
  public @Nullable String getMessage() {
    return message;
  }

  /**
   * @return The value of the {@code ticketId} attribute
   */
  @JsonProperty("ticketId")
  @Override
  public @Nullable String getTicketId() {
    return ticketId;
  }

  /**
   * @return The value of the {@code errors} attribute
   */
  @JsonProperty("errors")
  @Override
  public @Nullable List<MsError> getErrors() {
    return errors;
  }

  /**
   * Copy current immutable object by setting a <i>nullable</i> value for the {@link MsError#getCode() code} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for code (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsError withCode(@Nullable String value) {
    if (Objects.equals(this.code, value)) return this;
    return new ImmutableMsError(value, this.message, this.ticketId, this.errors);
  }

  /**
   * Copy current immutable object by setting a <i>nullable</i> value for the {@link MsError#getMessage() message} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for message (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsError withMessage(@Nullable String value) {
    if (Objects.equals(this.message, value)) return this;
    return new ImmutableMsError(this.code, value, this.ticketId, this.errors);
  }

  /**
   * Copy current immutable object by setting a <i>nullable</i> value for the {@link MsError#getTicketId() ticketId} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for ticketId (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsError withTicketId(@Nullable String value) {
    if (Objects.equals(this.ticketId, value)) return this;
    return new ImmutableMsError(this.code, this.message, value, this.errors);
  }

  /**
   * Copy current immutable object with elements that replace content of {@link MsError#getErrors() errors}.
   * <p>A value is an array. Use varargs to pass contained elements.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsError withErrors(@Nullable MsError... elements) {
    if (elements == null) return new ImmutableMsError(this.code, this.message, this.ticketId, null);
    List<MsError> newValue = List.of(elements);
    return new ImmutableMsError(this.code, this.message, this.ticketId, newValue);
  }

  /**
   * Copy current immutable object with elements that replace content of {@link MsError#getErrors() errors}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of errors elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsError withErrors(@Nullable Iterable<? extends MsError> elements) {
    if (this.errors == elements) return this;
    @Nullable List<MsError> newValue =
        elements == null ? null : elements instanceof Collection
            ? List.copyOf((Collection<? extends MsError>) elements)
            : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsError(this.code, this.message, this.ticketId, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsError} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsError
        && equalTo(0, (ImmutableMsError) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsError another) {
    return Objects.equals(code, another.code)
        && Objects.equals(message, another.message)
        && Objects.equals(ticketId, another.ticketId)
        && Objects.equals(errors, another.errors);
  }

  /**
   * Computes a hash code from attributes: {@code code}, {@code message}, {@code ticketId}, {@code errors}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(code);
    h += (h << 5) + Objects.hashCode(message);
    h += (h << 5) + Objects.hashCode(ticketId);
    h += (h << 5) + Objects.hashCode(errors);
    return h;
  }

  /**
   * Prints the immutable value {@code MsError} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsError{"
        + "code=" + code
        + ", message=" + message
        + ", ticketId=" + ticketId
        + ", errors=" + errors
        + "}";
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsError", generator = "Immutables")
  static final class Json implements MsError {
    String code;
    String message;
    String ticketId;
    List<MsError> errors = null;
    @JsonProperty("code")
    public void setCode(@Nullable String code) {
      this.code = code;
    }
    @JsonProperty("message")
    public void setMessage(@Nullable String message) {
      this.message = message;
    }
    @JsonProperty("ticketId")
    public void setTicketId(@Nullable String ticketId) {
      this.ticketId = ticketId;
    }
    @JsonProperty("errors")
    public void setErrors(@Nullable List<MsError> errors) {
      this.errors = errors;
    }
    @Override
    public String getCode() { throw new UnsupportedOperationException(); }
    @Override
    public String getMessage() { throw new UnsupportedOperationException(); }
    @Override
    public String getTicketId() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsError> getErrors() { throw new UnsupportedOperationException(); }
  }

  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsError fromJson(Json json) {
    Builder builder = builder();
    if (json.code != null) {
      builder.code(json.code);
    }
    if (json.message != null) {
      builder.message(json.message);
    }
    if (json.ticketId != null) {
      builder.ticketId(json.ticketId);
    }
    if (json.errors != null) {
      builder.addAllErrors(json.errors);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsError} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsError instance
   */
  public static ImmutableMsError copyOf(MsError instance) {
    if (instance instanceof ImmutableMsError) {
      return (ImmutableMsError) instance;
    }
    return ImmutableMsError.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsError ImmutableMsError}.
   * <pre>
   * ImmutableMsError.builder()
   *    .code(String | null) // nullable {@link MsError#getCode() code}
   *    .message(String | null) // nullable {@link MsError#getMessage() message}
   *    .ticketId(String | null) // nullable {@link MsError#getTicketId() ticketId}
   *    .errors(List&lt;almero.connector.microstrategy.client.MsError&gt; | null) // nullable {@link MsError#getErrors() errors}
   *    .build();
   * </pre>
   * @return A new ImmutableMsError builder
   */
  public static ImmutableMsError.Builder builder() {
    return new ImmutableMsError.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsError ImmutableMsError}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsError", generator = "Immutables")
  public static final class Builder {
    private String code;
    private String message;
    private String ticketId;
    private List<MsError> errors = null;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsError} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsError instance) {
      Objects.requireNonNull(instance, "instance");
      @Nullable String codeValue = instance.getCode();
      if (codeValue != null) {
        code(codeValue);
      }
      @Nullable String messageValue = instance.getMessage();
      if (messageValue != null) {
        message(messageValue);
      }
      @Nullable String ticketIdValue = instance.getTicketId();
      if (ticketIdValue != null) {
        ticketId(ticketIdValue);
      }
      @Nullable List<MsError> errorsValue = instance.getErrors();
      if (errorsValue != null) {
        addAllErrors(errorsValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsError#getCode() code} attribute.
     * @param code The value for code (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("code")
    public final Builder code(@Nullable String code) {
      this.code = code;
      return this;
    }

    /**
     * Initializes the value for the {@link MsError#getMessage() message} attribute.
     * @param message The value for message (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("message")
    public final Builder message(@Nullable String message) {
      this.message = message;
      return this;
    }

    /**
     * Initializes the value for the {@link MsError#getTicketId() ticketId} attribute.
     * @param ticketId The value for ticketId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("ticketId")
    public final Builder ticketId(@Nullable String ticketId) {
      this.ticketId = ticketId;
      return this;
    }

    /**
     * Adds one element to {@link MsError#getErrors() errors} list.
     * @param element A errors element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addErrors(MsError element) {
      if (errors == null) {
        errors = new ArrayList<MsError>();
      }
      errors.add(Objects.requireNonNull(element, "errors element"));
      return this;
    }

    /**
     * Adds elements to {@link MsError#getErrors() errors} list.
     * @param elements An array of errors elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addErrors(MsError... elements) {
      if (errors == null) {
        errors = new ArrayList<MsError>();
      }
      for (MsError element : elements) {
        errors.add(Objects.requireNonNull(element, "errors element"));
      }
      return this;
    }

    /**
     * Sets or replaces all elements for {@link MsError#getErrors() errors} list.
     * @param elements An iterable of errors elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("errors")
    public final Builder errors(@Nullable Iterable<? extends MsError> elements) {
      if (elements == null) {
        this.errors = null;
        return this;
      }
      this.errors = new ArrayList<MsError>();
      return addAllErrors(elements);
    }

    /**
     * Adds elements to {@link MsError#getErrors() errors} list.
     * @param elements An iterable of errors elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllErrors(Iterable<? extends MsError> elements) {
      Objects.requireNonNull(elements, "errors element");
      if (errors == null) {
        errors = new ArrayList<MsError>();
      }
      for (MsError element : elements) {
        errors.add(Objects.requireNonNull(element, "errors element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsError ImmutableMsError}.
     * @return An immutable instance of MsError
     */
    public ImmutableMsError build() {
      return new ImmutableMsError(code, message, ticketId, errors == null ? null : List.copyOf(errors));
    }
  }
}
