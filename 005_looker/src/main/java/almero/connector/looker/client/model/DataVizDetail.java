/*
 * Detailed record read from JSON that adds a description, timestamps, a view count, a space and
 * the list of dashboard elements to the id, title and folder that DataViz also holds.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.Instant;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableDataVizDetail.class)
public interface DataVizDetail {

  String getId();

  String getTitle();

  String getDescription();

  /**
   * Timestamps are parsed into Instant and may be null when the JSON leaves them out.
   */
  @Nullable
  @JsonProperty("created_at")
  Instant getCreatedAt();

  @Nullable
  Space getSpace();

  @JsonProperty("dashboard_elements")
  List<DashBoardElement> getDashBoardElementJSONList();

  @Nullable
  @JsonProperty("last_viewed_at")
  Instant getLastViewedAt();

  @JsonProperty("view_count")
  int getViewCount();

  @Nullable
  Folder getFolder();
}
