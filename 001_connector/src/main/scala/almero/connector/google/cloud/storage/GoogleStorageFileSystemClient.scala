/*
 * Adapts Google Cloud Storage to the FileSystemClient interface by treating buckets as root paths
 * and blobs as files or directories addressed by a FilePath whose container is the bucket and
 * whose key is the blob name. listFiles picks a listing scope from how much of that path is set,
 * and description turns each blob into an item. reader and itemSourceProperties split a path back
 * into bucket and name and query storage again.
 */
package almero.connector.google.cloud.storage

import java.io.FileNotFoundException
import java.time.Instant

import com.google.cloud.storage.{Blob, BlobId, Storage}
import almero.connector.libs.scala.Extensions._
import almero.connector.filesystem._
import almero.connector.filesystem.filter.FileSystemFilter
import almero.connector.source.{PropertyValues, SourceStringPropertyValue, SourceTagsPropertyValue}

import scala.jdk.CollectionConverters._
import scala.util.Try

class GoogleStorageFileSystemClient(
  filter: FileSystemFilter,
  storage: Storage
) extends FileSystemClient {

  override def listRoots(): Try[Vector[FilePath]] = Try {
    storage
      .list()
      .iterateAll()
      .asScala
      .map(bucket => FilePath(bucket.getName))
      .filter(filter.filterContainer)
      .toVector
  }

  override def listFiles(ctx: TracingContext, root: FilePath): Try[CloseableIterator[ItemDescription]] = Try {
    val iterator = (root.container, root.key) match {
      // The server-side prefix is a plain string match, so each result is checked again with
      // root.isPrefixOf.
      case (Some(bucket), Some(prefix)) =>
        storage
          .list(bucket, Storage.BlobListOption.prefix(prefix))
          .iterateAll()
          .iterator()
          .asScala
          .map(description)
          .filter(item => root.isPrefixOf(item.path))
      case (Some(bucket), None) =>
        storage
          .list(bucket)
          .iterateAll()
          .iterator()
          .asScala
          .map(description)
      // With no bucket, every bucket is listed and its blobs are chained lazily, one bucket after
      // another.
      case _ =>
        storage
          .list()
          .iterateAll()
          .iterator()
          .asScala
          .flatMap(bucket =>
            storage
              .list(bucket.getName)
              .iterateAll()
              .iterator()
              .asScala
              .map(description)
          )
    }

    // Pages are fetched only as the iterator advances, so listing errors surface during iteration
    // rather than in this Try.
    CloseableIterator(iterator)
  }

  private def description(blob: Blob): ItemDescription = {
    // A bucket "logs" with blob "x/a.txt" gives the path "logs/x/a.txt".
    val filePath = FilePath(s"${blob.getBucket}/${blob.getName}")
    if (blob.isDirectory) new DirectoryDescription(filePath)
    else new FileDescription(filePath, Instant.ofEpochMilli(blob.getUpdateTime), blob.getSize)
  }

  /**
   * The blob name entry needs a key, and the bucket entries need a container; the storage class
   * costs one bucket lookup per call and is null when the bucket is not found.
   */
  override def itemSourceProperties(ctx: TracingContext, fsItem: FileSystemItem): PropertyValues = {
    PropertyValues.from(
      Map.from(
        (Vector(
          fsItem.path.key.map(blobName => FileSystemTechnicalMetadata.blobNameMd -> SourceStringPropertyValue(blobName))
        ) ++
          fsItem.path.container.map { bucket =>
            Vector(
              FileSystemTechnicalMetadata.bucketMd -> SourceStringPropertyValue(bucket),
              FileSystemTechnicalMetadata.bucketTypeMd -> getStorageClass(bucket)
                .map(s => SourceTagsPropertyValue(s :: Nil))
                .orNull
            )
          }).flatten
      )
    )
  }

  private def getStorageClass(bucketName: String): Option[String] = {
    Option(storage.get(bucketName))
      .map(_.getStorageClass)
      .map(_.name)
  }

  override def reader(file: FileSystemFile): Try[FileSystemFileReader] = {
    for {
      // The for over Try stops at the first failure.
      bucket <- file.path.container.toTry(
        new IllegalArgumentException(s"gs_reader_need_bucket_name path='${file.path}'")
      )
      blobName <- file.path.key.toTry(new IllegalArgumentException(s"gs_reader_need_blob_name path='${file.path}'"))
      // A null from storage.get means the blob does not exist and becomes a FileNotFoundException.
      blob <- Option(storage.get(BlobId.of(bucket, blobName)))
        .toTry(new FileNotFoundException(s"gs_blob_not_found path='${file.path}'"))
    } yield new GoogleStorageFileReader(blob.reader())
  }

  override def close(): Unit = {
    // Nothing to close.
  }
}
