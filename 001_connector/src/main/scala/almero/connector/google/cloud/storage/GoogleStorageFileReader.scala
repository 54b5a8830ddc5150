package almero.connector.google.cloud.storage

import java.nio.ByteBuffer

import com.google.cloud.ReadChannel
import almero.connector.filesystem.BufferFileSystemFileReader

/**
 * Gives positional reads over a Google Cloud ReadChannel by seeking to the requested offset before
 * each read; close closes the channel.
 */
class GoogleStorageFileReader(channel: ReadChannel) extends BufferFileSystemFileReader {

  override def readAt(position: Long, buffer: ByteBuffer): Int = {
    channel.seek(position)
    channel.read(buffer)
  }

  override def close(): Unit = channel.close()
}
