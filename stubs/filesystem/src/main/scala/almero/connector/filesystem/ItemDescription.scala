// Stand-in for the platform's connector SDK: the items of a file system, as listed and as read.
package almero.connector.filesystem

import java.time.Instant

/** An item found by a listing. */
sealed trait ItemDescription {
  def path: FilePath
}

final case class DirectoryDescription(path: FilePath) extends ItemDescription

final case class FileDescription(path: FilePath, lastModified: Instant, size: Long) extends ItemDescription

/** An item whose properties or content are asked for. */
sealed trait FileSystemItem {
  def path: FilePath
}

final case class FileSystemFile(path: FilePath) extends FileSystemItem
