package almero.connector.commons.zeepath;

import java.util.List;

import scala.jdk.javaapi.CollectionConverters;

import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * Java helpers around the SDK's {@link ZeePath}.
 */
public final class ZeePaths {
    private ZeePaths() {
    }

    /** The path made of these raw parts (an empty list is the root). */
    public static ZeePath zeePath(List<String> segments) {
        return ZeePath.from(CollectionConverters.asScala(segments).toSeq()).get();
    }

    /** The raw parts of a path. */
    public static List<String> segments(ZeePath path) {
        return path.partsAsStringJavaList();
    }

    public static SourcePath sourcePath(ZeePath path) {
        return SourcePath.apply(path);
    }

    /** An inventoried path with a display label (none when null). */
    public static SourcePath sourcePath(ZeePath path, String label) {
        return SourcePath.apply(path, label);
    }

    /** The escaped (stored) form of the path made of these raw parts. */
    public static String nativePath(List<String> segments) {
        return zeePath(segments).escapedValue();
    }
}
