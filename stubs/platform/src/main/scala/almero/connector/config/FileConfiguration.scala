// Stand-in for the platform's connector SDK: a setting given inline or as a `file:` URL.
package almero.connector.config

import java.net.URI
import java.nio.charset.StandardCharsets
import scala.util.{Success, Try, Using}

object FileConfiguration {

  /** The content of the URL when the value starts with `file:`, else the value itself. */
  def readString(value: String): Try[String] =
    if (value.startsWith("file:"))
      Using(URI.create(value).toURL.openStream())(in => new String(in.readAllBytes(), StandardCharsets.UTF_8))
    else Success(value)
}
