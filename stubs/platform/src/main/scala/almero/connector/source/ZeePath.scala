// Stand-in for the platform's connector SDK: the path of an item in its source.
package almero.connector.source

import scala.jdk.CollectionConverters._
import scala.util.{Failure, Success, Try}

/**
 * An ordered list of parts; no part is the root. `value` is the raw form `/a/b`, `escapedValue` the
 * stored form where `\` and `/` inside a part are escaped with `\`, which `ZeePath.from` parses back.
 */
final case class ZeePath(parts: Seq[ZeePath.Part]) {

  def value: String = parts.map(_.value).mkString("/", "/", "")

  def escapedValue: String = parts.map(p => ZeePath.escape(p.value)).mkString("/", "/", "")

  def partsAsStringJavaList: java.util.List[String] = parts.map(_.value).asJava

  override def toString: String = escapedValue
}

object ZeePath {

  final case class Part(value: String)

  val root: ZeePath = ZeePath(Vector.empty)

  private def escape(part: String): String = part.replace("\\", "\\\\").replace("/", "\\/")

  /** Parses the escaped form; the leading `/` is optional and `/` or an empty string is the root. */
  def from(escaped: String): Try[ZeePath] =
    if (escaped == null) Failure(new IllegalArgumentException("null path"))
    else {
      val text = if (escaped.startsWith("/")) escaped.substring(1) else escaped
      if (text.isEmpty) Success(root)
      else {
        val parts = Vector.newBuilder[Part]
        val part = new StringBuilder
        var i = 0
        var error: Option[String] = None
        while (i < text.length && error.isEmpty) {
          text.charAt(i) match {
            case '\\' if i + 1 < text.length => part += text.charAt(i + 1); i += 1
            case '\\'                        => error = Some(s"dangling escape at the end of '$escaped'")
            case '/'                         => parts += Part(part.result()); part.clear()
            case c                           => part += c
          }
          i += 1
        }
        parts += Part(part.result())
        error.fold[Try[ZeePath]](Success(ZeePath(parts.result())))(e => Failure(new IllegalArgumentException(e)))
      }
    }

  /** Builds a path from raw parts; an empty list is the root. */
  def from(parts: Seq[String]): Try[ZeePath] =
    if (parts.contains(null)) Failure(new IllegalArgumentException(s"null part in $parts"))
    else Success(ZeePath(parts.map(Part).toVector))
}
