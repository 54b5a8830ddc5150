// Stand-in for the platform's connector SDK: what a file system gives the file-system connector.
package almero.connector.filesystem

import almero.connector.source.PropertyValues

import scala.util.Try

trait FileSystemClient extends AutoCloseable {

  /** The containers (buckets) the client can see and the connection's filter keeps. */
  def listRoots(): Try[Vector[FilePath]]

  /** The items under `root`, at every depth. */
  def listFiles(ctx: TracingContext, root: FilePath): Try[CloseableIterator[ItemDescription]]

  /** The technical metadata of an item, as the connector declares them. */
  def itemSourceProperties(ctx: TracingContext, fsItem: FileSystemItem): PropertyValues

  def reader(file: FileSystemFile): Try[FileSystemFileReader]

  def close(): Unit
}
