// Stand-in for the platform's connector SDK: an iterator over a resource that must be closed.
package almero.connector.filesystem

trait CloseableIterator[+A] extends Iterator[A] with AutoCloseable

object CloseableIterator {

  /** Iterates over `items`, which hold nothing to close. */
  def apply[A](items: Iterator[A]): CloseableIterator[A] =
    new CloseableIterator[A] {
      override def hasNext: Boolean = items.hasNext

      override def next(): A = items.next()

      override def close(): Unit = ()
    }
}
