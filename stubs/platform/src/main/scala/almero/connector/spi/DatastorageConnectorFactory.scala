// Stand-in for the platform's connector SDK: the extension point the platform loads connectors by.
package almero.connector.spi

import almero.connector.source.PropertyValues
import org.pf4j.ExtensionPoint

import scala.util.Try

trait DatastorageConnectorFactory extends ExtensionPoint {

  /** The connector's id, type, features, form and metadata. */
  def configuration: SourceConnectorConfiguration

  /** Creates a connector from the values of the form; `name` is the connection code. */
  def newConnector(connection: PropertyValues, name: String): Try[DatastorageConnector]
}
