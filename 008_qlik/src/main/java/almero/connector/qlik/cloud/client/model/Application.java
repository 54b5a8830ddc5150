/*
 * Holds the body of a single app request; Jackson builds it through ImmutableApplication, and its
 * attributes may be null.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableApplication.class)
@JsonDeserialize(as = ImmutableApplication.class)
@ImmutablePojo
public interface Application {
	@Nullable
	Attributes attributes();
}
