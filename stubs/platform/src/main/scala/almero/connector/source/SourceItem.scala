// Stand-in for the platform's connector SDK: the items a connector returns (datasets with their
// fields, lineage processes, visualizations) and what they refer to.
package almero.connector.source

import almero.connector.jdk.PropertyValueMap
import almero.connector.source.datatype.DataType

import java.time.Instant

/** An item's name; `toString` is the bare name. */
final case class SourceItemName(value: String) {
  override def toString: String = value
}

sealed trait SourceItem {
  def name: SourceItemName
  def nativePath: ZeePath
  def description: Option[String]
  def technicalMetadata: PropertyValueMap
  def updateTime: Option[Instant]
}

final case class SourceFieldKey(key: String) {
  override def toString: String = key
}

final case class SourceField(
    name: SourceItemName,
    key: SourceFieldKey,
    nativeIndex: Int,
    nativeType: String,
    dataType: DataType,
    description: Option[String],
    nullable: Boolean,
    multivalued: Boolean,
    sourceProperties: PropertyValueMap
)

/** A foreign key to the dataset at `targetPath`. */
final case class ForeignKey(targetPath: ZeePath, name: Option[String], sourceFields: Seq[String], targetFields: Seq[String])

/** A person related to an item, in a role such as "Owner". */
final case class SourceContactRelation(
    role: String,
    email: Option[String],
    firstName: Option[String],
    lastName: Option[String]
)

/**
 * A lineage end-point: an item path in this connection or, when `alias` is set, in the catalogued
 * connection of that alias.
 */
final case class InternItemReference(path: ZeePath, alias: Option[String])

object InternItemReference {
  def apply(path: ZeePath): InternItemReference = InternItemReference(path, None)
}

final case class SourceDataset(
    name: SourceItemName,
    nativePath: ZeePath,
    description: Option[String],
    fields: Seq[SourceField],
    primaryKey: Seq[String],
    foreignKeys: Seq[ForeignKey],
    technicalMetadata: PropertyValueMap,
    updateTime: Option[Instant]
) extends SourceItem

final case class SourceProcess(
    name: SourceItemName,
    nativePath: ZeePath,
    description: Option[String],
    markdownDescription: Option[String],
    itemReferenceIn: Seq[InternItemReference],
    itemReferenceOut: Seq[InternItemReference],
    technicalMetadata: PropertyValueMap,
    updateTime: Option[Instant]
) extends SourceItem

/** A visualization; `embeddedDataset` holds the native paths of datasets of the same extraction. */
final case class SourceVisualization(
    name: SourceItemName,
    nativePath: ZeePath,
    description: Option[String],
    markdownDescription: Option[String],
    embeddedDataset: Seq[String],
    contactRelations: Seq[SourceContactRelation],
    technicalMetadata: PropertyValueMap,
    updateTime: Option[Instant]
) extends SourceItem
