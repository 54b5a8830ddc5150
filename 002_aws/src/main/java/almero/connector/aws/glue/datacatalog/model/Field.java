package almero.connector.aws.glue.datacatalog.model;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.jdk.JDataType;

/** A Glue column or partition key. */
@ImmutablePojo
public interface Field {

  @NotNull
  String getName();

  @NotNull
  String getKey();

  /** The Glue (Hive) type name, e.g. {@code decimal(12,2)} or {@code array<string>}. */
  @Nullable
  String getType();

  @Nullable
  String getDescription();

  static ImmutableField.Builder builder() {
    return ImmutableField.builder();
  }

  @Nullable
  default String getNativeType() {
    return getType();
  }

  @NotNull
  default JDataType getDataType() {
    return dataType(getType());
  }

  /**
   * Maps a Glue type name by its base name (before any {@code (} or {@code <}), ignoring case;
   * nested types become Struct, maps Map, and unknown names Unknown.
   */
  @NotNull
  static JDataType dataType(@Nullable String type) {
    if (type == null) {
      return JDataType.Unknown;
    }
    switch (type.replaceAll("[(<].*", "").trim().toLowerCase(Locale.US)) {
      case "boolean":
        return JDataType.Boolean;
      case "tinyint":
        return JDataType.Byte;
      case "smallint":
        return JDataType.Short;
      case "int":
      case "integer":
        return JDataType.Integer;
      case "bigint":
        return JDataType.Long;
      case "float":
        return JDataType.Float;
      case "double":
        return JDataType.Double;
      case "decimal":
        return JDataType.BigDecimal;
      case "string":
      case "varchar":
      case "char":
        return JDataType.String;
      case "binary":
        return JDataType.Binary;
      case "date":
        return JDataType.Date;
      case "timestamp":
        return JDataType.Timestamp;
      case "array":
      case "struct":
        return JDataType.Struct;
      case "map":
        return JDataType.Map;
      default:
        return JDataType.Unknown;
    }
  }
}
