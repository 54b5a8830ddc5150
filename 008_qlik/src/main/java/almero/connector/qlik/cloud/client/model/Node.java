/*
 * A lineage graph node, found as a value in Graph.nodes(), that declares only a label.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableNode.class)
@JsonDeserialize(as = ImmutableNode.class)
@ImmutablePojo
public interface Node {
	String label();
}
