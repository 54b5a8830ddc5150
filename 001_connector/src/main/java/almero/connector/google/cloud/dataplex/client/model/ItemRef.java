/*
 * Reference to one Dataplex entity as five ids, in hierarchy order. It is built from a
 * five-segment ZeePath and can be turned back into a ZeePath, a SourcePath built from that
 * ZeePath, or a dotted name.
 */
package almero.connector.google.cloud.dataplex.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

@ImmutablePojo
@JsonSerialize(as = ImmutableItemRef.class)
@JsonDeserialize(as = ImmutableItemRef.class)
public interface ItemRef {

    String getProjectId();

    String getLocationId();

    String getLakeId();

    String getZoneId();

    String getEntityId();

    default String getFullQualifiedName() {
        // Joins the five ids in hierarchy order with dots, for example
        // p1.us-central1.lake1.zone1.t1.
        return String.join(".", Arrays.asList(getProjectId(), getLocationId(), getLakeId(), getZoneId(), getEntityId()));
    }

    static ItemRef of(ZeePath zeepath) {
        List<String> elements = ZeePaths.segments(zeepath);
        // Exactly five segments are required. A path with four or six throws
        // InvalidZeePathException before any builder call.
        if (elements.size() != 5) {
            throw new InvalidZeePathException("dataplex_zeepath_malformed");
        }
        // Segments are read in the same order toZeePath writes them: project, location, lake,
        // zone, entity.
        return ImmutableItemRef.builder()
                .projectId(elements.get(0))
                .locationId(elements.get(1))
                .lakeId(elements.get(2))
                .zoneId(elements.get(3))
                .entityId(elements.get(4))
                .build();
    }

    default @NotNull ZeePath toZeePath() {
        return ZeePaths.zeePath(Arrays.asList(getProjectId(), getLocationId(), getLakeId(), getZoneId(), getEntityId()));
    }

    default SourcePath toSourcePath() {
        return SourcePath.apply(toZeePath());
    }

}
