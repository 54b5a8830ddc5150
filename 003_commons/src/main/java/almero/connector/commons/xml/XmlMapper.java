/*
 * Holds one Jackson ObjectMapper for XML, with the same modules and lenient reading as JsonMapper,
 * plus writers for bytes and indented text that throw unchecked errors.
 */
package almero.connector.commons.xml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.UncheckedIOException;

/**
 * Enum singleton holding the one shared XML ObjectMapper.
 */
public enum XmlMapper {
    INSTANCE;

    /**
     * Jackson's XML mapper is named in full because this enum has the same simple name; dates keep
     * Jackson's default of numeric timestamps, unlike JsonMapper.
     */
    private final ObjectMapper mapper = new com.fasterxml.jackson.dataformat.xml.XmlMapper()
            .registerModule(new Jdk8Module())
            .registerModule(new JavaTimeModule())
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

    public static XmlMapper of() {
        return INSTANCE;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    public <T> byte[] writeAsBytes(T o) {
        try {
            return mapper.writeValueAsBytes(o);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Indented output comes from the default pretty printer over the same mapper settings.
     */
    public <T> String prettyPrint(T o) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
