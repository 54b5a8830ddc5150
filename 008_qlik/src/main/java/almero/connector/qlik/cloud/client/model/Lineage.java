package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * Lineage graph of an application, as returned by the REST API.
 */
@JsonSerialize(as = ImmutableLineage.class)
@JsonDeserialize(as = ImmutableLineage.class)
@ImmutablePojo
public interface Lineage {
	/**
	 * Required. Building a Lineage without a graph throws IllegalStateException.
	 */
	@NotNull
	Graph graph();

}
