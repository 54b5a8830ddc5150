package almero.connector.qlik.sense.client;

import java.time.Instant;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.jdk.LabeledUrl;

/**
 * Represents a Visualization from the Qlik Sense Connector
 */
public final class Visualization {

	/**
	 * Identifier of the chart
	 */
	@NotNull
	private final ItemRef reference;

	/**
	 * Text containing a longer text describing the item
	 */
	@Nullable
	private final String description;

	/**
	 * URL to the chart live page
	 */
	@Nullable
	private final LabeledUrl url;

	/**
	 * Creation date of the chart
	 * Create/update and publish date aren't returned for all items in the Qlik API. They may be null.
	 */
	@Nullable
	private final Instant createDate;

	/**
	 * Last update date of the chart
	 * Create/update and publish date aren't returned for all items in the Qlik API. They may be null.
	 */
	@Nullable
	private final Instant updateDate;

	/**
	 * Publish date of the chart
	 * It is null unless the item is published.
	 */
	@Nullable
	private final Instant publishDate;

	public Visualization(Builder builder) {
		// The reference must be set, otherwise building fails with a NullPointerException.
		this.reference = Objects.requireNonNull(builder.reference);
		this.description = builder.description;
		this.url = builder.url;
		this.createDate = builder.createDate;
		this.updateDate = builder.updateDate;
		this.publishDate = builder.publishDate;
	}

	/**
	 * Identifier of the chart
	 */
	public ItemRef getReference() {
		return reference;
	}

	/**
	 * Text containing a longer text describing the item
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * URL to the chart live page
	 */
	public LabeledUrl getUrl() {
		return url;
	}

	/**
	 * Creation date of the chart
	 * Create/update and publish date aren't returned for all items in the Qlik API. They may be null.
	 */
	public Instant getCreateDate() {
		return createDate;
	}

	/**
	 * Last update date of the chart
	 * Create/update and publish date aren't returned for all items in the Qlik API. They may be null.
	 */
	public Instant getUpdateDate() {
		return updateDate;
	}

	/**
	 * Publish date of the chart
	 * It is null unless the item is published.
	 */
	public Instant getPublishDate() {
		return publishDate;
	}

	/**
	 * Equality depends on the full ItemRef, including its names.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Visualization that = (Visualization) o;
		// The reference is compared directly because the constructor guarantees it is non-null,
		// while the other fields may be null and go through Objects.equals.
		return this.reference.equals(that.reference)
			&& Objects.equals(this.description, that.description)
			&& Objects.equals(this.url, that.url)
			&& Objects.equals(this.createDate, that.createDate)
			&& Objects.equals(this.updateDate, that.updateDate)
			&& Objects.equals(this.publishDate, that.publishDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.reference, this.description, this.url, this.createDate, this.updateDate, this.publishDate);
	}

	@Override
	public String toString() {
		return new StringJoiner(", ", Visualization.class.getSimpleName() + "[", "]")
			.add("reference=" + this.reference)
			.add("description='" + this.description + "'")
			.add("url=" + this.url)
			.add("createDate=" + this.createDate)
			.add("updateDate=" + this.updateDate)
			.add("publishDate=" + this.publishDate)
			.toString();
	}

	/**
	 * Every field starts as null, and build() fails unless reference() has been called.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builder class for {@link Visualization}
	 */
	public static class Builder {
		private ItemRef reference;
		private String description;
		private LabeledUrl url;
		private Instant createDate;
		private Instant updateDate;
		private Instant publishDate;

		public Builder reference(ItemRef value) {
			this.reference = value;
			return this;
		}

		public Builder description(String value) {
			this.description = value;
			return this;
		}

		public Builder url(LabeledUrl value) {
			this.url = value;
			return this;
		}

		public Builder createDate(Instant value) {
			this.createDate = value;
			return this;
		}

		public Builder updateDate(Instant value) {
			this.updateDate = value;
			return this;
		}

		public Builder publishDate(Instant value) {
			this.publishDate = value;
			return this;
		}

		public Visualization build() {
			return new Visualization(this);
		}
	}
}
