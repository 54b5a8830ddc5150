/*
 * Maps a Data Catalog FieldType onto the five tag field kinds, returning null for any type it does
 * not cover.
 */
package almero.connector.google.cloud.datacatalog;

import com.google.cloud.datacatalog.v1.FieldType;

import org.jetbrains.annotations.Nullable;

public enum TagFieldType {
    DOUBLE,
    STRING,
    ENUM,
    BOOL,
    DATETIME;

    @Nullable
    public static TagFieldType of(FieldType type) {
        FieldType.PrimitiveType primitiveType = type.getPrimitiveType();
        switch (primitiveType) {
            case PRIMITIVE_TYPE_UNSPECIFIED:
                // When no primitive type is set, the field is ENUM only if its enum type differs
                // from the default instance. An unset enum type gives null.
                return type.getEnumType().equals(FieldType.EnumType.getDefaultInstance()) ? null : ENUM;
            case DOUBLE:
                return DOUBLE;
            case STRING:
                return STRING;
            case BOOL:
                return BOOL;
            case TIMESTAMP:
                return DATETIME;
            default:
                return null;
        }
    }
}
