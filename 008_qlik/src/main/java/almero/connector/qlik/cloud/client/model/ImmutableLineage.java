package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;

@ParametersAreNonnullByDefault
@Generated(from = "Lineage", generator = "Immutables")
@SuppressWarnings({"all", "unchecked"})
@SuppressFBWarnings
@javax.annotation.concurrent.Immutable
public final class ImmutableLineage implements Lineage {
	private final @NotNull Graph graph;

	private ImmutableLineage(Graph graph) {
		this.graph = graph;
	}

	@Override
	@JsonProperty("graph")
	public @NotNull Graph graph() {
		return graph;
	}

	public final ImmutableLineage withGraph(Graph value) {
		if (this.graph == value)
			return this;
		Graph newValue = Objects.requireNonNull(value, "graph");
		return new ImmutableLineage(newValue);
	}

	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another)
			return true;
		return another instanceof ImmutableLineage && equalTo(0, (ImmutableLineage) another);
	}

	private boolean equalTo(int synthetic, ImmutableLineage another) {
		return graph.equals(another.graph);
	}

	@Override
	public int hashCode() {
		int h = 5381;
		h += (h << 5) + graph.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "Lineage{"
				+ "graph=" + graph
				+ "}";
	}

	@Deprecated
	@JsonDeserialize
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
	@Generated(from = "Lineage", generator = "Immutables")
	static final class Json implements Lineage {
		@Nullable
		Graph graph;

		@JsonProperty("graph")
		public void setGraph(Graph graph) {
			this.graph = graph;
		}

		@Override
		public Graph graph() {
			throw new UnsupportedOperationException();
		}
	}

	@Deprecated
	@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
	static ImmutableLineage fromJson(Json json) {
		Builder builder = ImmutableLineage.builder();
		if (json.graph != null) {
			builder.graph(json.graph);
		}
		return builder.build();
	}


	/**
	 * Creates an immutable copy of a {@link Lineage} value.
	 * Uses accessors to get values to initialize the new immutable instance.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance The instance to copy
	 * @return A copied immutable Lineage instance
	 */
	public static ImmutableLineage copyOf(Lineage instance) {
		if (instance instanceof ImmutableLineage) {
			return (ImmutableLineage) instance;
		}
		return ImmutableLineage.builder()
				.from(instance)
				.build();
	}

	/**
	 * Creates a builder for {@link ImmutableLineage ImmutableLineage}.
	 * <pre>
	 * ImmutableLineage.builder()
	 *    .graph(almero.connector.qlik.cloud.client.model.Graph) // required {@link Lineage#graph() graph}
	 *    .build();
	 * </pre>
	 * @return A new ImmutableLineage builder
	 */
	public static ImmutableLineage.Builder builder() {
		return new ImmutableLineage.Builder();
	}

	/**
	 * Builds instances of type {@link ImmutableLineage ImmutableLineage}.
	 * Initialize attributes and then invoke the {@link #build()} method to create an
	 * immutable instance.
	 * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	@Generated(from = "Lineage", generator = "Immutables")
	@javax.annotation.concurrent.NotThreadSafe
	public static final class Builder {
		private static final long INIT_BIT_GRAPH = 0x1L;
		private long initBits = 0x1L;

		private @Nullable Graph graph;

		private Builder() {
		}

		/**
		 * Fill a builder with attribute values from the provided {@code Lineage} instance.
		 * Regular attribute values will be replaced with those from the given instance.
		 * Absent optional values will not replace present values.
		 * @param instance The instance from which to copy values
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final Builder from(Lineage instance) {
			Objects.requireNonNull(instance, "instance");
			graph(instance.graph());
			return this;
		}

		/**
		 * Initializes the value for the {@link Lineage#graph() graph} attribute.
		 * @param graph The value for graph 
		 * @return {@code this} builder for use in a chained invocation
		 */
		@JsonProperty("graph")
		public final Builder graph(Graph graph) {
			this.graph = Objects.requireNonNull(graph, "graph");
			initBits &= ~INIT_BIT_GRAPH;
			return this;
		}

		/**
		 * Builds a new {@link ImmutableLineage ImmutableLineage}.
		 * @return An immutable instance of Lineage
		 * @throws java.lang.IllegalStateException if any required attributes are missing
		 */
		public ImmutableLineage build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ImmutableLineage(graph);
		}

		private String formatRequiredAttributesMessage() {
			List<String> attributes = new ArrayList<>();
			if ((initBits & 0x1L) != 0) attributes.add("graph");
			return "Cannot build Lineage, some of required attributes are not set " + attributes;
		}
	}
}
