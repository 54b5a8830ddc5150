// Stand-in for the platform's connector SDK: a connector's id and type, and its connection form.
package almero.connector.source

import java.util.UUID

final case class ConnectorId(name: String)

sealed trait ConnectorType

case object DatasetType extends ConnectorType
case object VisualizationType extends ConnectorType
case object DataProcessType extends ConnectorType

object ConnectorType {
  def dataset(): ConnectorType = DatasetType
  def visualization(): ConnectorType = VisualizationType
  def dataprocess(): ConnectorType = DataProcessType
}

/** A named group of form properties. */
final case class SourceSection(name: String, properties: Seq[SourceConnectionConfigurationProperty])

/** The connection form: sections of properties. */
final case class SourcePropertyForm(uuid: UUID, name: String, sections: Seq[SourceSection])
