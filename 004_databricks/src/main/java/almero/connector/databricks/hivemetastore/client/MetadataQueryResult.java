/*
 * An interface of three string getters (name, type and comment) marked with ImmutablePojo.
 */
package almero.connector.databricks.hivemetastore.client;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface MetadataQueryResult {
  String getName();
  String getType();
  String getComment();
}
