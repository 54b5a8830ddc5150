// Stand-in for the platform's connector SDK: what a factory tells the platform about its connector.
package almero.connector.spi

import almero.connector.source.{ConnectorId, ConnectorType, SourcePropertyForm, SourceTechnicalMetadata}

import scala.reflect.ClassTag

/** A job the connector can run, read from the traits its class implements. */
sealed trait ConnectorFeature

object ConnectorFeature {
  case object Inventory extends ConnectorFeature
  case object Synchronize extends ConnectorFeature
  case object DataSample extends ConnectorFeature
  case object Fingerprint extends ConnectorFeature
}

final case class ItemCode(code: String)

object ItemCode {
  val datasetCode: ItemCode = ItemCode("dataset")
  val visualizationCode: ItemCode = ItemCode("visualization")
  val dataProcessCode: ItemCode = ItemCode("dataprocess")
}

final case class SourceConnectorConfiguration(
    connectorId: ConnectorId,
    forms: SourcePropertyForm,
    metadata: Seq[SourceTechnicalMetadata],
    datasetType: ConnectorType,
    supportedItemCodes: Seq[String],
    features: Set[ConnectorFeature]
)

object SourceConnectorConfiguration {

  /** The features given as flags (sampling is not among them). */
  def apply(
      connectorId: ConnectorId,
      form: SourcePropertyForm,
      metadata: Seq[SourceTechnicalMetadata],
      datasetType: ConnectorType,
      canCollectFingerprint: Boolean,
      hasInventory: Boolean,
      itemCodes: Seq[String],
      canSynchronize: Boolean
  ): SourceConnectorConfiguration =
    SourceConnectorConfiguration(
      connectorId,
      form,
      metadata,
      datasetType,
      itemCodes,
      Set[(Boolean, ConnectorFeature)](
        hasInventory          -> ConnectorFeature.Inventory,
        canSynchronize        -> ConnectorFeature.Synchronize,
        canCollectFingerprint -> ConnectorFeature.Fingerprint
      ).collect { case (true, feature) => feature }
    )

  def features[C](implicit tag: ClassTag[C]): Set[ConnectorFeature] = featuresOf(tag.runtimeClass)

  def canCollectFingerprint[C: ClassTag]: Boolean = features[C].contains(ConnectorFeature.Fingerprint)

  def hasInventory[C: ClassTag]: Boolean = features[C].contains(ConnectorFeature.Inventory)

  def canSynchronize[C: ClassTag]: Boolean = features[C].contains(ConnectorFeature.Synchronize)

  def featuresOf(connectorClass: Class[_]): Set[ConnectorFeature] =
    Set[(Class[_], ConnectorFeature)](
      classOf[DatasetCollect]              -> ConnectorFeature.Inventory,
      classOf[CustomItemCollect]           -> ConnectorFeature.Synchronize,
      classOf[DataSampleCollect]           -> ConnectorFeature.DataSample,
      classOf[AnalyzeSamplingFromIterator] -> ConnectorFeature.Fingerprint
    ).collect { case (featureClass, feature) if featureClass.isAssignableFrom(connectorClass) => feature }
}
