/*
 * Summary of a job as listed under a version. Only name is required, while id, description, type
 * and tag may each be null.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableJobInfoJson.class)
@ImmutablePojo
public interface JobInfoJson {
  @NotNull
  String name();

  @Nullable
  Long id();

  @Nullable
  String description();

  @Nullable
  String type();

  @Nullable
  String tag();
}
