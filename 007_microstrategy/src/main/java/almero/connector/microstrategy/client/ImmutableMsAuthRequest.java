package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link MsAuthRequest}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAuthRequest.builder()}.
 */
@Generated(from = "MsAuthRequest", generator = "Immutables")
public final class ImmutableMsAuthRequest implements MsAuthRequest {
  private final int loginMode;
  @Nullable
  private final String username;
  @Nullable
  private final String password;

  private ImmutableMsAuthRequest(
      int loginMode,
      @Nullable String username,
      @Nullable String password) {
    this.loginMode = loginMode;
    this.username = username;
    this.password = password;
  }

  /**
   * @return The value of the {@code loginMode} attribute
   */
  @JsonProperty("loginMode")
  @Override
  public int getLoginMode() {
    return loginMode;
  }

  /**
   * @return The value of the {@code username} attribute
   */
  @JsonProperty("username")
  @Nullable
  @Override
  public String getUsername() {
    return username;
  }

  /**
   * @return The value of the {@code password} attribute
   */
  @JsonProperty("password")
  @Nullable
  @Override
  public String getPassword() {
    return password;
  }

  /**
   * Copy current immutable object by setting a new {@code int} value for the {@link MsAuthRequest#getLoginMode() loginMode} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for loginMode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAuthRequest withLoginMode(int value) {
    if (this.loginMode == value) return this;
    return new ImmutableMsAuthRequest(value, this.username, this.password);
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAuthRequest#getUsername() username} attribute.
   * A value strict equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for username (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAuthRequest withUsername(@Nullable String value) {
    if (Objects.equals(this.username, value)) return this;
    return new ImmutableMsAuthRequest(this.loginMode, value, this.password);
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAuthRequest#getPassword() password} attribute.
   * A value strict equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for password (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAuthRequest withPassword(@Nullable String value) {
    if (Objects.equals(this.password, value)) return this;
    return new ImmutableMsAuthRequest(this.loginMode, this.username, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAuthRequest} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAuthRequest
        && equalTo(0, (ImmutableMsAuthRequest) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAuthRequest another) {
    return loginMode == another.loginMode
        && Objects.equals(username, another.username)
        && Objects.equals(password, another.password);
  }

  /**
   * Computes a hash code from attributes: {@code loginMode}, {@code username}, {@code password}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + loginMode;
    h += (h << 5) + Objects.hashCode(username);
    h += (h << 5) + Objects.hashCode(password);
    return h;
  }

  /**
   * Prints the immutable value {@code MsAuthRequest} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAuthRequest{"
        + "loginMode=" + loginMode
        + ", username=" + username
        + ", password=" + "*******"
        + "}";
  }

  /**
   * JSON-bindable data structure used to read an immutable value from JSON.
   * @deprecated Do not use, for serialization only.
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsAuthRequest", generator = "Immutables")
  static final class Json implements MsAuthRequest {
    int loginMode;
    boolean loginModeIsSet;
    String username;
    String password;
    @JsonProperty("loginMode")
    public void setLoginMode(int loginMode) {
      this.loginMode = loginMode;
      this.loginModeIsSet = true;
    }
    @JsonProperty("username")
    public void setUsername(@Nullable String username) {
      this.username = username;
    }
    @JsonProperty("password")
    public void setPassword(@Nullable String password) {
      this.password = password;
    }
    @Override
    public int getLoginMode() { throw new UnsupportedOperationException(); }
    @Override
    public String getUsername() { throw new UnsupportedOperationException(); }
    @Override
    public String getPassword() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use, for serialization only.
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsAuthRequest fromJson(Json json) {
    Builder builder = builder();
    if (json.loginModeIsSet) {
      builder.loginMode(json.loginMode);
    }
    if (json.username != null) {
      builder.username(json.username);
    }
    if (json.password != null) {
      builder.password(json.password);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsAuthRequest} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAuthRequest instance
   */
  public static ImmutableMsAuthRequest copyOf(MsAuthRequest instance) {
    if (instance instanceof ImmutableMsAuthRequest) {
      return (ImmutableMsAuthRequest) instance;
    }
    return ImmutableMsAuthRequest.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAuthRequest ImmutableMsAuthRequest}.
   * <pre>
   * ImmutableMsAuthRequest.builder()
   *    .loginMode(int) // required {@link MsAuthRequest#getLoginMode() loginMode}
   *    .username(String | null) // nullable {@link MsAuthRequest#getUsername() username}
   *    .password(String | null) // nullable {@link MsAuthRequest#getPassword() password}
   *    .build();
   * </pre>
   * @return A new ImmutableMsAuthRequest builder
   */
  public static ImmutableMsAuthRequest.Builder builder() {
    return new ImmutableMsAuthRequest.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAuthRequest ImmutableMsAuthRequest}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAuthRequest", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_LOGIN_MODE = 0x1L;
    private long initBits = 0x1L;

    private int loginMode;
    private String username;
    private String password;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAuthRequest} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAuthRequest instance) {
      Objects.requireNonNull(instance, "instance");
      loginMode(instance.getLoginMode());
      @Nullable String usernameValue = instance.getUsername();
      if (usernameValue != null) {
        username(usernameValue);
      }
      @Nullable String passwordValue = instance.getPassword();
      if (passwordValue != null) {
        password(passwordValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsAuthRequest#getLoginMode() loginMode} attribute.
     * @param loginMode The value for loginMode 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("loginMode")
    public final Builder loginMode(int loginMode) {
      this.loginMode = loginMode;
      initBits &= ~INIT_BIT_LOGIN_MODE;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAuthRequest#getUsername() username} attribute.
     * @param username The value for username (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("username")
    public final Builder username(@Nullable String username) {
      this.username = username;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAuthRequest#getPassword() password} attribute.
     * @param password The value for password (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("password")
    public final Builder password(@Nullable String password) {
      this.password = password;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAuthRequest ImmutableMsAuthRequest}.
     * @return An immutable instance of MsAuthRequest
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsAuthRequest build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsAuthRequest(loginMode, username, password);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_LOGIN_MODE) != 0) attributes.add("loginMode");
      return "Cannot build MsAuthRequest, some of required attributes are not set " + attributes;
    }
  }
}
