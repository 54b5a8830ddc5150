package almero.connector.aws.glue.etl.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.ZeePath;

/** Store the information to reference a Glue job: its region and name. */
@ImmutablePojo
public interface JobItemRef {

  @NotNull
  String getRegion();

  @NotNull
  String getName();

  static ImmutableJobItemRef.Builder builder() {
    return ImmutableJobItemRef.builder();
  }

  /** {@code /<region>/<name>}. */
  default ZeePath toZeePath() {
    return ZeePaths.zeePath(List.of(getRegion(), getName()));
  }
}
