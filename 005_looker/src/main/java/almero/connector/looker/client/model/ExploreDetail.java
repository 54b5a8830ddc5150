/*
 * Describes one explore read from JSON: its names and label, the connection and model it belongs
 * to, the backing SQL table, its scopes, and its dimension and measure fields grouped in Fields.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableExploreDetail.class)
public interface ExploreDetail {

  String getId();

  String getName();

  String getLabel();

  @JsonProperty("connection_name")
  String getConnectionName();

  Fields getFields();

  List<String> getScopes();

  @JsonProperty("model_name")
  String getModelName();

  @JsonProperty("sql_table_name")
  String getSqlTableName();
}
