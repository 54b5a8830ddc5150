// Stand-in for the platform's connector SDK: the configuration error a connector factory raises.
package almero.connector

import almero.connector.source.SourceProperty

/** A configuration error, optionally tied to one property of the connection form. */
class ConnectorConfigurationException(
    val property: Option[SourceProperty],
    message: String,
    cause: Option[Throwable]
) extends RuntimeException(message, cause.orNull) {

  def this(message: String) = this(None, message, None)

  def this(message: String, cause: Option[Throwable]) = this(None, message, cause)

  def this(property: SourceProperty, message: String) = this(Option(property), message, None)

  def this(property: SourceProperty, message: String, cause: Throwable) =
    this(Option(property), message, Option(cause))
}
