// Stand-in for the platform's connector SDK: the properties of a connection form and the
// technical metadata a connector declares and reports.
package almero.connector.source

import almero.connector.config.ConfigPropertyKey

import java.util.UUID

/** Anything that can hold a value: a form property or a technical metadata. */
trait SourceProperty {
  def label: String
}

/** A property whose value is a string. */
trait SourceStringProperty extends SourceProperty

/** A property whose value is a number. */
trait SourceNumberProperty extends SourceProperty

/** A property of the connection form, identified by its id and its key. */
sealed trait SourceConnectionConfigurationProperty extends SourceProperty {
  def id: UUID
  def key: ConfigPropertyKey
  def label: String
  def required: Boolean
}

final case class StringSourceConnectionConfigurationProperty(id: UUID, key: ConfigPropertyKey, label: String, required: Boolean)
    extends SourceConnectionConfigurationProperty
    with SourceStringProperty

final case class PasswordSourceConnectionConfigurationProperty(id: UUID, key: ConfigPropertyKey, label: String, required: Boolean)
    extends SourceConnectionConfigurationProperty
    with SourceStringProperty

final case class NumberSourceConnectionConfigurationProperty(id: UUID, key: ConfigPropertyKey, label: String, required: Boolean)
    extends SourceConnectionConfigurationProperty
    with SourceNumberProperty

/** A string property whose value is one of `values`. */
final case class EnumerationSourceConnectionConfigurationProperty(
    id: UUID,
    key: ConfigPropertyKey,
    label: String,
    values: Seq[String],
    required: Boolean
) extends SourceConnectionConfigurationProperty
    with SourceStringProperty

object SourceConnectionConfigurationProperty {
  def string(id: UUID, key: ConfigPropertyKey, label: String): StringSourceConnectionConfigurationProperty =
    StringSourceConnectionConfigurationProperty(id, key, label, required = false)

  def requiredString(id: UUID, key: ConfigPropertyKey, label: String): StringSourceConnectionConfigurationProperty =
    StringSourceConnectionConfigurationProperty(id, key, label, required = true)

  def password(id: UUID, key: ConfigPropertyKey, label: String): PasswordSourceConnectionConfigurationProperty =
    PasswordSourceConnectionConfigurationProperty(id, key, label, required = false)

  def requiredPassword(id: UUID, key: ConfigPropertyKey, label: String): PasswordSourceConnectionConfigurationProperty =
    PasswordSourceConnectionConfigurationProperty(id, key, label, required = true)

  def number(id: UUID, key: ConfigPropertyKey, label: String): NumberSourceConnectionConfigurationProperty =
    NumberSourceConnectionConfigurationProperty(id, key, label, required = false)

  def enumeration(
      id: UUID,
      key: ConfigPropertyKey,
      label: String,
      values: Seq[String]
  ): EnumerationSourceConnectionConfigurationProperty =
    EnumerationSourceConnectionConfigurationProperty(id, key, label, values, required = false)
}

/** The id of a technical metadata. */
final case class SourcePropertyId(id: UUID) extends AnyVal

object SourcePropertyId {
  def propertyIdFromUUID(uuid: UUID): SourcePropertyId = SourcePropertyId(uuid)
}

/** A technical metadata that the connector declares in its configuration and sets on its items. */
sealed trait SourceTechnicalMetadata extends SourceProperty with Product with Serializable {
  def id: SourcePropertyId
  def label: String
  def required: Boolean
}

final case class StringSourceTechnicalMetadata(id: SourcePropertyId, label: String, required: Boolean)
    extends SourceTechnicalMetadata
    with SourceStringProperty

final case class LongTextSourceTechnicalMetadata(id: SourcePropertyId, label: String, required: Boolean)
    extends SourceTechnicalMetadata
    with SourceStringProperty

final case class NumberSourceTechnicalMetadata(id: SourcePropertyId, label: String, required: Boolean)
    extends SourceTechnicalMetadata
    with SourceNumberProperty

final case class InstantSourceTechnicalMetadata(id: SourcePropertyId, label: String, required: Boolean)
    extends SourceTechnicalMetadata

final case class UrlSourceTechnicalMetadata(id: SourcePropertyId, label: String, required: Boolean)
    extends SourceTechnicalMetadata

/** A metadata whose value is a list of tags. */
final case class TagsSourceTechnicalMetadata(id: SourcePropertyId, label: String, required: Boolean)
    extends SourceTechnicalMetadata

object SourceTechnicalMetadata {
  def string(id: SourcePropertyId, label: String): StringSourceTechnicalMetadata =
    StringSourceTechnicalMetadata(id, label, required = false)

  def requiredString(id: SourcePropertyId, label: String): StringSourceTechnicalMetadata =
    StringSourceTechnicalMetadata(id, label, required = true)

  def number(id: SourcePropertyId, label: String): NumberSourceTechnicalMetadata =
    NumberSourceTechnicalMetadata(id, label, required = false)

  def longText(id: SourcePropertyId, label: String): LongTextSourceTechnicalMetadata =
    LongTextSourceTechnicalMetadata(id, label, required = false)

  def tags(id: SourcePropertyId, label: String): TagsSourceTechnicalMetadata =
    TagsSourceTechnicalMetadata(id, label, required = false)
}
