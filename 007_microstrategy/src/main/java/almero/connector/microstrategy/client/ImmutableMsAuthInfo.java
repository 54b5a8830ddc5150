package almero.connector.microstrategy.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link MsAuthInfo}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMsAuthInfo.builder()}.
 */
@Generated(from = "MsAuthInfo", generator = "Immutables")
public final class ImmutableMsAuthInfo implements MsAuthInfo {
  @NotNull
  private final MsLoginMode loginMode;
  @Nullable
  private final String user;
  @Nullable
  private final String password;

  private ImmutableMsAuthInfo(
      MsLoginMode loginMode,
      @Nullable String user,
      @Nullable String password) {
    this.loginMode = loginMode;
    this.user = user;
    this.password = password;
  }

  /**
   * @return The value of the {@code loginMode} attribute
   */
  @NotNull
  @Override
  public MsLoginMode getLoginMode() {
    return loginMode;
  }

  /**
   * @return The value of the {@code user} attribute
   */
  @Nullable
  @Override
  public String getUser() {
    return user;
  }

  /**
   * @return The value of the {@code password} attribute
   */
  @Nullable
  @Override
  public String getPassword() {
    return password;
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAuthInfo#getLoginMode() loginMode} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for loginMode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAuthInfo withLoginMode(MsLoginMode value) {
    MsLoginMode newValue = Objects.requireNonNull(value, "loginMode");
    if (this.loginMode == newValue) return this;
    return new ImmutableMsAuthInfo(newValue, this.user, this.password);
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAuthInfo#getUser() user} attribute.
   * A value strict equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for user (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAuthInfo withUser(@Nullable String value) {
    if (Objects.equals(this.user, value)) return this;
    return new ImmutableMsAuthInfo(this.loginMode, value, this.password);
  }

  /**
   * Copy current immutable object by setting a new value for the {@link MsAuthInfo#getPassword() password} attribute.
   * A value strict equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for password (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsAuthInfo withPassword(@Nullable String value) {
    if (Objects.equals(this.password, value)) return this;
    return new ImmutableMsAuthInfo(this.loginMode, this.user, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsAuthInfo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsAuthInfo
        && equalTo(0, (ImmutableMsAuthInfo) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsAuthInfo another) {
    return loginMode.equals(another.loginMode)
        && Objects.equals(user, another.user)
        && Objects.equals(password, another.password);
  }

  /**
   * Computes a hash code from attributes: {@code loginMode}, {@code user}, {@code password}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + loginMode.hashCode();
    h += (h << 5) + Objects.hashCode(user);
    h += (h << 5) + Objects.hashCode(password);
    return h;
  }

  /**
   * Prints the immutable value {@code MsAuthInfo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsAuthInfo{"
        + "loginMode=" + loginMode
        + ", user=" + user
        + ", password=" + "*******"
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsAuthInfo} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsAuthInfo instance
   */
  public static ImmutableMsAuthInfo copyOf(MsAuthInfo instance) {
    if (instance instanceof ImmutableMsAuthInfo) {
      return (ImmutableMsAuthInfo) instance;
    }
    return ImmutableMsAuthInfo.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsAuthInfo ImmutableMsAuthInfo}.
   * <pre>
   * ImmutableMsAuthInfo.builder()
   *    .loginMode(almero.connector.microstrategy.client.MsLoginMode) // required {@link MsAuthInfo#getLoginMode() loginMode}
   *    .user(String | null) // nullable {@link MsAuthInfo#getUser() user}
   *    .password(String | null) // nullable {@link MsAuthInfo#getPassword() password}
   *    .build();
   * </pre>
   * @return A new ImmutableMsAuthInfo builder
   */
  public static ImmutableMsAuthInfo.Builder builder() {
    return new ImmutableMsAuthInfo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsAuthInfo ImmutableMsAuthInfo}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsAuthInfo", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_LOGIN_MODE = 0x1L;
    private long initBits = 0x1L;

    private MsLoginMode loginMode;
    private String user;
    private String password;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsAuthInfo} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsAuthInfo instance) {
      Objects.requireNonNull(instance, "instance");
      loginMode(instance.getLoginMode());
      @Nullable String userValue = instance.getUser();
      if (userValue != null) {
        user(userValue);
      }
      @Nullable String passwordValue = instance.getPassword();
      if (passwordValue != null) {
        password(passwordValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsAuthInfo#getLoginMode() loginMode} attribute.
     * @param loginMode The value for loginMode 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder loginMode(MsLoginMode loginMode) {
      this.loginMode = Objects.requireNonNull(loginMode, "loginMode");
      initBits &= ~INIT_BIT_LOGIN_MODE;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAuthInfo#getUser() user} attribute.
     * @param user The value for user (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder user(@Nullable String user) {
      this.user = user;
      return this;
    }

    /**
     * Initializes the value for the {@link MsAuthInfo#getPassword() password} attribute.
     * @param password The value for password (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder password(@Nullable String password) {
      this.password = password;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsAuthInfo ImmutableMsAuthInfo}.
     * @return An immutable instance of MsAuthInfo
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsAuthInfo build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsAuthInfo(loginMode, user, password);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_LOGIN_MODE) != 0) attributes.add("loginMode");
      return "Cannot build MsAuthInfo, some of required attributes are not set " + attributes;
    }
  }
}
