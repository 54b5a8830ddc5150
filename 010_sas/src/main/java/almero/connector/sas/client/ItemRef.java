/*
 * Identifies a SAS item by repository name and SAS id, and converts it to and from a two-segment
 * ZeePath. Instances are made only through the Builder, and the constructor rejects a missing
 * value. of splits a path into the builder, and toZeePath writes the same two values back in the
 * same order: repository name, then SAS id.
 */
package almero.connector.sas.client;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.ZeePath;

public class ItemRef {
    private final @NotNull String repositoryName;
    private final @NotNull String sasId;


    /**
     * Throws NullPointerException if build is called before both repositoryName and sasId are set,
     * because the Builder setters accept anything, including null.
     */
    public ItemRef(Builder builder) {
        this.repositoryName = Objects.requireNonNull(builder.repositoryName);
        this.sasId = Objects.requireNonNull(builder.sasId);
    }

    /**
     * Needs exactly two segments, such as repository then id. Any other count throws
     * InvalidZeePathException before the builder is used.
     */
    public static ItemRef of(ZeePath zeepath) {

        List<String> elements = ZeePaths.segments(zeepath);

        if(elements.size()!=2){
            throw new InvalidZeePathException("sas_zeepath_malformed");
        }

        return ItemRef
                .builder()
                .repositoryName(elements.get(0))
                .sasId(elements.get(1))
                .build();

    }

    @NotNull
    public String getRepositoryName() {
        return repositoryName;
    }

    @NotNull
    public String getSasId() {
        return sasId;
    }

    @NotNull
    public ZeePath toZeePath() {
        return ZeePaths.zeePath(Arrays.asList(repositoryName, sasId));
    }

    @Override
    public int hashCode() {
        return Objects.hash(repositoryName, sasId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so a subclass instance never equals a plain
        // ItemRef even with the same two values.
        if (o == null || getClass() != o.getClass()) return false;
        ItemRef dataset = (ItemRef) o;
        return Objects.equals(repositoryName, dataset.getRepositoryName()) &&
                Objects.equals(sasId, dataset.getSasId());
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", ItemRef.class.getSimpleName() + "[", "]")
                .add("repositoryName='" + repositoryName + "'")
                .add("sasId='" + sasId + "'")
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String repositoryName;
        private String sasId;

        public Builder repositoryName(String value) {
            this.repositoryName = value;
            return this;
        }

        public Builder sasId(String value) {
            this.sasId = value;
            return this;
        }


        public ItemRef build() {
            return new ItemRef(this);
        }
    }
}
