// Stand-in for the platform's connector SDK: the inventory filter, its keys and the items it is
// matched against.
package almero.connector.filter

import almero.connector.source.StringSourceConnectionConfigurationProperty
import almero.connector.config.ConfigPropertyKey
import almero.connector.source.SourceConnectionConfigurationProperty

import java.util.UUID
import java.util.regex.Pattern
import scala.annotation.varargs
import scala.util.{Failure, Success, Try}

final case class FilterKey(name: String) {
  override def toString: String = name
}

object FilterKey {
  private val syntax = "[A-Za-z_][A-Za-z0-9_.-]*".r

  def parse(name: String): Try[FilterKey] =
    if (name != null && syntax.matches(name)) Success(FilterKey(name))
    else Failure(new IllegalArgumentException(s"invalid filter key '$name'"))

  def of(name: String): FilterKey = parse(name).get
}

final case class FilterValue(value: String) {
  override def toString: String = value
}

object FilterValue {
  def text(value: String): FilterValue = FilterValue(value)
}

final case class FilterKeyValue(key: FilterKey, value: FilterValue)

object FilterKeyValue {
  def of(key: FilterKey, value: FilterValue): FilterKeyValue = FilterKeyValue(key, value)
}

/** The values of one item; a key the item lacks is unknown to the filter. */
final class FilterItem private (val values: Map[FilterKey, FilterValue]) {
  override def toString: String = values.mkString("FilterItem(", ", ", ")")
}

object FilterItem {
  def apply(values: (FilterKey, FilterValue)*): FilterItem = new FilterItem(values.toMap)

  @varargs def of(values: FilterKeyValue*): FilterItem = new FilterItem(values.map(kv => kv.key -> kv.value).toMap)
}

/**
 * A compiled filter expression. Conditions are evaluated with three values: a condition on a key
 * the item lacks (or that a `partial` filter leaves out) is unknown, `not` keeps unknown, `and`
 * is false if one side is false, `or` true if one side is true; an unknown result matches.
 */
sealed trait Filter {

  def matches(item: FilterItem): Boolean = eval(item, _ => true).getOrElse(true)

  /** The same filter, with the conditions on any key but `keys` unknown. */
  @varargs final def partial(keys: FilterKey*): Filter = this match {
    case Filter.Always => Filter.Always
    case _             => Filter.Partial(this, keys.toSet)
  }

  private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean]
}

object Filter {

  case object Always extends Filter {
    private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean] = Some(true)
  }

  def always(): Filter = Always

  private[filter] final case class Condition(key: FilterKey, operator: String, operand: String) extends Filter {
    private val test: String => Boolean = operator match {
      case "="    => _ == operand
      case "!="   => _ != operand
      case "~"    => regexTest(operand)
      case "like" => regexTest(operand.split("\\*", -1).map(_.split("\\?", -1).map(quote).mkString(".")).mkString(".*"))
    }

    private def regexTest(regex: String): String => Boolean = {
      val pattern = Pattern.compile(regex)
      value => pattern.matcher(value).matches()
    }

    private def quote(text: String) = if (text.isEmpty) "" else Pattern.quote(text)

    private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean] =
      if (known(key)) item.values.get(key).flatMap(v => Option(v.value)).map(test) else None

    override def toString: String =
      s"$key $operator '${operand.replace("\\", "\\\\").replace("'", "\\'")}'"
  }

  private[filter] final case class Not(filter: Filter) extends Filter {
    private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean] =
      filter.eval(item, known).map(!_)

    override def toString: String = s"not ${nested(filter)}"
  }

  private[filter] final case class And(filters: Seq[Filter]) extends Filter {
    private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean] = {
      val results = filters.map(_.eval(item, known))
      if (results.contains(Some(false))) Some(false) else if (results.contains(None)) None else Some(true)
    }

    override def toString: String = filters.map(nested).mkString(" and ")
  }

  private[filter] final case class Or(filters: Seq[Filter]) extends Filter {
    private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean] = {
      val results = filters.map(_.eval(item, known))
      if (results.contains(Some(true))) Some(true) else if (results.contains(None)) None else Some(false)
    }

    override def toString: String = filters.mkString(" or ")
  }

  private[filter] final case class Partial(filter: Filter, keys: Set[FilterKey]) extends Filter {
    private[filter] def eval(item: FilterItem, known: FilterKey => Boolean): Option[Boolean] =
      filter.eval(item, key => keys(key) && known(key))

    override def toString: String = s"$filter (on ${keys.mkString(", ")})"
  }

  private def nested(filter: Filter): String = filter match {
    case _: And | _: Or => s"($filter)"
    case _              => filter.toString
  }
}

/** The form property that holds a connection's filter expression. */
object FilterConfiguration {
  val filterConf: StringSourceConnectionConfigurationProperty = SourceConnectionConfigurationProperty.string(
    UUID.fromString("0b4a3f0e-6f3c-4d55-9a43-5c1f2b7d8e61"),
    ConfigPropertyKey("inventory.filter"),
    "Filter"
  )
}
