/*
 * Holds the attribute block of an app response, read through ImmutableAttributes; every member is
 * nullable, and the dates and reload time stay as unparsed strings.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/*
--------APPLICATION--------
 */
@JsonSerialize(as = ImmutableAttributes.class)
@JsonDeserialize(as = ImmutableAttributes.class)
@ImmutablePojo
public interface Attributes {
	@Nullable
	String id();

	@Nullable
	String name();

	@Nullable
	String description();

	@Nullable
	String createdDate();

	@Nullable
	String modifiedDate();

	@Nullable
	String ownerId();

	@Nullable
	String lastReloadTime();
}
