/*
 * Wraps one dashboard element read from JSON and exposes only its nullable result_maker, whose
 * query ResultMaker formats as a model:view string.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableDashBoardElement.class)
public interface DashBoardElement {

  @Nullable
  @JsonProperty("result_maker")
  ResultMaker getResultMakerJSON();
}
