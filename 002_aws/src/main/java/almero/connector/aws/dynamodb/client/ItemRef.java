package almero.connector.aws.dynamodb.client;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/** Store the information to reference an AWS DynamoDB Item. */
@ImmutablePojo
public interface ItemRef {
  @NotNull
  String getRegion();

  @NotNull
  String getName();

  /**
   * Convert the {@link ItemRef} to a {@link ZeePath}.
   *
   * @return the {@link ZeePath}
   */
  default ZeePath toZeePath() {
    // Region comes first and name second; of() reads the segments back in this same order.
    return ZeePaths.zeePath(Arrays.asList(getRegion(), getName()));
  }

  /**
   * Convert the {@link ItemRef} to a {@link SourcePath}.
   *
   * @return the {@link SourcePath}
   */
  default SourcePath toSourcePath() {
    return SourcePath.apply(toZeePath());
  }

  /**
   * Extract a {@link ItemRef} from its {@link ZeePath}.
   *
   * @param zeepath the path
   * @return the ItemRef
   * @throws InvalidZeePathException the zeepath is malformed
   */
  static ItemRef of(ZeePath zeepath) {
    final var elements = ZeePaths.segments(zeepath);
    // Only the first two segments are read, so a path with extra segments still parses and the
    // rest are ignored.
    if (elements.size() < 2) throw new InvalidZeePathException("aws_dynamodb_zeepath_malformed");
    return ImmutableItemRef.builder().region(elements.get(0)).name(elements.get(1)).build();
  }
}
