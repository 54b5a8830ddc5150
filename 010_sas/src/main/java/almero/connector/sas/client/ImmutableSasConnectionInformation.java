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

@Generated(from = "SasConnectionInformation", generator = "Immutables")
@SuppressFBWarnings
@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableSasConnectionInformation implements SasConnectionInformation {
  private final @NotNull String server;
  private final @NotNull String port;
  private final @NotNull String username;
  private final @NotNull String password;
  private final @NotNull PatternFilter patternFilter;
  private ImmutableSasConnectionInformation() {
    this.server = null;
    this.port = null;
    this.username = null;
    this.password = null;
    this.patternFilter = null;
  }
  private ImmutableSasConnectionInformation(
      String server,
      String port,
      String username,
      String password,
      PatternFilter patternFilter) {
    this.server = server;
    this.port = port;
    this.username = username;
    this.password = password;
    this.patternFilter = patternFilter;
  }
  /**
   * @return The value of the {@code server} attribute
   */
  @Override
  public @NotNull String getServer() {
    return server;
  }
  /**
   * @return The value of the {@code port} attribute
   */
  @Override
  public @NotNull String getPort() {
    return port;
  }
  /**
   * @return The value of the {@code username} attribute
   */
  @Override
  public @NotNull String getUsername() {
    return username;
  }
  /**
   * @return The value of the {@code password} attribute
   */
  @Override
  public @NotNull String getPassword() {
    return password;
  }
  /**
   * @return The value of the {@code patternFilter} attribute
   */
  @Override
  public @NotNull PatternFilter getPatternFilter() {
    return patternFilter;
  }
  /**
   * Copy the current immutable object by setting a value for the {@link SasConnectionInformation#getServer() server} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for server
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSasConnectionInformation withServer(String value) {
    String newValue = Objects.requireNonNull(value, "server");
    if (Objects.equals(this.server, newValue)) return this;
    return new ImmutableSasConnectionInformation(newValue, this.port, this.username, this.password, this.patternFilter);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link SasConnectionInformation#getPort() port} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for port
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSasConnectionInformation withPort(String value) {
    String newValue = Objects.requireNonNull(value, "port");
    if (Objects.equals(this.port, newValue)) return this;
    return new ImmutableSasConnectionInformation(this.server, newValue, this.username, this.password, this.patternFilter);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link SasConnectionInformation#getUsername() username} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for username
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSasConnectionInformation withUsername(String value) {
    String newValue = Objects.requireNonNull(value, "username");
    if (Objects.equals(this.username, newValue)) return this;
    return new ImmutableSasConnectionInformation(this.server, this.port, newValue, this.password, this.patternFilter);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link SasConnectionInformation#getPassword() password} attribute.
   * An equals comparison is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for password
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSasConnectionInformation withPassword(String value) {
    String newValue = Objects.requireNonNull(value, "password");
    if (Objects.equals(this.password, newValue)) return this;
    return new ImmutableSasConnectionInformation(this.server, this.port, this.username, newValue, this.patternFilter);
  }
  /**
   * Copy the current immutable object by setting a value for the {@link SasConnectionInformation#getPatternFilter() patternFilter} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for patternFilter
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSasConnectionInformation withPatternFilter(PatternFilter value) {
    if (this.patternFilter == value) return this;
    PatternFilter newValue = Objects.requireNonNull(value, "patternFilter");
    return new ImmutableSasConnectionInformation(this.server, this.port, this.username, this.password, newValue);
  }
  /**
   * This instance is equal to all instances of {@code ImmutableSasConnectionInformation} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSasConnectionInformation
        && equalTo(0, (ImmutableSasConnectionInformation) another);
  }
  private boolean equalTo(int synthetic, ImmutableSasConnectionInformation another) {
    return server.equals(another.server)
        && port.equals(another.port)
        && username.equals(another.username)
        && password.equals(another.password)
        && patternFilter.equals(another.patternFilter);
  }
  /**
   * Computes a hash code from attributes: {@code server}, {@code port}, {@code username}, {@code password}, {@code patternFilter}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + server.hashCode();
    h += (h << 5) + port.hashCode();
    h += (h << 5) + username.hashCode();
    h += (h << 5) + password.hashCode();
    h += (h << 5) + patternFilter.hashCode();
    return h;
  }
  /**
   * Prints the immutable value {@code SasConnectionInformation} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "SasConnectionInformation{"
        + "server=" + server
        + ", port=" + port
        + ", username=" + username
        + ", password=" + password
        + ", patternFilter=" + patternFilter
        + "}";
  }
  /**
   * Creates an immutable copy of a {@link SasConnectionInformation} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SasConnectionInformation instance
   */
  public static ImmutableSasConnectionInformation copyOf(SasConnectionInformation instance) {
    if (instance instanceof ImmutableSasConnectionInformation) {
      return (ImmutableSasConnectionInformation) instance;
    }
    return ImmutableSasConnectionInformation.builder()
        .from(instance)
        .build();
  }
  /**
   * Creates a builder for {@link ImmutableSasConnectionInformation ImmutableSasConnectionInformation}.
   * <pre>
   * ImmutableSasConnectionInformation.builder()
   *    .server(String) // required {@link SasConnectionInformation#getServer() server}
   *    .port(String) // required {@link SasConnectionInformation#getPort() port}
   *    .username(String) // required {@link SasConnectionInformation#getUsername() username}
   *    .password(String) // required {@link SasConnectionInformation#getPassword() password}
   *    .patternFilter(PatternFilter) // required {@link SasConnectionInformation#getPatternFilter() patternFilter}
   *    .build();
   * </pre>
   * @return A new ImmutableSasConnectionInformation builder
   */
  public static ImmutableSasConnectionInformation.Builder builder() {
    return new ImmutableSasConnectionInformation.Builder();
  }
  /**
   * Builds instances of type {@link ImmutableSasConnectionInformation ImmutableSasConnectionInformation}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "SasConnectionInformation", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_SERVER = 0x1L;
    private static final long INIT_BIT_PORT = 0x2L;
    private static final long INIT_BIT_USERNAME = 0x4L;
    private static final long INIT_BIT_PASSWORD = 0x8L;
    private static final long INIT_BIT_PATTERN_FILTER = 0x10L;
    private long initBits = 0x1fL;
    private @Nullable String server;
    private @Nullable String port;
    private @Nullable String username;
    private @Nullable String password;
    private @Nullable PatternFilter patternFilter;
    private Builder() {
    }
    /**
     * Fill a builder with attribute values from the provided {@code SasConnectionInformation} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SasConnectionInformation instance) {
      Objects.requireNonNull(instance, "instance");
      server(instance.getServer());
      port(instance.getPort());
      username(instance.getUsername());
      password(instance.getPassword());
      patternFilter(instance.getPatternFilter());
      return this;
    }
    /**
     * Initializes the value for the {@link SasConnectionInformation#getServer() server} attribute.
     * @param server The value for server 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder server(String server) {
      this.server = Objects.requireNonNull(server, "server");
      initBits &= ~INIT_BIT_SERVER;
      return this;
    }
    /**
     * Initializes the value for the {@link SasConnectionInformation#getPort() port} attribute.
     * @param port The value for port 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder port(String port) {
      this.port = Objects.requireNonNull(port, "port");
      initBits &= ~INIT_BIT_PORT;
      return this;
    }
    /**
     * Initializes the value for the {@link SasConnectionInformation#getUsername() username} attribute.
     * @param username The value for username 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder username(String username) {
      this.username = Objects.requireNonNull(username, "username");
      initBits &= ~INIT_BIT_USERNAME;
      return this;
    }
    /**
     * Initializes the value for the {@link SasConnectionInformation#getPassword() password} attribute.
     * @param password The value for password 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder password(String password) {
      this.password = Objects.requireNonNull(password, "password");
      initBits &= ~INIT_BIT_PASSWORD;
      return this;
    }
    /**
     * Initializes the value for the {@link SasConnectionInformation#getPatternFilter() patternFilter} attribute.
     * @param patternFilter The value for patternFilter 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder patternFilter(PatternFilter patternFilter) {
      this.patternFilter = Objects.requireNonNull(patternFilter, "patternFilter");
      initBits &= ~INIT_BIT_PATTERN_FILTER;
      return this;
    }
    /**
     * Builds a new {@link ImmutableSasConnectionInformation ImmutableSasConnectionInformation}.
     * @return An immutable instance of SasConnectionInformation
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableSasConnectionInformation build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSasConnectionInformation(server, port, username, password, patternFilter);
    }
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_SERVER) != 0) attributes.add("server");
      if ((initBits & INIT_BIT_PORT) != 0) attributes.add("port");
      if ((initBits & INIT_BIT_USERNAME) != 0) attributes.add("username");
      if ((initBits & INIT_BIT_PASSWORD) != 0) attributes.add("password");
      if ((initBits & INIT_BIT_PATTERN_FILTER) != 0) attributes.add("patternFilter");
      return "Cannot build SasConnectionInformation, some of required attributes are not set " + attributes;
    }
  }
}
