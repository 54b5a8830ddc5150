package almero.connector.qlik.cloud.client.model;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * Identifies one application by its single path segment. The name is used only for display in the
 * source path.
 */
public final class ItemRef {
	private static final SimpleLogger log = SimpleLogger.of(ItemRef.class);

	/* NOT NULL : ID of the application*/
	@NotNull
	private final String applicationId;
	/* Name of the application, not set when built from a ZeePath */
	@NotNull
	private final String applicationName;

	/**
	 *
	 * @param builder builder data
	 */
	public ItemRef(final Builder builder) {
		// Fails fast with NullPointerException when the builder has no id. This keeps
		// getApplicationId() non-null.
		applicationId = Objects.requireNonNull(builder.applicationId);
		// The field is marked @NotNull, but it is null whenever the instance is built through
		// of(), so readers must not rely on the annotation.
		applicationName = builder.applicationName; // Allowed to be null
	}

	@NotNull
	public String getApplicationId() {
		return applicationId;
	}

	public static ItemRef of(final TracingContext ctx, final ZeePath zeepath) {
		List<String> elements = ZeePaths.segments(zeepath);
		// A single segment is the application id. For example, the path "abc" gives applicationId
		// "abc".
		if (elements.size() == 1) {
			return ItemRef.builder()
					.applicationId(elements.get(0))
					.build();
		} else if (elements.size() == 2) {
			// Two-segment paths are recognised but not handled. Returning null tells callers to
			// skip the item, so they must null-check.
			log.entry("qlik_cloud_zeepath_ignored")
					.with("zeepath", zeepath)
					.context(ctx)
					.info();
			return null;
		}
		// Any other segment count, including zero, is rejected as malformed.
		throw new InvalidZeePathException("qlik_cloud_zeepath_malformed");
	}

	public ZeePath toZeePath() {
		// This round-trips with of() for the one-segment case. The name is deliberately not part
		// of the path.
		final List<String> segments = List.of(getApplicationId());
		return ZeePaths.zeePath(segments);
	}

	/**
	 * @return the source path of the item reference
	 */
	public SourcePath toSourcePath() {
		// The name may be null here when this ref came from a ZeePath.
		return SourcePath.apply(toZeePath(), applicationName);
	}

	/**
	 * Builder to create an item ref
	 *
	 * @return New Item ref Builder
	 */
	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private String applicationId;
		private String applicationName;

		public Builder applicationId(final String value) {
			this.applicationId = value;
			return this;
		}

		public Builder applicationName(final String value) {
			this.applicationName = value;
			return this;
		}

		public ItemRef build() {
			return new ItemRef(this);
		}
	}
}
