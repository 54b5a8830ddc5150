/*
 * One table of an app data model, read through ImmutableTable; only name is required, and the
 * other members are nullable.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
--------TABLE--------
One table of the application
 */
@JsonSerialize(as = ImmutableTable.class)
@JsonDeserialize(as = ImmutableTable.class)
@ImmutablePojo
public interface Table {
	String name();

	@Nullable
	String comment();

	/**
	 * The JSON key no_of_rows maps here; the boxed Integer type, like Boolean and byteSize below,
	 * lets the value be null.
	 */
	@Nullable
	@JsonProperty("no_of_rows")
	Integer numberOfRows();

	@Nullable
	@JsonProperty("is_system")
	Boolean isSystem();

	@Nullable
	@JsonProperty("byte_size")
	Integer byteSize();
}
