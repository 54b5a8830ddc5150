/*
 * Holds a database connection read from JSON through the generated immutable class; name, host,
 * port and database are marked nullable, and the port is kept as text.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableConnection.class)
public interface Connection {

  @Nullable
  String getName();

  @Nullable
  String getHost();

  @Nullable
  String getPort();

  @Nullable
  String getDatabase();

  /**
   * Raw dialect string that DialectUtils.fromLookerDialect translates.
   */
  @JsonProperty("dialect_name")
  String getDialectName();

  @JsonProperty("jdbc_additional_params")
  String getJdbcAdditionalParams();
}
