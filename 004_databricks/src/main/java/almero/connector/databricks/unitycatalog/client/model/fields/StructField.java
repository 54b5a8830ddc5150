/*
 * Describes a struct member by name, optional comment, optional FieldType and nullability, read
 * directly from the matching JSON keys into ImmutableStructField.
 */
package almero.connector.databricks.unitycatalog.client.model.fields;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonSerialize(as = ImmutableStructField.class)
@JsonDeserialize(as = ImmutableStructField.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface StructField {
    @JsonProperty("name")
    String getName();

    @JsonProperty("comment")
    @Nullable
    String getComment();

    /**
     * Unlike JsonField's type, this one may be absent, so callers must handle a null getType.
     */
    @JsonProperty("type")
    @Nullable
    FieldType getType();

    @JsonProperty("nullable")
    boolean isNullable();
}
