/*
 * One entry of the items listing; its name, id and type are all nullable, so callers check isValid
 * before using them.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/*
list of application and attributes
 */
@JsonSerialize(as = ImmutableItemDetails.class)
@JsonDeserialize(as = ImmutableItemDetails.class)
@ImmutablePojo
public interface ItemDetails {

	@Nullable
	String name();

	@Nullable
	String resourceId();

	@Nullable
	String resourceType();

	/**
	 * True only when name, resourceId and resourceType are all non-null; a single null among them
	 * makes the item invalid.
	 */
	default boolean isValid() {
		return name() != null && resourceId() != null && resourceType() != null;
	}
}
