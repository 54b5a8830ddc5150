// Stand-in for the platform's connector SDK: the path of a file or folder in a file system.
package almero.connector.filesystem

import almero.connector.source.ZeePath

import scala.util.Try

/**
 * A path `container/key…`, such as "logs/2020/a.csv" (container "logs", key "2020/a.csv"). A path
 * with no slash is a container alone; an empty container or key is absent.
 */
final case class FilePath(value: String) {
  private val slash = value.indexOf('/')

  def container: Option[String] = Some(if (slash < 0) value else value.substring(0, slash)).filter(_.nonEmpty)

  def key: Option[String] = Option.when(slash >= 0)(value.substring(slash + 1)).filter(_.nonEmpty)

  /** The last segment of the path: a file's name. */
  def name: String = value.substring(value.lastIndexOf('/', value.length - 2) + 1)

  /** True for the path itself and the paths under it: "logs/2020" is a prefix of "logs/2020/a.csv", not of "logs/2020b". */
  def isPrefixOf(other: FilePath): Boolean =
    other.value == value || other.value.startsWith(if (value.endsWith("/")) value else value + "/")

  /** One part a segment: "logs/2020/a.csv" is `/logs/2020/a.csv`. */
  def toZeePath: Try[ZeePath] = ZeePath.from(value.split("/", -1).toVector)

  override def toString: String = value
}

object FilePath {
  def from(path: ZeePath): FilePath = FilePath(path.parts.map(_.value).mkString("/"))
}
