// Stand-in for the platform's connector SDK: the data type of a field.
package almero.connector.jdk;

/** The data type of a field, as the platform knows it. */
public enum JDataType {
    Unknown,
    Null,
    Boolean,
    Byte,
    Short,
    Integer,
    Long,
    Float,
    Double,
    BigDecimal,
    String,
    Binary,
    Date,
    Time,
    Timestamp,
    Struct,
    Map,
    GeoPoint,
    GeoShape
}
