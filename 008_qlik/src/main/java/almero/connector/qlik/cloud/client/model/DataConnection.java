/*
 * One entry of the data-connections listing, read through ImmutableDataConnection; id and
 * qConnectStatement lack @Nullable, while datasourceId and qri have it.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/*
--------DATA CONNECTION--------
 */
@JsonSerialize(as = ImmutableDataConnection.class)
@JsonDeserialize(as = ImmutableDataConnection.class)
@ImmutablePojo
public interface DataConnection {
	/**
	 * The JSON key is spelled datasourceID, and this annotation maps it onto the camelCase
	 * accessor.
	 */
	@JsonProperty("datasourceID")
	@Nullable
	String datasourceId();

	String id();

	String qConnectStatement();

	@Nullable
	String qri();
}
