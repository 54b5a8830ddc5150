/*
 * Holds the body of the app data/metadata response: lists of fields and tables plus a usage
 * string, none marked @Nullable, read through ImmutableDataModel.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

/**
--------DATA MODEL--------
 */
@JsonSerialize(as = ImmutableDataModel.class)
@JsonDeserialize(as = ImmutableDataModel.class)
@ImmutablePojo
public interface DataModel {
	List<Field> fields();

	List<Table> tables();

	String usage();
}
