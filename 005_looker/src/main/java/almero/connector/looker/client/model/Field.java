/*
 * One dimension or measure entry inside Fields, read from JSON; the primary key and measure values
 * are kept as strings.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableField.class)
public interface Field {

  String getName();

  String getLabel();

  String getType();

  @JsonProperty("primary_key")
  String getPrimaryKey();

  String getMeasure();
}
