/*
 * Wraps the data array of the data-connections response; getDataConnections returns this wrapper
 * unchanged, or null when the request or parsing fails.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

/*
list of all data connections
 */
@JsonSerialize(as = ImmutableDataConnectionItem.class)
@JsonDeserialize(as = ImmutableDataConnectionItem.class)
@ImmutablePojo
public interface DataConnectionItem {
	List<DataConnection> data();
}
