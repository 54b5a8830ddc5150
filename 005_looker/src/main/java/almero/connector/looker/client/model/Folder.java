/*
 * Folder reference read from JSON and used by DataViz and DataVizDetail; the id is a string, while
 * the optional parent_id is an Integer.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableFolder.class)
public interface Folder {

  String getName();

  String getId();

  @Nullable
  @JsonProperty("parent_id")
  Integer getParentId();
}
