// Stand-in for the platform's connector SDK: the values entered in a connection form (or set on
// an item), as the platform hands them to Scala code.
package almero.connector.source

import almero.connector.ConnectorConfigurationException

import scala.jdk.CollectionConverters._

sealed trait SourcePropertyValue

final case class SourceStringPropertyValue(value: String) extends SourcePropertyValue

final case class SourceNumberPropertyValue(value: BigDecimal) extends SourcePropertyValue

final case class SourceTagsPropertyValue(values: List[String]) extends SourcePropertyValue

/** Property values; string properties read as `Option[String]`, number properties as `Option[Int]`. */
final class PropertyValues private (val entries: Map[SourceProperty, SourcePropertyValue]) {

  def apply(property: SourceStringProperty): Option[String] =
    entries.get(property).collect { case SourceStringPropertyValue(value) => value }

  def apply(property: SourceNumberProperty): Option[Int] =
    entries.get(property).collect { case SourceNumberPropertyValue(value) => value.toInt }

  override def equals(other: Any): Boolean = other match {
    case that: PropertyValues => entries == that.entries
    case _                    => false
  }

  override def hashCode: Int = entries.hashCode

  /** Passwords are masked. */
  override def toString: String = entries
    .map {
      case (p: PasswordSourceConnectionConfigurationProperty, _) => s"${p.label}=****"
      case (p, v)                                                 => s"${p.label}=$v"
    }
    .mkString("PropertyValues(", ", ", ")")
}

object PropertyValues {

  /** Null values are dropped: a property without a value is absent. */
  def from[K <: SourceProperty](values: collection.Map[K, _ <: SourcePropertyValue]): PropertyValues =
    new PropertyValues(values.iterator.collect { case (k, v) if k != null && v != null => (k: SourceProperty) -> v }.toMap)

  /**
   * Values as typed in the form: number properties are parsed (a value that is not a number is a
   * [[ConnectorConfigurationException]]), an enumeration value must be one of its choices, and a
   * null or blank number is absent.
   */
  def fromStrings(values: collection.Map[_ <: SourceConnectionConfigurationProperty, String]): PropertyValues =
    from(values.iterator.map { case (property, text) => property -> typed(property, text) }.toMap)

  def fromStrings(values: java.util.Map[_ <: SourceConnectionConfigurationProperty, String]): PropertyValues =
    fromStrings(values.asScala)

  private def typed(property: SourceConnectionConfigurationProperty, text: String): SourcePropertyValue =
    property match {
      case _ if text == null => null
      case _: NumberSourceConnectionConfigurationProperty if text.trim.isEmpty => null
      case _: NumberSourceConnectionConfigurationProperty =>
        try SourceNumberPropertyValue(BigDecimal(text.trim))
        catch {
          case _: NumberFormatException =>
            throw new ConnectorConfigurationException(property, s"${property.key.name}: '$text' is not a number")
        }
      case e: EnumerationSourceConnectionConfigurationProperty if !e.values.contains(text) =>
        throw new ConnectorConfigurationException(property, s"${e.key.name}: '$text' is not one of ${e.values.mkString(", ")}")
      case _ => SourceStringPropertyValue(text)
    }
}
