/*
 * One field of an app data model; the @JsonProperty annotations map snake_case JSON keys such as
 * src_tables, is_locked and byte_size onto camelCase accessors.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

/**
--------COLUMN-------
One field of a table
 */
@JsonSerialize(as = ImmutableField.class)
@JsonDeserialize(as = ImmutableField.class)
@ImmutablePojo
public interface Field {
	String name();

	@JsonProperty("src_tables")
	List<String> sourceTables();

	String comment();

	List<String> tags();

	@JsonProperty("is_locked")
	boolean isLocked();

	@JsonProperty("is_system")
	boolean isSystem();

	/**
	 * totalCount and byteSize are primitive ints, whereas Table uses nullable Integer for its
	 * counts.
	 */
	@JsonProperty("total_count")
	int totalCount();

	@JsonProperty("byte_size")
	int byteSize();

	String hash();
}
