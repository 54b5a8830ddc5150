package almero.connector.aws.glue.datacatalog.model;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/** Store the information to reference a Glue table: its catalog (account and region), database and name. */
@ImmutablePojo
public interface DatasetItemRef {

  @NotNull
  String getRegion();

  @NotNull
  String getDatabase();

  @NotNull
  String getName();

  /** The catalog's account id; null for the caller's own catalog. */
  @Nullable
  String getAccount();

  static ImmutableDatasetItemRef.Builder builder() {
    return ImmutableDatasetItemRef.builder();
  }

  /** {@code /<region>/<database>/<name>}, preceded by the account when there is one. */
  default ZeePath toZeePath() {
    final List<String> parts = new ArrayList<>();
    if (getAccount() != null) {
      parts.add(getAccount());
    }
    parts.addAll(List.of(getRegion(), getDatabase(), getName()));
    return ZeePaths.zeePath(parts);
  }

  default SourcePath toSourcePath() {
    return SourcePath.apply(toZeePath());
  }

  /**
   * Extract a {@link DatasetItemRef} from its {@link ZeePath}.
   *
   * @throws InvalidZeePathException the zeepath has neither 3 nor 4 segments
   */
  static DatasetItemRef of(ZeePath zeepath) {
    final List<String> elements = ZeePaths.segments(zeepath);
    if (elements.size() != 3 && elements.size() != 4) {
      throw new InvalidZeePathException("aws_glue_zeepath_malformed");
    }
    final int first = elements.size() - 3;
    return builder()
        .account(first == 1 ? elements.get(0) : null)
        .region(elements.get(first))
        .database(elements.get(first + 1))
        .name(elements.get(first + 2))
        .build();
  }
}
