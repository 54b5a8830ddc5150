/*
 * Describes one table column as read from the JSON columns array of a Table. Jackson binds the
 * snake_case keys to the getters and ignores keys not listed here. comment, type_json and
 * type_precision may be absent, in which case they come back null.
 */
package almero.connector.databricks.commons.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableField.class)
@JsonDeserialize(as = ImmutableField.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
public interface Field {

  @JsonProperty("name")
  String getName();

  @Nullable
  @JsonProperty("comment")
  String getComment();

  @JsonProperty("type_name")
  String getTypeName();

  @JsonProperty("position")
  int getPosition();

  @JsonProperty("nullable")
  boolean isNullable();

  @Nullable
  @JsonProperty("type_json")
  String getTypeJson();

  @Nullable
  @JsonProperty("type_precision")
  String getTypePrecision();
}
