/*
 * Model and view names of a query, both optional; ResultMaker joins whichever are present with a
 * colon.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableQuery.class)
public interface Query {

  @Nullable
  String getModel();

  @Nullable
  String getView();
}
