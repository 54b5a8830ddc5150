/*
 * Holds the lineage graph body, with its nodes keyed by string in a map marked @NotNull, read
 * through ImmutableGraph.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableGraph.class)
@JsonDeserialize(as = ImmutableGraph.class)
@ImmutablePojo
public interface Graph {
	@NotNull
	Map<String, Node> nodes();
}
