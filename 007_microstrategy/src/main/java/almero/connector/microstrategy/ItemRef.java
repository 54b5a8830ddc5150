/*
 * Names a MicroStrategy item by its type, project id and item id, and converts between that triple
 * and a ZeePath. parse reads an optional type segment followed by a "project\item" segment, and
 * toZeePath writes the same shape back, leaving out the type for dossiers, so a parsed reference
 * survives the round trip.
 */
package almero.connector.microstrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.ZeePath;

public final class ItemRef {
    private final ItemType type;
    private final String projectId;
    private final String itemId;

    private ItemRef(ItemType type, String projectId, String itemId) {
        this.type = type;
        this.projectId = projectId;
        this.itemId = itemId;
    }

    public static ItemRef parse(@NotNull ZeePath path) {
        List<String> segments = ZeePaths.segments(path);

        if (segments.size() > 2) {
            throw new InvalidZeePathException("Path doesn't match the expected pattern: too many segments in " + path.escapedValue());
        }

        // With a single segment the type is null, which ItemType.parse maps to DOSSIER; for
        // example the segments ["dataset", "P1\D9"] give DATASET, P1 and D9.
        String type = segments.size() == 2 ? segments.get(0) : null;
        String itemPath = segments.get(segments.size() - 1);
        // The regex splits on single backslashes, so "P1\D9\X" gives three parts and is rejected,
        // and "P1\" gives one part because split drops trailing empty strings.
        String[] itemPathArray = itemPath.split("\\\\");

        if (itemPathArray.length != 2) {
            throw new InvalidZeePathException("Path doesn't match the expected pattern: invalid item path in " + path.escapedValue());
        }

        return new ItemRef(ItemType.parse(type), itemPathArray[0], itemPathArray[1]);
    }

    public static ItemRef dossier(String projectId, String dossierId) {
        return new ItemRef(ItemType.DOSSIER, projectId, dossierId);
    }

    public static ItemRef dataset(String projectId, String datasetId) {
        return new ItemRef(ItemType.DATASET, projectId, datasetId);
    }

    public ItemType getType() {
        return type;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getItemId() {
        return itemId;
    }

    public ZeePath toZeePath() {
        // Dossiers take one segment, and other types put their lowercase type name first, matching
        // what parse expects.
        String itemPath = projectId + "\\" + itemId;
        switch (type) {
            case DOSSIER:
                return ZeePaths.zeePath(Collections.singletonList(itemPath));
            default:
                return ZeePaths.zeePath(Arrays.asList(type.toString(), itemPath));
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case DOSSIER:
                return projectId + "\\" + itemId;
            default:
                // For example, a dataset with project P1 and id D9 prints as "dataset/P1\D9", and
                // a dossier with the same ids prints as "P1\D9".
                return type.toString() + "/" + projectId + "\\" + itemId;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRef that = (ItemRef) o;
        return Objects.equals(type, that.type) &&
                Objects.equals(projectId, that.projectId) &&
                Objects.equals(itemId, that.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, projectId, itemId);
    }
}
