/*
 * Wraps the data array of the items listing; getAllApplication returns that list only when the
 * wrapper and the list are both non-null.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

/*
list of all applications
 */
@JsonSerialize(as = ImmutableApplicationItem.class)
@JsonDeserialize(as = ImmutableApplicationItem.class)
@ImmutablePojo
public interface ApplicationItem {
	List<ItemDetails> data();
}
