/*
 * Pairs one Table with one Field; neither is marked nullable, and the pair is read and written
 * through ImmutableSchema.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 *--------Schema--------
 */
@JsonSerialize(as = ImmutableSchema.class)
@JsonDeserialize(as = ImmutableSchema.class)
@ImmutablePojo
public interface Schema {
	Table table();

	Field field();
}
