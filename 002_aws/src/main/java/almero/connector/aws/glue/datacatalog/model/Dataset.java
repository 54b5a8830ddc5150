/*
 * Immutable value for one extracted Glue table, built through the generated ImmutableDataset
 * builder; attributes marked @Nullable may be left unset when the catalog lacks them.
 */
package almero.connector.aws.glue.datacatalog.model;

import java.time.Instant;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/** A Glue table: its columns then partition keys as fields, and its technical metadata. */
@ImmutablePojo
public interface Dataset {

  @NotNull
  DatasetItemRef getReference();

  @Nullable
  String getDescription();

  @NotNull
  List<Field> getFields();

  @Nullable
  String getLocation();

  @Nullable
  String getOwner();

  @Nullable
  Instant getCreatedAt();

  @Nullable
  Instant getUpdatedAt();

  @Nullable
  Instant getLastAccessAt();

  @Nullable
  Instant getLastAnalyzeAt();

  @Nullable
  String getTableType();

  static ImmutableDataset.Builder builder() {
    return ImmutableDataset.builder();
  }
}
