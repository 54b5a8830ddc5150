/*
 * Holds the optional query behind a dashboard element and derives a display label from it.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableResultMaker.class)
public interface ResultMaker {

  @Nullable
  Query getQuery();

  /**
   * Only non-null parts are joined: model m with view v gives "m:v", model alone gives "m", and a
   * missing query or two missing names give an empty string.
   */
  @NotNull
  default String getQueryFormatted() {
    Query query = getQuery();
    if (query == null) return "";
    String model = query.getModel();
    String view = query.getView();
    StringJoiner joiner = new StringJoiner(":");
    if (model != null) joiner.add(model);
    if (view != null) joiner.add(view);
    return joiner.toString();
  }
}
