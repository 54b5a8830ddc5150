/*
 * Summary record read from JSON holding an id, a title and an optional folder; DataVizDetail
 * carries the fuller fields.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableDataViz.class)
public interface DataViz {

  String getId();

  String getTitle();

  @Nullable
  Folder getFolder();
}
