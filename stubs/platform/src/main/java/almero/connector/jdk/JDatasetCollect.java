// Stand-in for the platform's connector SDK: the base of the Java inventory and extraction connectors.
package almero.connector.jdk;

import java.util.Iterator;

import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;
import almero.connector.spi.DatasetCollect;
import scala.jdk.javaapi.CollectionConverters;
import scala.util.Failure;
import scala.util.Success;
import scala.util.Try;

/** Inventory and extraction written in Java: what {@code do*} throws is a failed {@link Try}. */
public abstract class JDatasetCollect implements DatasetCollect {

    public abstract Iterator<SourcePath> doInventory();

    public abstract Iterable<SourceItem> doExtractItems(ZeePath path);

    @Override
    public final Try<scala.collection.Iterator<SourcePath>> inventory() {
        try {
            return new Success<>(CollectionConverters.asScala(doInventory()));
        } catch (Exception e) {
            return new Failure<>(e);
        }
    }

    @Override
    public final Try<scala.collection.Iterable<SourceItem>> extractItems(ZeePath path) {
        try {
            return new Success<>(CollectionConverters.asScala(doExtractItems(path)));
        } catch (Exception e) {
            return new Failure<>(e);
        }
    }

    @Override
    public void close() {
    }
}
