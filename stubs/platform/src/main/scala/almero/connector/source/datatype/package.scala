// Stand-in for the platform's connector SDK: the data type of a field.
package almero.connector.source

package object datatype {

  /** Scala name of the field data types; the constants are those of [[almero.connector.jdk.JDataType]]. */
  type DataType = almero.connector.jdk.JDataType
}
