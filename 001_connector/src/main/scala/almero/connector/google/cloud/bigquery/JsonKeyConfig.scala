package almero.connector
package google.cloud.bigquery

import source.{PasswordSourceConnectionConfigurationProperty, PropertyValues}

import java.io.{ByteArrayInputStream, InputStream}
import java.net.URL

final case class JsonKeyConfig(config: String) {

  /** Create an InputStream based on the content of the config.
    *
    * If it starts with file: then it will create an inputStream using [[URL.openStream()]]
    * otherwise it creates a [[ByteArrayInputStream]] of the String.
    */
  def inputStream(): InputStream =
    // A value with the file: prefix is read as a URL. Any other value is taken as the JSON key
    // content itself, encoded with the platform default charset.
    if (config.startsWith("file:"))
      new URL(config).openStream()
    else new ByteArrayInputStream(config.getBytes)
}

object JsonKeyConfig {
  def from(configuration: PropertyValues, param: PasswordSourceConnectionConfigurationProperty) =
    // Trimming keeps surrounding whitespace from hiding the file: prefix.
    configuration(param).map(p => JsonKeyConfig(p.trim()))
}
