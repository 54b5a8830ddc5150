// Stand-in for the platform's connector SDK: the key under which a form property is stored.
package almero.connector.config

final case class ConfigPropertyKey(name: String)

object ConfigPropertyKey {
  def of(name: String): ConfigPropertyKey = ConfigPropertyKey(name)
}
