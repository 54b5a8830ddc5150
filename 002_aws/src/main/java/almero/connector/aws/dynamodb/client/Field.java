/*
 * Immutable description of one table attribute, taken from a key schema or from sampled items. The
 * default methods derive views from the stored values: the raw type code, its JDataType via
 * FieldType, the key kind as lowercase text, and nullability, which holds whenever the field has
 * no key kind.
 */
package almero.connector.aws.dynamodb.client;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.jdk.JDataType;

@ImmutablePojo
public interface Field {

  @NotNull
  String getName();

  @NotNull
  String getKey();

  @NotNull
  String getType();

  @Nullable
  FieldKind getKind();

  @Nullable
  String getDescription();

  @Nullable
  Boolean isMultivalued();

  @NotNull
  default String getNativeType() {
    return getType();
  }

  @NotNull
  default JDataType getDataType() {
    return FieldType.of(getType());
  }

  @Nullable
  default String getKindAsString() {
    final FieldKind kind = getKind();

    return kind != null ? kind.toString() : null;
  }

  default boolean isNullable() {
    return getKind() == null;
  }
}
