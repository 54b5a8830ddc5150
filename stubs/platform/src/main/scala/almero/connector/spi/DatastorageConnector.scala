// Stand-in for the platform's connector SDK: a connector and the jobs (features) it can run.
package almero.connector.spi

import almero.connector.sample.DataSample
import almero.connector.source.datatype.DataType
import almero.connector.source.{SourceItem, SourceItemName, SourcePath, ZeePath}

import scala.util.Try

/** A connector created by a factory; the platform closes it when its jobs are done. */
trait DatastorageConnector extends AutoCloseable {
  def close(): Unit
}

/** Inventory (list the paths) and extraction (turn a path into items). */
trait DatasetCollect extends DatastorageConnector {
  def inventory(): Try[Iterator[SourcePath]]

  def extractItems(path: ZeePath): Try[Iterable[SourceItem]]
}

/** Synchronization: the items are returned directly, with no inventory. */
trait CustomItemCollect extends DatastorageConnector {
  def sync(): Try[Iterator[SourceItem]]
}

/** Sampling: some rows of the dataset at a path. */
trait DataSampleCollect extends DatastorageConnector {
  def collectDataSample(nativePath: ZeePath, sampleSize: Int): Try[Option[DataSample]]
}

/**
 * Fingerprint: the platform calls `resolveExistingFieldAndType`, then `estimateCount`, then
 * `accumulateIterator`, which feeds the rows of the named fields to the accumulator.
 */
trait AnalyzeSamplingFromIterator extends DatastorageConnector {
  def accumulateIterator(zeePath: ZeePath, technicalNames: Seq[String], iteratorAccumulator: IteratorAccumulator): Unit

  def resolveExistingFieldAndType(zeePath: ZeePath, technicalNames: Seq[String]): Try[Map[DataType, Seq[SourceItemName]]]

  def estimateCount(zeePath: ZeePath): Try[Long]
}

/** Receives the rows of a fingerprint: `init`, one `readRow` a row (field name to value), `end`. */
trait IteratorAccumulator {
  def init(): Unit

  def readRow(row: Map[String, Any]): Unit

  def end(): Unit
}
