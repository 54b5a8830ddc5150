/*
 * Models one Glue job together with the catalog tables its script uses. All the tables sit in one
 * list of DatasetRef, each tagged IN or OUT. The input and output views filter that list by tag.
 * The job's name is read from its JobItemRef, not stored a second time.
 */
package almero.connector.aws.glue.etl.model;

import java.time.Instant;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/** A Glue job with the catalog tables its script reads and writes. */
@ImmutablePojo
public interface DataProcess {

  @NotNull
  JobItemRef getReference();

  @Nullable
  String getDescription();

  @Nullable
  Instant getCreationDate();

  @Nullable
  Instant getLastUpdateDate();

  @Nullable
  String getWorkerType();

  @Nullable
  String getScriptLocation();

  @Nullable
  String getGlueVersion();

  /**
   * Reads and writes share this one list, and the two views below split it by DatasetType. A table
   * that is both read and written needs two entries.
   */
  @NotNull
  List<DatasetRef> getDatasetRefs();

  static ImmutableDataProcess.Builder builder() {
    return ImmutableDataProcess.builder();
  }

  @NotNull
  default String getName() {
    return getReference().getName();
  }

  /**
   * Builds a new stream on each call, so it can be called again after an earlier stream has been
   * consumed.
   */
  default Stream<DatasetRef> getInputDatasetRefs() {
    return getDatasetRefs().stream().filter(ref -> ref.getType() == DatasetType.IN);
  }

  default Stream<DatasetRef> getOutputDatasetRefs() {
    return getDatasetRefs().stream().filter(ref -> ref.getType() == DatasetType.OUT);
  }
}
