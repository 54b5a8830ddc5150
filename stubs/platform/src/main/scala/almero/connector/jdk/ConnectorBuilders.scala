// Stand-in for the platform's connector SDK: the builders Java connectors make their forms,
// configurations, metadata and items with.
package almero.connector.jdk

import almero.connector.config.ConfigPropertyKey
import almero.connector.source._
import almero.connector.spi.{DatastorageConnector, SourceConnectorConfiguration}

import java.time.Instant
import java.util.UUID
import scala.jdk.CollectionConverters._

object ConnectorBuilders {

  private def id(uuid: UUID) = SourcePropertyId.propertyIdFromUUID(uuid)

  def stringData(uuid: UUID, label: String): StringSourceTechnicalMetadata =
    StringSourceTechnicalMetadata(id(uuid), label, required = false)

  def requiredStringData(uuid: UUID, label: String): StringSourceTechnicalMetadata =
    StringSourceTechnicalMetadata(id(uuid), label, required = true)

  def numberData(uuid: UUID, label: String): NumberSourceTechnicalMetadata =
    NumberSourceTechnicalMetadata(id(uuid), label, required = false)

  def instantData(uuid: UUID, label: String): InstantSourceTechnicalMetadata =
    InstantSourceTechnicalMetadata(id(uuid), label, required = false)

  def requiredInstantData(uuid: UUID, label: String): InstantSourceTechnicalMetadata =
    InstantSourceTechnicalMetadata(id(uuid), label, required = true)

  def urlData(uuid: UUID, label: String): UrlSourceTechnicalMetadata =
    UrlSourceTechnicalMetadata(id(uuid), label, required = false)

  def longTextData(uuid: UUID, label: String): LongTextSourceTechnicalMetadata =
    LongTextSourceTechnicalMetadata(id(uuid), label, required = false)

  def stringConfig(uuid: UUID, key: ConfigPropertyKey, label: String): StringSourceConnectionConfigurationProperty =
    SourceConnectionConfigurationProperty.string(uuid, key, label)

  def requiredStringConfig(uuid: UUID, key: ConfigPropertyKey, label: String): StringSourceConnectionConfigurationProperty =
    SourceConnectionConfigurationProperty.requiredString(uuid, key, label)

  def numberConfig(uuid: UUID, key: ConfigPropertyKey, label: String): NumberSourceConnectionConfigurationProperty =
    SourceConnectionConfigurationProperty.number(uuid, key, label)

  def passwordConfig(uuid: UUID, key: ConfigPropertyKey, label: String): PasswordSourceConnectionConfigurationProperty =
    SourceConnectionConfigurationProperty.password(uuid, key, label)

  def requiredPasswordConfig(uuid: UUID, key: ConfigPropertyKey, label: String): PasswordSourceConnectionConfigurationProperty =
    SourceConnectionConfigurationProperty.requiredPassword(uuid, key, label)

  def sourceSection(name: String): SourceSectionBuilder = new SourceSectionBuilder(name)

  def sourcePropertyForm(uuid: UUID): SourcePropertyFormBuilder = new SourcePropertyFormBuilder(uuid)

  def sourceConnectorConfiguration(connectorId: ConnectorId): SourceConnectorConfigurationBuilder1 =
    new SourceConnectorConfigurationBuilder1(connectorId)

  def sourceDataset(name: String): SourceDatasetBuilder = new SourceDatasetBuilder(name)

  def sourceField(name: String): SourceFieldBuilder = new SourceFieldBuilder(name)

  def sourceProcess(name: String): SourceProcessBuilder = new SourceProcessBuilder(name)

  def sourceVisualization(name: String): SourceVisualizationBuilder = new SourceVisualizationBuilder(name)

  /** A reference to the item at an escaped path of this connection. */
  def itemReference(escapedPath: String): InternItemReference = InternItemReference(BuilderSupport.path(escapedPath))

  /** A reference to the item at an escaped path of the connection `alias` (none when null). */
  def itemReference(escapedPath: String, alias: String): InternItemReference =
    InternItemReference(BuilderSupport.path(escapedPath), Option(alias))

  def foreignKey(targetPath: String): ForeignKeyBuilder = new ForeignKeyBuilder(BuilderSupport.path(targetPath))

  def contact(role: String): ContactBuilder = new ContactBuilder(role)
}

private[jdk] object BuilderSupport {
  def path(escapedPath: String): ZeePath = ZeePath.from(escapedPath).get

  def seq[A](values: java.util.Collection[_ <: A]): Seq[A] = Option(values).fold(Vector.empty[A])(_.asScala.toVector)

  def withPath(nativePath: ZeePath, name: SourceItemName): ZeePath =
    Option(nativePath).getOrElse(throw new IllegalStateException(s"no native path set on item '$name'"))
}

import BuilderSupport.{path, seq}

final class SourceSectionBuilder private[jdk] (name: String) {
  private val properties = Vector.newBuilder[SourceConnectionConfigurationProperty]

  def property(property: SourceConnectionConfigurationProperty): SourceSectionBuilder = { properties += property; this }

  def build(): SourceSection = SourceSection(name, properties.result())
}

final class SourcePropertyFormBuilder private[jdk] (uuid: UUID) {
  private var form = SourcePropertyForm(uuid, "", Vector.empty)

  def label(label: String): SourcePropertyFormBuilder = { form = form.copy(name = label); this }

  def section(section: SourceSection): SourcePropertyFormBuilder = { form = form.copy(sections = form.sections :+ section); this }

  def build(): SourcePropertyForm = form
}

final class SourceConnectorConfigurationBuilder1 private[jdk] (connectorId: ConnectorId) {
  def connectorType(connectorType: ConnectorType): SourceConnectorConfigurationBuilder2 =
    new SourceConnectorConfigurationBuilder2(connectorId, connectorType)
}

final class SourceConnectorConfigurationBuilder2 private[jdk] (connectorId: ConnectorId, connectorType: ConnectorType) {
  def connectorClass[C <: DatastorageConnector](connectorClass: Class[C]): SourceConnectorConfigurationBuilder3[C] =
    new SourceConnectorConfigurationBuilder3[C](connectorId, connectorType, connectorClass)
}

final class SourceConnectorConfigurationBuilder3[C <: DatastorageConnector] private[jdk] (
    connectorId: ConnectorId,
    connectorType: ConnectorType,
    connectorClass: Class[C]
) {
  def dataStorageForm(form: SourcePropertyForm): SourceConnectorConfigurationBuilder4[C] =
    new SourceConnectorConfigurationBuilder4[C](
      SourceConnectorConfiguration(
        connectorId,
        form,
        Vector.empty,
        connectorType,
        Vector.empty,
        SourceConnectorConfiguration.featuresOf(connectorClass)
      )
    )
}

/** The features of the configuration are those of the connector class. */
final class SourceConnectorConfigurationBuilder4[C <: DatastorageConnector] private[jdk] (
    configuration: SourceConnectorConfiguration
) {
  def technicalMetadata(metadata: SourceTechnicalMetadata): SourceConnectorConfigurationBuilder4[C] =
    new SourceConnectorConfigurationBuilder4[C](configuration.copy(metadata = configuration.metadata :+ metadata))

  def itemCode(code: String): SourceConnectorConfigurationBuilder4[C] =
    new SourceConnectorConfigurationBuilder4[C](configuration.copy(supportedItemCodes = configuration.supportedItemCodes :+ code))

  def build(): SourceConnectorConfiguration = configuration
}

final class SourceDatasetBuilder private[jdk] (name: String) {
  private var item =
    SourceDataset(SourceItemName(name), null, None, Vector.empty, Vector.empty, Vector.empty, PropertyValueMap.create(), None)

  def nativePath(path: ZeePath): SourceDatasetBuilder = { item = item.copy(nativePath = path); this }

  def nativePath(escapedPath: String): SourceDatasetBuilder = nativePath(path(escapedPath))

  def description(text: String): SourceDatasetBuilder = { item = item.copy(description = Option(text)); this }

  def fields(values: java.util.Collection[_ <: SourceField]): SourceDatasetBuilder = { item = item.copy(fields = seq(values)); this }

  def primaryKey(values: java.util.Collection[_ <: String]): SourceDatasetBuilder = { item = item.copy(primaryKey = seq(values)); this }

  def foreignKeys(values: java.util.Collection[_ <: ForeignKey]): SourceDatasetBuilder = {
    item = item.copy(foreignKeys = seq(values)); this
  }

  def technicalMetadata(values: PropertyValueMap): SourceDatasetBuilder = { item = item.copy(technicalMetadata = values); this }

  def updateTime(time: Instant): SourceDatasetBuilder = { item = item.copy(updateTime = Option(time)); this }

  def build(): SourceDataset = item.copy(nativePath = BuilderSupport.withPath(item.nativePath, item.name))
}

final class SourceFieldBuilder private[jdk] (name: String) {
  private var field =
    SourceField(SourceItemName(name), SourceFieldKey(name), 0, null, JDataType.Unknown, None, nullable = true, multivalued = false,
      PropertyValueMap.create())

  def key(value: String): SourceFieldBuilder = { field = field.copy(key = SourceFieldKey(value)); this }

  def nativeIndex(value: Int): SourceFieldBuilder = { field = field.copy(nativeIndex = value); this }

  def nativeType(value: String): SourceFieldBuilder = { field = field.copy(nativeType = value); this }

  def dataType(value: JDataType): SourceFieldBuilder = { field = field.copy(dataType = value); this }

  def description(value: String): SourceFieldBuilder = { field = field.copy(description = Option(value)); this }

  def nullable(value: Boolean): SourceFieldBuilder = { field = field.copy(nullable = value); this }

  def multivalued(value: Boolean): SourceFieldBuilder = { field = field.copy(multivalued = value); this }

  def sourceProperties(values: PropertyValueMap): SourceFieldBuilder = { field = field.copy(sourceProperties = values); this }

  def build(): SourceField = field
}

final class SourceProcessBuilder private[jdk] (name: String) {
  private var item =
    SourceProcess(SourceItemName(name), null, None, None, Vector.empty, Vector.empty, PropertyValueMap.create(), None)

  def nativePath(path: ZeePath): SourceProcessBuilder = { item = item.copy(nativePath = path); this }

  def nativePath(escapedPath: String): SourceProcessBuilder = nativePath(path(escapedPath))

  def description(text: String): SourceProcessBuilder = { item = item.copy(description = Option(text)); this }

  def markdownDescription(text: String): SourceProcessBuilder = { item = item.copy(markdownDescription = Option(text)); this }

  def itemReferenceIn(values: java.util.Collection[_ <: InternItemReference]): SourceProcessBuilder = {
    item = item.copy(itemReferenceIn = seq(values)); this
  }

  def itemReferenceOut(values: java.util.Collection[_ <: InternItemReference]): SourceProcessBuilder = {
    item = item.copy(itemReferenceOut = seq(values)); this
  }

  def technicalMetadata(values: PropertyValueMap): SourceProcessBuilder = { item = item.copy(technicalMetadata = values); this }

  def updateTime(time: Instant): SourceProcessBuilder = { item = item.copy(updateTime = Option(time)); this }

  def build(): SourceProcess = item.copy(nativePath = BuilderSupport.withPath(item.nativePath, item.name))
}

final class SourceVisualizationBuilder private[jdk] (name: String) {
  private var item =
    SourceVisualization(SourceItemName(name), null, None, None, Vector.empty, Vector.empty, PropertyValueMap.create(), None)

  def nativePath(escapedPath: String): SourceVisualizationBuilder = { item = item.copy(nativePath = path(escapedPath)); this }

  def description(text: String): SourceVisualizationBuilder = { item = item.copy(description = Option(text)); this }

  def markdownDescription(text: String): SourceVisualizationBuilder = {
    item = item.copy(markdownDescription = Option(text)); this
  }

  /** The native paths of datasets returned by the same extraction. */
  def embeddedDataset(nativePaths: java.util.Collection[_ <: String]): SourceVisualizationBuilder = {
    item = item.copy(embeddedDataset = seq(nativePaths)); this
  }

  def contactRelations(values: java.util.Collection[_ <: SourceContactRelation]): SourceVisualizationBuilder = {
    item = item.copy(contactRelations = seq(values)); this
  }

  def technicalMetadata(values: PropertyValueMap): SourceVisualizationBuilder = { item = item.copy(technicalMetadata = values); this }

  def updateTime(time: Instant): SourceVisualizationBuilder = { item = item.copy(updateTime = Option(time)); this }

  def build(): SourceVisualization = item.copy(nativePath = BuilderSupport.withPath(item.nativePath, item.name))
}

final class ForeignKeyBuilder private[jdk] (targetPath: ZeePath) {
  private var key = ForeignKey(targetPath, None, Vector.empty, Vector.empty)

  def name(value: String): ForeignKeyBuilder = { key = key.copy(name = Option(value)); this }

  def sourceFields(values: java.util.Collection[_ <: String]): ForeignKeyBuilder = { key = key.copy(sourceFields = seq(values)); this }

  def targetFields(values: java.util.Collection[_ <: String]): ForeignKeyBuilder = { key = key.copy(targetFields = seq(values)); this }

  def build(): ForeignKey = key
}

final class ContactBuilder private[jdk] (role: String) {
  private var contact = SourceContactRelation(role, None, None, None)

  def email(value: String): ContactBuilder = { contact = contact.copy(email = Option(value)); this }

  def firstName(value: String): ContactBuilder = { contact = contact.copy(firstName = Option(value)); this }

  def lastName(value: String): ContactBuilder = { contact = contact.copy(lastName = Option(value)); this }

  def build(): SourceContactRelation = contact
}
