// Stand-in for the platform's connector SDK: the parser of inventory filter expressions.
package almero.connector.filter

import scala.annotation.varargs
import scala.util.Try

/**
 * Compiles filter expressions over the given keys only:
 * {{{
 * expr      := and ("or" and)*
 * and       := unary ("and" unary)*
 * unary     := "not" unary | "(" expr ")" | key operator value
 * operator  := "=" | "!=" | "~" (regular expression) | "like" (glob: * any text, ? one character)
 * value     := 'text' | "text" (a backslash escapes the next character) | bare word
 * }}}
 * Keywords are case-insensitive, values are matched case-sensitively against the whole text, a `#`
 * starts a comment up to the end of the line, and an empty expression is [[Filter.always]].
 */
final class FilterParser private (keys: Seq[FilterKey]) {

  /** @throws IllegalArgumentException on a syntax error or a key that is not one of the parser's. */
  def compile(expression: String): Filter = {
    val tokens = FilterParser.tokenize(Option(expression).getOrElse(""))
    if (tokens.isEmpty) Filter.always()
    else {
      val reader = new Reader(tokens)
      val filter = reader.or()
      reader.peek.foreach(t => fail(s"unexpected '${t.text}'"))
      filter
    }
  }

  def parse(expression: String): Try[Filter] = Try(compile(expression))

  private def fail(message: String): Nothing = throw new IllegalArgumentException(s"invalid filter: $message")

  private class Reader(tokens: Vector[FilterParser.Token]) {
    private var position = 0

    def peek: Option[FilterParser.Token] = tokens.lift(position)

    private def next(expected: String): FilterParser.Token =
      peek.map { t => position += 1; t }.getOrElse(fail(s"$expected expected at the end"))

    private def keyword(word: String): Boolean =
      peek.exists(t => !t.quoted && t.text.equalsIgnoreCase(word)) && { position += 1; true }

    def or(): Filter = {
      val first = and()
      val rest = Iterator.continually(keyword("or")).takeWhile(identity).map(_ => and()).toVector
      if (rest.isEmpty) first else Filter.Or(first +: rest)
    }

    private def and(): Filter = {
      val first = unary()
      val rest = Iterator.continually(keyword("and")).takeWhile(identity).map(_ => unary()).toVector
      if (rest.isEmpty) first else Filter.And(first +: rest)
    }

    private def unary(): Filter =
      if (keyword("not")) Filter.Not(unary())
      else if (keyword("(")) {
        val inner = or()
        if (!keyword(")")) fail(s"')' expected instead of '${peek.fold("end")(_.text)}'")
        inner
      } else condition()

    private def condition(): Filter = {
      val name = next("a key")
      val key = keys
        .find(k => !name.quoted && k.name == name.text)
        .getOrElse(fail(s"unknown key '${name.text}', expected one of ${keys.mkString(", ")}"))
      val operator = next("an operator")
      if (operator.quoted || !FilterParser.operators.contains(operator.text.toLowerCase))
        fail(s"operator expected after '$key' instead of '${operator.text}'")
      val value = next("a value")
      if (!value.quoted && FilterParser.symbols.contains(value.text)) fail(s"value expected instead of '${value.text}'")
      Filter.Condition(key, operator.text.toLowerCase, value.text)
    }
  }
}

object FilterParser {

  def apply(keys: FilterKey*): FilterParser = new FilterParser(keys)

  @varargs def of(keys: FilterKey*): FilterParser = apply(keys: _*)

  private val operators = Set("=", "!=", "~", "like")
  private val symbols = Set("(", ")", "=", "!=", "~")

  private final case class Token(text: String, quoted: Boolean)

  private def tokenize(text: String): Vector[Token] = {
    val tokens = Vector.newBuilder[Token]
    var i = 0
    while (i < text.length) {
      val c = text.charAt(i)
      if (c.isWhitespace) i += 1
      else if (c == '#') while (i < text.length && text.charAt(i) != '\n') i += 1
      else if (c == '(' || c == ')' || c == '=' || c == '~') { tokens += Token(c.toString, quoted = false); i += 1 }
      else if (text.startsWith("!=", i)) { tokens += Token("!=", quoted = false); i += 2 }
      else if (c == '\'' || c == '"') {
        val value = new StringBuilder
        i += 1
        while (i < text.length && text.charAt(i) != c) {
          if (text.charAt(i) == '\\' && i + 1 < text.length) i += 1
          value += text.charAt(i)
          i += 1
        }
        if (i >= text.length) throw new IllegalArgumentException(s"invalid filter: unterminated quote $c")
        tokens += Token(value.result(), quoted = true)
        i += 1
      } else {
        val start = i
        while (i < text.length && !text.charAt(i).isWhitespace && !"()=~#'\"".contains(text.charAt(i)) &&
               !text.startsWith("!=", i)) i += 1
        tokens += Token(text.substring(start, i), quoted = false)
      }
    }
    tokens.result()
  }
}
