/*
 * Models a map column type with separately typed keys and values, each a nested FieldType, plus a
 * flag for whether values may be null.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableMapFieldType.class)
@JsonDeserialize(as = ImmutableMapFieldType.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface MapFieldType extends FieldType {

    @JsonProperty("keyType")
    FieldType getKeyType();

    @JsonProperty("valueContainsNull")
    boolean isValueContainsNull();

    @JsonProperty("valueType")
    FieldType getValueType();

    /**
     * Joins key and value native types with a bare comma, e.g. keyType "string" and valueType
     * "long" give "map[string,long]"; nested types expand in place.
     */
    @Override
    default String getNativeType() {
        return "map[" + getKeyType().getNativeType() + "," + getValueType().getNativeType() + "]";
    }
}
