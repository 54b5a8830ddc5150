/*
 * Holds one named field of a struct type: its name, optional comment, FieldType and nullability.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.databricks.unitycatalog.client.deserializer.JsonFieldDeserializer;

@ImmutablePojo
@JsonDeserialize(using = JsonFieldDeserializer.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface JsonField {
    @JsonProperty("name")
    String getName();

    @JsonProperty("comment")
    @Nullable
    String getComment();

    @JsonProperty("type")
    FieldType getType();

    @JsonProperty("nullable")
    boolean isNullable();
}
