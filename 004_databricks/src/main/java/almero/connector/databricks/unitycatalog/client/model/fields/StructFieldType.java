/*
 * Models a struct column type as a list of JsonField entries, each parsed with
 * JsonFieldDeserializer, and renders them as one native type string.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableStructFieldType.class)
@JsonDeserialize(as = ImmutableStructFieldType.class)
public interface StructFieldType extends FieldType {
    @JsonProperty("type")
    @Override
    String getType();

    /**
     * Null when the fields key is missing from the JSON.
     */
    @JsonProperty("fields")
    @Nullable
    List<JsonField> getFields();

    @Override
    default String getNativeType() {
        @Nullable
        List<JsonField> fields = getFields();
        // A missing or empty field list renders as plain "struct".
        if (fields == null || fields.isEmpty())
            return "struct";
        // Only member types are listed and names are dropped: fields a:int and b:array of string
        // give "struct[int, array[string]]", with a comma-space separator unlike the map
        // rendering.
        return "struct[" + fields.stream()
                .map(field -> field.getType().getNativeType())
                .collect(Collectors.joining(", ")) + "]";
    }
}
