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

@Generated(from = "MsDossier", generator = "Immutables")
public final class ImmutableMsDossier implements MsDossier {
  private final String dateCreated;
  private final String dateModified;
  private final MsUser owner;
  private final List<MsAncestorInfo> ancestors;
  private final MsCertifiedInfo certifiedInfo;

  private ImmutableMsDossier(
      String dateCreated,
      String dateModified,
      MsUser owner,
      List<MsAncestorInfo> ancestors,
      MsCertifiedInfo certifiedInfo) {
    this.dateCreated = dateCreated;
    this.dateModified = dateModified;
    this.owner = owner;
    this.ancestors = ancestors;
    this.certifiedInfo = certifiedInfo;
  }

  /**
   * @return The value of the {@code dateCreated} attribute
   */
  @JsonProperty("dateCreated")
  @Override
  public String getDateCreated() {
    return dateCreated;
  }

  /**
   * @return The value of the {@code dateModified} attribute
   */
  @JsonProperty("dateModified")
  @Override
  public String getDateModified() {
    return dateModified;
  }

  /**
   * @return The value of the {@code owner} attribute
   */
  @JsonProperty("owner")
  @Override
  public MsUser getOwner() {
    return owner;
  }

  /**
   * @return The value of the {@code ancestors} attribute
   */
  @JsonProperty("ancestors")
  @Override
  public List<MsAncestorInfo> getAncestors() {
    return ancestors;
  }

  /**
   * @return The value of the {@code certifiedInfo} attribute
   */
  @JsonProperty("certifiedInfo")
  @Override
  public MsCertifiedInfo getCertifiedInfo() {
    return certifiedInfo;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDossier#getDateCreated() dateCreated} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dateCreated
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDossier withDateCreated(String value) {
    String newValue = Objects.requireNonNull(value, "dateCreated");
    if (this.dateCreated.equals(newValue)) return this;
    return new ImmutableMsDossier(newValue, this.dateModified, this.owner, this.ancestors, this.certifiedInfo);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDossier#getDateModified() dateModified} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dateModified
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDossier withDateModified(String value) {
    String newValue = Objects.requireNonNull(value, "dateModified");
    if (this.dateModified.equals(newValue)) return this;
    return new ImmutableMsDossier(this.dateCreated, newValue, this.owner, this.ancestors, this.certifiedInfo);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDossier#getOwner() owner} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for owner
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDossier withOwner(MsUser value) {
    if (this.owner == value) return this;
    MsUser newValue = Objects.requireNonNull(value, "owner");
    return new ImmutableMsDossier(this.dateCreated, this.dateModified, newValue, this.ancestors, this.certifiedInfo);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsDossier#getAncestors() ancestors}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDossier withAncestors(MsAncestorInfo... elements) {
    List<MsAncestorInfo> newValue = List.of(elements);
    return new ImmutableMsDossier(this.dateCreated, this.dateModified, this.owner, newValue, this.certifiedInfo);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsDossier#getAncestors() ancestors}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of ancestors elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsDossier withAncestors(Iterable<? extends MsAncestorInfo> elements) {
    if (this.ancestors == elements) return this;
    List<MsAncestorInfo> newValue =
        elements instanceof Collection<?> ? List.copyOf((Collection<? extends MsAncestorInfo>) elements)
            : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableMsDossier(this.dateCreated, this.dateModified, this.owner, newValue, this.certifiedInfo);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsDossier#getCertifiedInfo() certifiedInfo} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for certifiedInfo
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsDossier withCertifiedInfo(MsCertifiedInfo value) {
    if (this.certifiedInfo == value) return this;
    MsCertifiedInfo newValue = Objects.requireNonNull(value, "certifiedInfo");
    return new ImmutableMsDossier(this.dateCreated, this.dateModified, this.owner, this.ancestors, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsDossier} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsDossier
        && equalTo(0, (ImmutableMsDossier) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsDossier another) {
    return dateCreated.equals(another.dateCreated)
        && dateModified.equals(another.dateModified)
        && owner.equals(another.owner)
        && ancestors.equals(another.ancestors)
        && certifiedInfo.equals(another.certifiedInfo);
  }

  /**
   * Computes a hash code from attributes: {@code dateCreated}, {@code dateModified}, {@code owner}, {@code ancestors}, {@code certifiedInfo}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + dateCreated.hashCode();
    h += (h << 5) + dateModified.hashCode();
    h += (h << 5) + owner.hashCode();
    h += (h << 5) + ancestors.hashCode();
    h += (h << 5) + certifiedInfo.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code MsDossier} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsDossier{"
        + "dateCreated=" + dateCreated
        + ", dateModified=" + dateModified
        + ", owner=" + owner
        + ", ancestors=" + ancestors
        + ", certifiedInfo=" + certifiedInfo
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MsDossier} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsDossier instance
   */
  public static ImmutableMsDossier copyOf(MsDossier instance) {
    if (instance instanceof ImmutableMsDossier) {
      return (ImmutableMsDossier) instance;
    }
    return ImmutableMsDossier.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsDossier ImmutableMsDossier}.
   * <pre>
   * ImmutableMsDossier.builder()
   *    .dateCreated(String) // required {@link MsDossier#getDateCreated() dateCreated}
   *    .dateModified(String) // required {@link MsDossier#getDateModified() dateModified}
   *    .owner(almero.connector.microstrategy.client.MsUser) // required {@link MsDossier#getOwner() owner}
   *    .addAncestors|addAllAncestors(almero.connector.microstrategy.client.MsAncestorInfo) // {@link MsDossier#getAncestors() ancestors} elements
   *    .certifiedInfo(almero.connector.microstrategy.client.MsCertifiedInfo) // required {@link MsDossier#getCertifiedInfo() certifiedInfo}
   *    .build();
   * </pre>
   * @return A new ImmutableMsDossier builder
   */
  public static ImmutableMsDossier.Builder builder() {
    return new ImmutableMsDossier.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsDossier ImmutableMsDossier}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsDossier", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_DATE_CREATED = 0x1L;
    private static final long INIT_BIT_DATE_MODIFIED = 0x2L;
    private static final long INIT_BIT_OWNER = 0x4L;
    private static final long INIT_BIT_CERTIFIED_INFO = 0x8L;
    private long initBits = 0xfL;

    private String dateCreated;
    private String dateModified;
    private MsUser owner;
    private List<MsAncestorInfo> ancestors = new ArrayList<MsAncestorInfo>();
    private MsCertifiedInfo certifiedInfo;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code almero.connector.microstrategy.client.MsDossier} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsDossier instance) {
      Objects.requireNonNull(instance, "instance");
      dateCreated(instance.getDateCreated());
      dateModified(instance.getDateModified());
      owner(instance.getOwner());
      addAllAncestors(instance.getAncestors());
      certifiedInfo(instance.getCertifiedInfo());
      return this;
    }

    /**
     * Initializes the value for the {@link MsDossier#getDateCreated() dateCreated} attribute.
     * @param dateCreated The value for dateCreated 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("dateCreated")
    public final Builder dateCreated(String dateCreated) {
      this.dateCreated = Objects.requireNonNull(dateCreated, "dateCreated");
      initBits &= ~INIT_BIT_DATE_CREATED;
      return this;
    }

    /**
     * Initializes the value for the {@link MsDossier#getDateModified() dateModified} attribute.
     * @param dateModified The value for dateModified 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("dateModified")
    public final Builder dateModified(String dateModified) {
      this.dateModified = Objects.requireNonNull(dateModified, "dateModified");
      initBits &= ~INIT_BIT_DATE_MODIFIED;
      return this;
    }

    /**
     * Initializes the value for the {@link MsDossier#getOwner() owner} attribute.
     * @param owner The value for owner 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("owner")
    public final Builder owner(MsUser owner) {
      this.owner = Objects.requireNonNull(owner, "owner");
      initBits &= ~INIT_BIT_OWNER;
      return this;
    }

    /**
     * Adds one element to {@link MsDossier#getAncestors() ancestors} list.
     * @param element A ancestors element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAncestors(MsAncestorInfo element) {
      this.ancestors.add(Objects.requireNonNull(element, "ancestors element"));
      return this;
    }

    /**
     * Adds elements to {@link MsDossier#getAncestors() ancestors} list.
     * @param elements An array of ancestors elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAncestors(MsAncestorInfo... elements) {
      for (MsAncestorInfo element : elements) {
        this.ancestors.add(Objects.requireNonNull(element, "ancestors element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsDossier#getAncestors() ancestors} list.
     * @param elements An iterable of ancestors elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("ancestors")
    public final Builder ancestors(Iterable<? extends MsAncestorInfo> elements) {
      this.ancestors.clear();
      return addAllAncestors(elements);
    }

    /**
     * Adds elements to {@link MsDossier#getAncestors() ancestors} list.
     * @param elements An iterable of ancestors elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllAncestors(Iterable<? extends MsAncestorInfo> elements) {
      for (MsAncestorInfo element : elements) {
        this.ancestors.add(Objects.requireNonNull(element, "ancestors element"));
      }
      return this;
    }

    /**
     * Initializes the value for the {@link MsDossier#getCertifiedInfo() certifiedInfo} attribute.
     * @param certifiedInfo The value for certifiedInfo 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("certifiedInfo")
    public final Builder certifiedInfo(MsCertifiedInfo certifiedInfo) {
      this.certifiedInfo = Objects.requireNonNull(certifiedInfo, "certifiedInfo");
      initBits &= ~INIT_BIT_CERTIFIED_INFO;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsDossier ImmutableMsDossier}.
     * @return An immutable instance of MsDossier
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsDossier build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsDossier(dateCreated, dateModified, owner,
          List.copyOf(ancestors), certifiedInfo);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_DATE_CREATED) != 0) attributes.add("dateCreated");
      if ((initBits & INIT_BIT_DATE_MODIFIED) != 0) attributes.add("dateModified");
      if ((initBits & INIT_BIT_OWNER) != 0) attributes.add("owner");
      if ((initBits & INIT_BIT_CERTIFIED_INFO) != 0) attributes.add("certifiedInfo");
      return "Cannot build MsDossier, some of required attributes are not set " + attributes;
    }
  }

  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsDossier", generator = "Immutables")
  static final class Json implements MsDossier {
    String dateCreated;
    String dateModified;
    MsUser owner;
    List<MsAncestorInfo> ancestors = List.of();
    MsCertifiedInfo certifiedInfo;

    @JsonProperty("dateCreated")
    public void setDateCreated(String dateCreated) {
      this.dateCreated = dateCreated;
    }

    @JsonProperty("dateModified")
    public void setDateModified(String dateModified) {
      this.dateModified = dateModified;
    }

    @JsonProperty("owner")
    public void setOwner(MsUser owner) {
      this.owner = owner;
    }

    @JsonProperty("ancestors")
    public void setAncestors(List<MsAncestorInfo> ancestors) {
      this.ancestors = ancestors;
    }

    @JsonProperty("certifiedInfo")
    public void setCertifiedInfo(MsCertifiedInfo certifiedInfo) {
      this.certifiedInfo = certifiedInfo;
    }

    @Override
    public String getDateCreated() { throw new UnsupportedOperationException(); } // signature only

    @Override
    public String getDateModified() { throw new UnsupportedOperationException(); } // signature only

    @Override
    public MsUser getOwner() { throw new UnsupportedOperationException(); } // signature only

    @Override
    public List<MsAncestorInfo> getAncestors() { throw new UnsupportedOperationException(); } // signature only

    @Override
    public MsCertifiedInfo getCertifiedInfo() { throw new UnsupportedOperationException(); } // signature only
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsDossier fromJson(Json json) {
    ImmutableMsDossier.Builder builder = ImmutableMsDossier.builder();
    if (json.dateCreated != null) {
      builder.dateCreated(json.dateCreated);
    }
    if (json.dateModified != null) {
      builder.dateModified(json.dateModified);
    }
    if (json.owner != null) {
      builder.owner(json.owner);
    }
    if (json.ancestors != null) {
      builder.addAllAncestors(json.ancestors);
    }
    if (json.certifiedInfo != null) {
      builder.certifiedInfo(json.certifiedInfo);
    }
    return builder.build();
  }
}
