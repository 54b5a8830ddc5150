/*
 * Maps DynamoDB attribute type codes, compared case-insensitively, to JDataType. Example: SS
 * lowercases to ss and maps to String. N and NS both map to Long, L maps to Struct, and null or
 * unrecognised codes map to Unknown.
 */
package almero.connector.aws.dynamodb.client;

import java.util.Locale;

import almero.connector.jdk.JDataType;

public class FieldType {

  public static JDataType of(String type) {
    if (type == null) {
      return JDataType.Unknown;
    }

    switch (type.toLowerCase(Locale.US)) {
      case "bool":
        return JDataType.Boolean;

      case "n":
      case "ns":
        return JDataType.Long;

      case "s":
      case "ss":
        return JDataType.String;

      case "b":
      case "bs":
        return JDataType.Binary;

      case "l":
        return JDataType.Struct;

      case "m":
        return JDataType.Map;

      case "nul":
      case "null":
        return JDataType.Null;

      default:
        return JDataType.Unknown;
    }
  }
}
