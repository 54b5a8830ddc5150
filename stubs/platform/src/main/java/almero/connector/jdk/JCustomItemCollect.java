// Stand-in for the platform's connector SDK: the base of the Java synchronization connectors.
package almero.connector.jdk;

import java.util.Iterator;

import almero.connector.source.SourceItem;
import almero.connector.spi.CustomItemCollect;
import scala.jdk.javaapi.CollectionConverters;
import scala.util.Failure;
import scala.util.Success;
import scala.util.Try;

/** Synchronization written in Java: what {@code doSync} throws is a failed {@link Try}. */
public abstract class JCustomItemCollect implements CustomItemCollect {

    public abstract Iterator<SourceItem> doSync();

    @Override
    public final Try<scala.collection.Iterator<SourceItem>> sync() {
        try {
            return new Success<>(CollectionConverters.asScala(doSync()));
        } catch (Exception e) {
            return new Failure<>(e);
        }
    }

    @Override
    public void close() {
    }
}
