/*
 * Maps a Databricks type name string to a JDataType. It strips any parenthesised parameters,
 * lower-cases the rest and matches known names, returning Unknown for null or unmatched input.
 */
package almero.connector.databricks.commons.client;

import java.util.Locale;

import almero.connector.jdk.JDataType;

public final class AlmeroFieldType {

  /** Convert proprietary data type to Almero Data Type. */
  public static JDataType of(String type) {
    if (type == null) return JDataType.Unknown;
    // Lower-casing with Locale.US keeps matching independent of the default locale; for example
    // "INT" becomes "int" and maps to Integer.
    switch (baseType(type).toLowerCase(Locale.US)) {
      case "undefined":
      case "null":
      case "void":
        return JDataType.Unknown;
      case "boolean":
        return JDataType.Boolean;
      case "byte":
        return JDataType.Byte;
      case "short":
      case "smallint":
      case "integer":
      case "int":
        return JDataType.Integer;
      case "long":
        return JDataType.Long;
      case "float":
      case "double":
      case "decimal":
        return JDataType.Double;
      case "string":
      case "char":
        return JDataType.String;
      case "binary":
      case "object":
        return JDataType.Binary;
      case "date":
        return JDataType.Date;
      case "timestamp":
        return JDataType.Timestamp;
      case "interval":
      case "struct":
      case "array":
      case "map":
        return JDataType.Struct;
      default:
        return JDataType.Unknown;
    }
  }

  /**
   * Cuts at the first '(', so "decimal(10,2)" becomes "decimal" and maps to Double. A name with no
   * '(' is returned whole.
   */
  private static String baseType(String type) {
    int end = type.indexOf('(');
    return end >= 0 ? type.substring(0, end) : type;
  }
}
