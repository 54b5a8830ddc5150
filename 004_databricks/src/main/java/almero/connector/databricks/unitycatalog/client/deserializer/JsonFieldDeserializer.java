/*
 * Builds a JsonField from its JSON object, reading name and nullable at the top level and the
 * comment from the nested metadata object. The type member is handed to a fresh ObjectMapper as
 * FieldType, which routes it through FieldTypeDeserializer, so struct types recurse back here for
 * their own fields.
 */
package almero.connector.databricks.unitycatalog.client.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import almero.connector.databricks.unitycatalog.client.model.fields.FieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.ImmutableJsonField;
import almero.connector.databricks.unitycatalog.client.model.fields.JsonField;

public class JsonFieldDeserializer extends StdDeserializer<JsonField> {

    public JsonFieldDeserializer() {
        this(null);
    }

    public JsonFieldDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public JsonField deserialize(JsonParser jp, DeserializationContext ctx) throws IOException {
        JsonNode node = jp.getCodec().readTree(jp);
        String fieldName = node.get("name").asText();
        boolean nullable = node.get("nullable").asBoolean();
        // A metadata object without a comment key gives a null comment, which the nullable
        // getComment allows.
        String comment = node.get("metadata").has("comment")
                ? node.get("metadata").get("comment").asText() : null;
        FieldType type = new ObjectMapper().treeToValue(node.get("type"), FieldType.class);

        return ImmutableJsonField.builder()
                .name(fieldName)
                .nullable(nullable)
                .comment(comment)
                .type(type)
                .build();
    }
}
