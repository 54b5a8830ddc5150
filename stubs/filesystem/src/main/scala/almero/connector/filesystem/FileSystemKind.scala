// Stand-in for the platform's connector SDK: the kind of a file system, such as "gs".
package almero.connector.filesystem

final case class FileSystemKind(name: String) {
  override def toString: String = name
}
