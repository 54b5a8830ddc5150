/*
 * Models a primitive column type given as a bare JSON string.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableSimpleFieldType.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface SimpleFieldType extends FieldType {
    String getValue();

    /**
     * The string serves as both discriminator and native type, so the value "long" makes getType
     * and getNativeType both return "long".
     */
    @Override
    default String getType() {
        return getValue();
    }

    @Override
    default String getNativeType() {
        return getValue();
    }
}
