// Stand-in for the platform's connector SDK: one result of an inventory.
package almero.connector.source

/** An inventoried path with an optional display label. */
final case class SourcePath(path: ZeePath, label: Option[String])

object SourcePath {
  def apply(path: ZeePath): SourcePath = SourcePath(path, None)

  /** A null label means no label. */
  def apply(path: ZeePath, label: String): SourcePath = SourcePath(path, Option(label))
}
