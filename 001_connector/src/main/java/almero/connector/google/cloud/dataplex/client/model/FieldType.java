/*
 * Maps a field type name, compared case-insensitively, to a JDataType, returning Unknown for null
 * or for any name not listed.
 */
package almero.connector.google.cloud.dataplex.client.model;

import java.util.Locale;

import almero.connector.jdk.JDataType;

public final class FieldType {

    public static JDataType of(String fieldType) {

        if (fieldType == null)
            return JDataType.Unknown;

        // Locale.ENGLISH keeps the lowercasing independent of the default locale, so "INT64"
        // becomes "int64" and maps to Long.
        switch (fieldType.toLowerCase(Locale.ENGLISH)) {
            case "boolean":
                return JDataType.Boolean;
            case "byte":
                return JDataType.Byte;
            case "short":
            case "int16":
                return JDataType.Short;
            case "int":
            case "int32":
            case "integer":
                return JDataType.Integer;
            case "long":
            case "int64":
                return JDataType.Long;
            // Float, decimal and double collapse into one Double type, so callers cannot tell them
            // apart afterwards.
            case "float":
            case "decimal":
            case "double":
                return JDataType.Double;
            case "char":
            case "string":
                return JDataType.String;
            case "binary":
            case "object":
                return JDataType.Binary;
            case "date":
                return JDataType.Date;
            case "time":
                return JDataType.Time;
            case "timestamp":
                return JDataType.Timestamp;
            // Every nested or composite form, including interval, is reported as Struct.
            case "array":
            case "map":
            case "struct":
            case "record":
            case "interval":
                return JDataType.Struct;
            // These listed names and any unmatched name, such as "varchar", fall through to
            // Unknown.
            case "null":
            case "type_unspecified":
            case "undefined":
            default:
                return JDataType.Unknown;

        }

    }

}
