package almero.connector.google.cloud.dataplex.client.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;

/**
 * Immutable implementation of {@link ZoneCtx}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableZoneCtx.builder()}.
 * <p>
 * Use the static factory method to create immutable instances:
 * {@code ImmutableZoneCtx.copyOf()}.
 */
@Generated(from = "ZoneCtx", generator = "Immutables")
@SuppressWarnings({"all"})
@SuppressFBWarnings
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableZoneCtx implements ZoneCtx {
    private final @NotNull String projectId;
    private final @NotNull String locationId;
    private final @NotNull String lakeId;
    private final @NotNull String zoneId;

    private ImmutableZoneCtx(String projectId, String locationId, String lakeId, String zoneId) {
        this.projectId = projectId;
        this.locationId = locationId;
        this.lakeId = lakeId;
        this.zoneId = zoneId;
    }

    /**
     * @return The value of the {@code projectId} attribute
     */
    @JsonProperty("projectId")
    @Override
    public @NotNull String getProjectId() {
        return projectId;
    }

    /**
     * @return The value of the {@code locationId} attribute
     */
    @JsonProperty("locationId")
    @Override
    public @NotNull String getLocationId() {
        return locationId;
    }

    /**
     * @return The value of the {@code lakeId} attribute
     */
    @JsonProperty("lakeId")
    @Override
    public @NotNull String getLakeId() {
        return lakeId;
    }

    /**
     * @return The value of the {@code zoneId} attribute
     */
    @JsonProperty("zoneId")
    @Override
    public @NotNull String getZoneId() {
        return zoneId;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ZoneCtx#getProjectId() projectId} attribute.
     * A value strict equality check (equals) is used to determine whether to return
     * the same instance or a new copied instance.
     *
     * @param value A new value for projectId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZoneCtx withProjectId(String value) {
        String newValue = Objects.requireNonNull(value, "projectId");
        if (this.projectId.equals(newValue)) return this;
        return new ImmutableZoneCtx(newValue, this.locationId, this.lakeId, this.zoneId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ZoneCtx#getLocationId() locationId} attribute.
     * A value strict equality check (equals) is used to determine whether to return
     * the same instance or a new copied instance.
     *
     * @param value A new value for locationId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZoneCtx withLocationId(String value) {
        String newValue = Objects.requireNonNull(value, "locationId");
        if (this.locationId.equals(newValue)) return this;
        return new ImmutableZoneCtx(this.projectId, newValue, this.lakeId, this.zoneId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ZoneCtx#getLakeId() lakeId} attribute.
     * A value strict equality check (equals) is used to determine whether to return
     * the same instance or a new copied instance.
     *
     * @param value A new value for lakeId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZoneCtx withLakeId(String value) {
        String newValue = Objects.requireNonNull(value, "lakeId");
        if (this.lakeId.equals(newValue)) return this;
        return new ImmutableZoneCtx(this.projectId, this.locationId, newValue, this.zoneId);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ZoneCtx#getZoneId() zoneId} attribute.
     * A value strict equality check (equals) is used to determine whether to return
     * the same instance or a new copied instance.
     *
     * @param value A new value for zoneId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZoneCtx withZoneId(String value) {
        String newValue = Objects.requireNonNull(value, "zoneId");
        if (this.zoneId.equals(newValue)) return this;
        return new ImmutableZoneCtx(this.projectId, this.locationId, this.lakeId, newValue);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableZoneCtx} that have equal attribute values.
     *
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
        if (this == another) return true;
        return another instanceof ImmutableZoneCtx
                && equalTo(0, (ImmutableZoneCtx) another);
    }

    private boolean equalTo(int synthetic, ImmutableZoneCtx another) {
        return projectId.equals(another.projectId)
                && locationId.equals(another.locationId)
                && lakeId.equals(another.lakeId)
                && zoneId.equals(another.zoneId);
    }

    /**
     * Computes a hash code from attributes: {@code projectId}, {@code locationId}, {@code lakeId}, {@code zoneId}.
     *
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        int h = 5381;
        h += (h << 5) + projectId.hashCode();
        h += (h << 5) + locationId.hashCode();
        h += (h << 5) + lakeId.hashCode();
        h += (h << 5) + zoneId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code ZoneCtx} with attribute values.
     *
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        return "ZoneCtx{"
                + "projectId=" + projectId
                + ", locationId=" + locationId
                + ", lakeId=" + lakeId
                + ", zoneId=" + zoneId
                + "}";
    }

    /**
     * Mutable holder used by Jackson to read a {@code ZoneCtx} from JSON.
     */
    @Deprecated
    @JsonDeserialize
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
    @Generated(from = "ZoneCtx", generator = "Immutables")
    static final class Json implements ZoneCtx {
        @Nullable String projectId;
        @Nullable String locationId;
        @Nullable String lakeId;
        @Nullable String zoneId;

        /**
         * @param projectId specifies value for {@link ZoneCtx#getProjectId() projectId} attribute
         */
        @JsonProperty("projectId")
        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        /**
         * @param locationId specifies value for {@link ZoneCtx#getLocationId() locationId} attribute
         */
        @JsonProperty("locationId")
        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        /**
         * @param lakeId specifies value for {@link ZoneCtx#getLakeId() lakeId} attribute
         */
        @JsonProperty("lakeId")
        public void setLakeId(String lakeId) {
            this.lakeId = lakeId;
        }

        /**
         * @param zoneId specifies value for {@link ZoneCtx#getZoneId() zoneId} attribute
         */
        @JsonProperty("zoneId")
        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        @Override
        public String getProjectId() { throw new UnsupportedOperationException(); }

        @Override
        public String getLocationId() { throw new UnsupportedOperationException(); }

        @Override
        public String getLakeId() { throw new UnsupportedOperationException(); }

        @Override
        public String getZoneId() { throw new UnsupportedOperationException(); }
    }

    /**
     * @param json A JSON-bindable data structure
     * @return An immutable value type
     * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
     */
    @Deprecated
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ImmutableZoneCtx fromJson(Json json) {
        Builder builder = ImmutableZoneCtx.builder();
        if (json.projectId != null) {
            builder.projectId(json.projectId);
        }
        if (json.locationId != null) {
            builder.locationId(json.locationId);
        }
        if (json.lakeId != null) {
            builder.lakeId(json.lakeId);
        }
        if (json.zoneId != null) {
            builder.zoneId(json.zoneId);
        }
        return builder.build();
    }

    /**
     * Creates an immutable copy of a {@link ZoneCtx} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     *
     * @param instance The instance to copy
     * @return A copied immutable ZoneCtx instance
     */
    public static ImmutableZoneCtx copyOf(ZoneCtx instance) {
        if (instance instanceof ImmutableZoneCtx) {
            return (ImmutableZoneCtx) instance;
        }
        return ImmutableZoneCtx.builder()
                .from(instance)
                .build();
    }

    /**
     * Creates a builder for {@link ImmutableZoneCtx ImmutableZoneCtx}.
     * <pre>
     * ImmutableZoneCtx.builder()
     *    .projectId(String) // required {@link ZoneCtx#getProjectId() projectId}
     *    .locationId(String) // required {@link ZoneCtx#getLocationId() locationId}
     *    .lakeId(String) // required {@link ZoneCtx#getLakeId() lakeId}
     *    .zoneId(String) // required {@link ZoneCtx#getZoneId() zoneId}
     *    .build();
     * </pre>
     *
     * @return A new ImmutableZoneCtx builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds instances of type {@link ImmutableZoneCtx ImmutableZoneCtx}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    @Generated(from = "ZoneCtx", generator = "Immutables")
    @NotThreadSafe
    public static final class Builder {
        private static final long INIT_BIT_PROJECT_ID = 0x1L;
        private static final long INIT_BIT_LOCATION_ID = 0x2L;
        private static final long INIT_BIT_LAKE_ID = 0x4L;
        private static final long INIT_BIT_ZONE_ID = 0x8L;
        private long initBits = 0xfL;

        private @Nullable String projectId;
        private @Nullable String locationId;
        private @Nullable String lakeId;
        private @Nullable String zoneId;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code ZoneCtx} instance.
         * Regular attribute values will be replaced with those from the given instance.
         *
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        @CanIgnoreReturnValue 
        public final Builder from(ZoneCtx instance) {
            Objects.requireNonNull(instance, "instance");
            projectId(instance.getProjectId());
            locationId(instance.getLocationId());
            lakeId(instance.getLakeId());
            zoneId(instance.getZoneId());
            return this;
        }

        /**
         * Initializes the value for the {@link ZoneCtx#getProjectId() projectId} attribute.
         *
         * @param projectId The value for projectId
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("projectId")
        @CanIgnoreReturnValue 
        public final Builder projectId(String projectId) {
            this.projectId = Objects.requireNonNull(projectId, "projectId");
            initBits &= ~INIT_BIT_PROJECT_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link ZoneCtx#getLocationId() locationId} attribute.
         *
         * @param locationId The value for locationId
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("locationId")
        @CanIgnoreReturnValue 
        public final Builder locationId(String locationId) {
            this.locationId = Objects.requireNonNull(locationId, "locationId");
            initBits &= ~INIT_BIT_LOCATION_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link ZoneCtx#getLakeId() lakeId} attribute.
         *
         * @param lakeId The value for lakeId
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("lakeId")
        @CanIgnoreReturnValue 
        public final Builder lakeId(String lakeId) {
            this.lakeId = Objects.requireNonNull(lakeId, "lakeId");
            initBits &= ~INIT_BIT_LAKE_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link ZoneCtx#getZoneId() zoneId} attribute.
         *
         * @param zoneId The value for zoneId
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("zoneId")
        @CanIgnoreReturnValue 
        public final Builder zoneId(String zoneId) {
            this.zoneId = Objects.requireNonNull(zoneId, "zoneId");
            initBits &= ~INIT_BIT_ZONE_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableZoneCtx ImmutableZoneCtx}.
         *
         * @return An immutable instance of ZoneCtx
         * @throws IllegalStateException if any required attributes are missing
         */
        public ImmutableZoneCtx build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableZoneCtx(projectId, locationId, lakeId, zoneId);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_PROJECT_ID) != 0) attributes.add("projectId");
            if ((initBits & INIT_BIT_LOCATION_ID) != 0) attributes.add("locationId");
            if ((initBits & INIT_BIT_LAKE_ID) != 0) attributes.add("lakeId");
            if ((initBits & INIT_BIT_ZONE_ID) != 0) attributes.add("zoneId");
            return "Cannot build ZoneCtx, some of required attributes are not set " + attributes;
        }
    }
}
