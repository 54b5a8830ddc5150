// Stand-in for the platform's connector SDK: the inventory filter of a file-system connector.
package almero.connector.filesystem.filter

import almero.connector.ConnectorConfigurationException
import almero.connector.config.FileConfiguration
import almero.connector.filesystem.FilePath
import almero.connector.filter.{Filter, FilterConfiguration, FilterItem, FilterKey, FilterParser, FilterValue}
import almero.connector.source.PropertyValues

import scala.util.{Failure, Success, Try}

/**
 * The connection's filter over a file's name (its path within its container) and, when the file
 * system has containers, the container's name.
 */
final class FileSystemFilter(filter: Filter, nameKey: FilterKey, containerKey: Option[FilterKey]) {

  /** A container is kept unless the conditions on the container key reject it. */
  def filterContainer(container: FilePath): Boolean =
    containerKey.forall(key => filter.partial(key).matches(FilterItem(key -> FilterValue.text(container.value))))

  def filterFile(file: FilePath): Boolean = {
    val name = if (containerKey.isDefined) file.key.getOrElse("") else file.value
    filter.matches(
      FilterItem(
        (nameKey -> FilterValue.text(name)) +: containerKey.flatMap(k => file.container.map(k -> FilterValue.text(_))).toSeq: _*
      )
    )
  }

  override def toString: String = filter.toString
}

object FileSystemFilter {

  /** The filter property's value (inline or a `file:` URL) over the two keys; absent means every file. */
  def fromConfig(connection: PropertyValues, nameKey: FilterKey, containerKey: Option[FilterKey]): Try[FileSystemFilter] =
    connection(FilterConfiguration.filterConf)
      .fold[Try[Filter]](Success(Filter.always())) { value =>
        FileConfiguration.readString(value).flatMap(FilterParser(nameKey +: containerKey.toSeq: _*).parse)
      }
      .map(new FileSystemFilter(_, nameKey, containerKey))
      .recoverWith { case e =>
        Failure(new ConnectorConfigurationException(FilterConfiguration.filterConf, s"invalid filter: ${e.getMessage}", e))
      }
}
