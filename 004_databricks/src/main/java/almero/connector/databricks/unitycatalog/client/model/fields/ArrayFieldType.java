/*
 * Models an array column type whose elements have their own FieldType, read from elementType and
 * so possibly nested.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableArrayFieldType.class)
@JsonDeserialize(as = ImmutableArrayFieldType.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface ArrayFieldType extends FieldType {

    /**
     * The JSON key containsNull backs this getter even though the getter's name differs.
     */
    @JsonProperty("containsNull")
    boolean getContainsNullable();

    @JsonProperty("type")
    @Override
    String getType();

    @JsonProperty("elementType")
    FieldType getElementType();

    /**
     * Wraps the element's native type, so {"type":"array","elementType":"string"} gives
     * "array[string]" and an array of such arrays gives "array[array[string]]".
     */
    @Override
    default String getNativeType() {
        return "array[" + getElementType().getNativeType() + "]";
    }
}
