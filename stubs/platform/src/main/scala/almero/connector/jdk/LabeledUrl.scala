// Stand-in for the platform's connector SDK: a URL metadata value with an optional label.
package almero.connector.jdk

import java.net.URI

/** Either part may be null. */
final case class LabeledUrl(uri: URI, label: String)
