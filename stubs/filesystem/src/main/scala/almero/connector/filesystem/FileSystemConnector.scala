// Stand-in for the platform's connector SDK: the generic connector of a file system (a data
// lake), over the file-system client that each storage provides.
package almero.connector.filesystem

import almero.connector.commons.log.TracingContext
import almero.connector.filesystem.filter.FileSystemFilter
import almero.connector.jdk.{JDataType, PropertyValueMap}
import almero.connector.libs.scala.Extensions._
import almero.connector.property.StandardTechnicalMetadata
import almero.connector.source._
import almero.connector.spi.DatasetCollect
import org.slf4j.LoggerFactory

import java.io.{BufferedReader, InputStreamReader}
import java.nio.charset.StandardCharsets
import java.util.Locale
import scala.util.{Success, Try}

/**
 * Inventory: the files under each root (every root of the client when none is configured) that
 * the filter keeps. Extraction: one file gives one dataset, named after the file, with the
 * client's properties of the file, its format (from its extension) and, for a CSV or TSV file,
 * one string field per column of its header line; a file that cannot be read gives no item.
 */
class FileSystemConnector(
    kind: FileSystemKind,
    name: String,
    inventoryConfig: FileSystemInventoryConfig,
    filter: FileSystemFilter,
    client: FileSystemClient
) extends DatasetCollect {

  private val logger = LoggerFactory.getLogger(classOf[FileSystemConnector])

  override def inventory(): Try[Iterator[SourcePath]] = {
    val ctx = TracingContext.inventory(name)
    logger.info("{}_inventory_start {} filter={}", kind, ctx, filter: Any)
    val roots =
      if (inventoryConfig.roots.nonEmpty) Success(inventoryConfig.roots)
      else client.listRoots()
    roots.map(_.iterator.flatMap(root => listFiles(ctx, root)))
  }

  /** A root that cannot be listed is logged and gives no file. */
  private def listFiles(ctx: TracingContext, root: FilePath): Vector[SourcePath] =
    client
      .listFiles(ctx, root)
      .flatMap(_.use(_.collect { case file: FileDescription if filter.filterFile(file.path) => file.path }.toVector))
      .flatMap(files => Try(files.map(file => SourcePath(file.toZeePath.get))))
      .onFailure { case e => logger.error("{}_inventory_list_failure {} root='{}'", kind, ctx, root, e) }
      .getOrElse(Vector.empty)

  override def extractItems(path: ZeePath): Try[Iterable[SourceItem]] = {
    val ctx = TracingContext.extractItem(name, path)
    val file = FileSystemFile(FilePath.from(path))
    val format = FileSystemConnector.format(file.path)
    (for {
      fields <- FileSystemConnector.separator(format, inventoryConfig.csvSeparator).fold[Try[Vector[SourceField]]](
                  Success(Vector.empty))(readHeader(file, _))
      properties = PropertyValueMap.from(client.itemSourceProperties(ctx, file))
    } yield Vector(
      SourceDataset(
        SourceItemName(file.path.name),
        path,
        None,
        fields,
        Vector.empty,
        Vector.empty,
        properties.put(StandardTechnicalMetadata.format, format),
        None
      )
    )).recover { case e =>
      // as for any connector, an item that cannot be extracted is logged and gives no item
      logger.error("{}_extract_items_failure {} path='{}'", kind, ctx, path.escapedValue, e)
      Vector.empty
    }
  }

  /** The columns of the first line; the file is read only that far. */
  private def readHeader(file: FileSystemFile, separator: Char): Try[Vector[SourceField]] =
    client.reader(file).flatMap(_.use { reader =>
      val lines = new BufferedReader(new InputStreamReader(reader.inputStream(), StandardCharsets.UTF_8))
      val header = Option(lines.readLine()).getOrElse("").stripPrefix("\uFEFF")
      FileSystemConnector
        .columns(header, separator)
        .zipWithIndex
        .map { case (column, index) =>
          SourceField(SourceItemName(column), SourceFieldKey(column), index + 1, "string", JDataType.String, None,
            nullable = true, multivalued = false, PropertyValueMap.create())
        }
    })

  override def close(): Unit = client.close()
}

object FileSystemConnector {

  /** The extension in lower case ("csv", "parquet"…), or "unknown" for a file without one. */
  def format(file: FilePath): String = file.name.lastIndexOf('.') match {
    case dot if dot > 0 => file.name.substring(dot + 1).toLowerCase(Locale.ROOT)
    case _              => "unknown"
  }

  private def separator(format: String, csvSeparator: Char): Option[Char] = format match {
    case "csv" => Some(csvSeparator)
    case "tsv" => Some('\t')
    case _     => None
  }

  /** The cells of a CSV line: a quoted cell may hold the separator, and `""` in it is one quote. */
  def columns(line: String, separator: Char): Vector[String] = {
    val cells = Vector.newBuilder[String]
    val cell = new StringBuilder
    var quoted = false
    var i = 0
    while (i < line.length) {
      val c = line.charAt(i)
      if (quoted && c == '"' && line.startsWith("\"\"", i)) { cell += '"'; i += 1 }
      else if (c == '"') quoted = !quoted
      else if (c == separator && !quoted) { cells += cell.result().trim; cell.clear() }
      else cell += c
      i += 1
    }
    if (line.nonEmpty) cells += cell.result().trim
    cells.result()
  }
}
