// Stand-in for the platform's connector SDK: the base of the Java connector factories.
package almero.connector.jdk;

import almero.connector.source.PropertyValues;
import almero.connector.spi.DatastorageConnector;
import almero.connector.spi.DatastorageConnectorFactory;
import scala.util.Failure;
import scala.util.Success;
import scala.util.Try;

/**
 * A factory written in Java: it gets the form values as a {@link PropertyValueMap} and reports a
 * bad configuration by throwing, which the platform sees as a failed {@link Try}.
 */
public abstract class JConnectorFactory implements DatastorageConnectorFactory {

    public abstract DatastorageConnector newConnector(PropertyValueMap configuration, String name);

    @Override
    public final Try<DatastorageConnector> newConnector(PropertyValues connection, String name) {
        try {
            return new Success<>(newConnector(PropertyValueMap.from(connection), name));
        } catch (Exception e) {
            return new Failure<>(e);
        }
    }
}
