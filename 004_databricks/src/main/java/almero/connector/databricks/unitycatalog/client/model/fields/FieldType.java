/*
 * Common contract for the column type models: getType holds the discriminator or primitive name,
 * and getNativeType holds the rendered type string. Jackson reads it through
 * FieldTypeDeserializer, which chooses the concrete subtype.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.databricks.unitycatalog.client.deserializer.FieldTypeDeserializer;

@ImmutablePojo
@JsonSerialize(as = ImmutableFieldType.class)
@JsonDeserialize(using = FieldTypeDeserializer.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface FieldType {

    String getType();

    String getNativeType();

    @Nullable
    String getDescription();
}
