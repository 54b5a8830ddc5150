/*
 * Translates a BigQuery column type name into the connector's JDataType. Matching is exact and
 * case-sensitive.
 */
package almero.connector.google.cloud.datacatalog.bigquery;

import almero.connector.jdk.JDataType;

public class BigQueryRules {

    public static JDataType dataTypeOf(String type) {
        // A null type makes the string switch throw NullPointerException.
        switch (type) {
            case "BOOL":
                return JDataType.Boolean;
            case "INT64":
                return JDataType.Long;
            case "FLOAT64":
                return JDataType.Double;
            case "NUMERIC":
                return JDataType.BigDecimal;
            case "STRING":
                return JDataType.String;
            case "BYTES":
                return JDataType.Binary;
            case "STRUCT":
                return JDataType.Struct;
            case "DATETIME":
            // DATETIME and TIMESTAMP both collapse to Timestamp, so the two can't be told apart
            // afterwards.
            case "TIMESTAMP":
                return JDataType.Timestamp;
            case "DATE":
                return JDataType.Date;
            case "TIME":
                return JDataType.Time;
            case "GEOGRAPHY":
                return JDataType.GeoShape;
            // ARRAY and any unlisted name, such as lowercase "int64", fall through to Unknown.
            case "ARRAY":
            default:
                return JDataType.Unknown;
        }
    }

}
