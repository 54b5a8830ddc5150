/*
 * Pairs an item reference with an optional SourceDataset, so callers can use the dataset when one
 * was found and fall back to the reference otherwise.
 */
package almero.connector.microstrategy;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.source.SourceDataset;
import almero.connector.source.ZeePath;

public final class SourceDatasetOrPath {
    @NotNull
    private final ItemRef itemRef;
    @Nullable
    private final SourceDataset sourceDataset;

    private SourceDatasetOrPath(@NotNull ItemRef itemRef, @Nullable SourceDataset sourceDataset) {
        this.itemRef = itemRef;
        this.sourceDataset = sourceDataset;
    }

    public static SourceDatasetOrPath of(@NotNull ItemRef itemRef, @Nullable SourceDataset sourceDataset) {
        return new SourceDatasetOrPath(itemRef, sourceDataset);
    }

    public static SourceDatasetOrPath of(@NotNull ItemRef itemRef) {
        return new SourceDatasetOrPath(itemRef, null);
    }

    public boolean hasSourceDataset() {
        return sourceDataset != null;
    }

    @Nullable
    public SourceDataset getSourceDataset() {
        return sourceDataset;
    }

    @NotNull
    public ItemRef getItemRef() {
        return itemRef;
    }

    /**
     * The dataset's native path takes precedence; without a dataset, the path is derived from the
     * item reference.
     */
    public ZeePath getZeePath() {
        return sourceDataset != null ? sourceDataset.nativePath() : itemRef.toZeePath();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SourceDatasetOrPath that = (SourceDatasetOrPath) o;
        // Equality and hash use only itemRef, so two instances for the same item are equal whether
        // or not either carries a dataset.
        return itemRef.equals(that.itemRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemRef);
    }
}
