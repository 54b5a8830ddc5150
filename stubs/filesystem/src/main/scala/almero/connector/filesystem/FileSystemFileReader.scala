// Stand-in for the platform's connector SDK: reading the content of a file.
package almero.connector.filesystem

import java.io.InputStream
import java.nio.ByteBuffer

trait FileSystemFileReader extends AutoCloseable {

  /** The content from its start; the connector reads only as far as it needs. */
  def inputStream(): InputStream

  def close(): Unit
}

/** A reader over positional reads: the stream reads the file block by block from its start. */
abstract class BufferFileSystemFileReader extends FileSystemFileReader {

  /** Reads bytes at `position` into `buffer`: the byte count, or -1 at the end of the file. */
  def readAt(position: Long, buffer: ByteBuffer): Int

  override def inputStream(): InputStream = new InputStream {
    private val buffer = ByteBuffer.allocate(BufferFileSystemFileReader.blockSize).flip()
    private var position = 0L
    private var atEnd = false

    private def fill(): Boolean = {
      while (!buffer.hasRemaining && !atEnd) {
        buffer.clear()
        val count = readAt(position, buffer)
        buffer.flip()
        if (count < 0) atEnd = true else position += count
      }
      buffer.hasRemaining
    }

    override def read(): Int = if (fill()) buffer.get() & 0xff else -1

    override def read(bytes: Array[Byte], offset: Int, length: Int): Int =
      if (length == 0) 0
      else if (fill()) {
        val count = math.min(length, buffer.remaining())
        buffer.get(bytes, offset, count)
        count
      } else -1
  }
}

object BufferFileSystemFileReader {
  val blockSize: Int = 64 * 1024
}
