/*
 * Describes one REST call as final fields filled from a fluent Builder: base URI, path segments,
 * query parameters, headers, expected response JavaType, option flags, accepted media types,
 * timeout and keep-alive. The static builder methods derive the JavaType through the JSON mapper,
 * and setters may be called in any order. The build method hands the builder to the constructor,
 * which supplies empty defaults and checks that the required fields are present.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.ObjectUtil;
import almero.connector.commons.util.Pair;

public final class RestRequest<T> {
  @Nullable
  private final TracingContext ctx;

  @Nullable
  private final URI base;

  @NotNull
  private final List<String> path;

  @NotNull
  private final List<Pair<String, String>> queryParams;

  @NotNull
  private final List<Pair<String, String>> headers;

  @NotNull
  private final JavaType responseType;

  @NotNull
  private final Set<RestOptions> options;

  @NotNull
  private final List<AcceptedType> accept;

  @Nullable
  private final Long timeout;

  @Nullable
  private final Long keepAlive;

  /**
   * Optional lists that were never set become empty lists, so the NotNull getters hold. A null
   * path or responseType throws NullPointerException at build time.
   */
  public RestRequest(@NotNull RestRequest.Builder<T> builder) {
    this.ctx = builder.ctx;
    this.base = builder.base;
    this.path = Objects.requireNonNull(builder.path);
    this.queryParams = ObjectUtil.defaultTo(builder.queryParams, Collections.emptyList());
    this.headers = ObjectUtil.defaultTo(builder.headers, Collections.emptyList());
    this.responseType = Objects.requireNonNull(builder.responseType);
    // Copies into a fresh EnumSet so later options calls on the same builder do not change this
    // request. The supplier returns an EnumSet because EnumSet.copyOf rejects an empty collection
    // of any other kind.
    this.options = EnumSet.copyOf(ObjectUtil.defaultTo(builder.options, () -> EnumSet.noneOf(RestOptions.class)));
    this.accept = ObjectUtil.defaultTo(builder.accept, Collections.emptyList());
    this.timeout = builder.timeout;
    this.keepAlive = builder.keepAlive;
  }

  @Nullable
  public TracingContext ctx() {
    return ctx;
  }

  @Nullable
  public URI base() {
    return base;
  }

  @NotNull
  public List<String> path() {
    return path;
  }

  @NotNull
  public List<Pair<String, String>> queryParams() {
    return queryParams;
  }

  @NotNull
  public List<Pair<String, String>> headers() {
    return headers;
  }

  @NotNull
  public JavaType responseType() {
    return responseType;
  }

  @NotNull
  public Set<RestOptions> options() {
    return options;
  }

  public List<AcceptedType> accept() {
    return accept;
  }

  @Nullable
  public Long timeout() {
    return timeout;
  }

  @Nullable
  public Long keepAlive() {
    return keepAlive;
  }

  /**
   * The JavaType comes from the JSON mapper whatever format the response uses. The TypeReference
   * form does the same for generic types such as lists.
   */
  public static <T> Builder<T> builder(Class<T> responseType) {
    return new Builder<>(HttpJsonMapper.of().constructType(responseType));
  }

  public static <T> Builder<T> builder(TypeReference<T> responseType) {
    return new Builder<>(HttpJsonMapper.of().constructType(responseType));
  }

  public static final class Builder<T> {
    private TracingContext ctx;

    private URI base;

    /**
     * Starts empty so a request built without a path call still passes the constructor's non-null
     * check.
     */
    private List<String> path = List.of();

    private List<Pair<String, String>> queryParams;

    private List<Pair<String, String>> headers;

    private final JavaType responseType;

    /**
     * Final and created up front, so options clears and refills it instead of replacing it.
     */
    private final Set<RestOptions> options = EnumSet.noneOf(RestOptions.class);

    private List<AcceptedType> accept;

    private Long timeout;

    private Long keepAlive;

    private Builder(JavaType responseType) {
      this.responseType = responseType;
    }

    public Builder<T> ctx(TracingContext ctx) {
      this.ctx = ctx;
      return this;
    }

    public Builder<T> base(URI base) {
      this.base = base;
      return this;
    }

    /**
     * One leading slash is dropped before splitting, so "/users/42" gives [users, 42]. A trailing
     * slash adds nothing, since split drops trailing empty strings, while "a//b" gives [a, , b].
     */
    public Builder<T> path(String path) {
      if (path == null || path.isEmpty()) {
        this.path = List.of();
      } else {
        if (path.charAt(0) == '/') {
          path = path.substring(1);
        }
        this.path = List.of(path.split("/"));
      }
      return this;
    }

    public Builder<T> path(List<String> path) {
      // Stores the list as given without splitting; a null here makes build throw.
      this.path = path;
      return this;
    }

    public Builder<T> queryParams(List<Pair<String, String>> queryParams) {
      this.queryParams = queryParams;
      return this;
    }

    public Builder<T> headers(List<Pair<String, String>> headers) {
      this.headers = headers;
      return this;
    }

    public Builder<T> accept(List<AcceptedType> accept) {
      this.accept = accept;
      return this;
    }

    public Builder<T> accept(AcceptedType... accept) {
      this.accept = Arrays.asList(accept);
      return this;
    }

    public Builder<T> options(RestOptions... options) {
      // Each call replaces earlier flags instead of adding to them, and a call with no arguments
      // leaves none.
      this.options.clear();
      this.options.addAll(Arrays.asList(options));
      return this;
    }

    public Builder<T> timeout(Long value) {
      this.timeout = value;
      return this;
    }

    public Builder<T> keepAlive(Long value) {
      this.keepAlive = value;
      return this;
    }

    public RestRequest<T> build() {
      return new RestRequest<>(this);
    }
  }
}
