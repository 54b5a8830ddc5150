/*
 * Turns a column type JSON node into a FieldType: a bare string becomes a SimpleFieldType, while
 * an object is routed by its "type" value to the array, map or struct model. Those models declare
 * nested FieldType members, so their element, key, value and field types come back through this
 * deserializer recursively. Any failure is logged and turned into a null result rather than
 * thrown.
 */
package almero.connector.databricks.unitycatalog.client.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.databricks.unitycatalog.UnityCatalogConnectorFactory;
import almero.connector.databricks.unitycatalog.client.model.fields.FieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.ImmutableArrayFieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.ImmutableMapFieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.ImmutableSimpleFieldType;
import almero.connector.databricks.unitycatalog.client.model.fields.ImmutableStructFieldType;

public class FieldTypeDeserializer extends StdDeserializer<FieldType> {
    private static final SimpleLogger log = SimpleLogger.of(UnityCatalogConnectorFactory.class);

    public FieldTypeDeserializer() {
        this(null);
    }

    public FieldTypeDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public FieldType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The whole subtree is read first so its shape can be inspected before a target class is
        // picked; the tree is then bound again with a separate mapper.
        JsonNode node = jp.getCodec().readTree(jp);
        // A fresh mapper with default settings is built on every call, so features set on the
        // caller's mapper do not reach the nested treeToValue calls.
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Primitive types are plain strings; complex types are objects with a "type" discriminator
            if (node.isTextual()) {
                return ImmutableSimpleFieldType.builder().value(node.textValue()).build();
            } else {
                // An object without a "type" member makes get return null, so asText throws; the
                // catch below then logs it and returns null.
                String type = node.get("type").asText();
                switch (type) {
                    case "array":
                        return mapper.treeToValue(node, ImmutableArrayFieldType.class);
                    case "map":
                        return mapper.treeToValue(node, ImmutableMapFieldType.class);
                    case "struct":
                        return mapper.treeToValue(node, ImmutableStructFieldType.class);
                }
                // Any other discriminator value has no model here and yields null with nothing
                // logged.
                return null;
            }
        } catch (Exception ex) {
            // The event is logged with the node's asText value, and the caller receives null
            // instead of an exception.
            log.entry("unity_catalog_deserialize_json_field_type_failed")
                    .with("node", node.asText())
                    .error(ex);
            return null;
        }
    }
}
