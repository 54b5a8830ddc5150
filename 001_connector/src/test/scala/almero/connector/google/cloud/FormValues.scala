package almero.connector.google.cloud

import almero.connector.source.PropertyValues
import almero.connector.spi.SourceConnectorConfiguration

/** A connection's values given by form key, as the host reads them from a properties file. */
object FormValues {

  def apply(configuration: SourceConnectorConfiguration, values: (String, String)*): PropertyValues = {
    val byKey = configuration.forms.sections.flatMap(_.properties).map(p => p.key.name -> p).toMap
    PropertyValues.fromStrings(values.map { case (key, value) => byKey(key) -> value }.toMap)
  }

  /** The key and proxy settings that reach the Google Cloud stand-in. */
  def standIn: Seq[(String, String)] = Seq(
    "connection.json_key" -> GoogleStandIn.JSON_KEY.toUri.toString,
    "proxy.scheme" -> "http",
    "proxy.hostname" -> "127.0.0.1",
    "proxy.port" -> GoogleStandIn.port().toString
  )
}
