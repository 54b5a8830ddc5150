/*
 * Holds one Jackson ObjectMapper for the whole program and adds helpers that build type
 * descriptors and write values as bytes or indented text, turning Jackson's checked errors into
 * unchecked ones.
 */
package almero.connector.commons.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.UncheckedIOException;

/**
 * Enum singleton holding the one shared JSON ObjectMapper.
 */
public enum JsonMapper {
    /**
     * An enum constant is created once, when the class is first used, and the JVM makes that
     * initialisation thread-safe.
     */
    INSTANCE;

    /**
     * Jdk8Module handles Optional and JavaTimeModule handles java.time types; with timestamps
     * disabled, an Instant is written as an ISO-8601 string rather than a number.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .registerModule(new Jdk8Module())
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            // Extra fields in answers do not break parsing; unknown enum values are read as the
            // constant marked @JsonEnumDefaultValue.
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

    public static JsonMapper of() {
        return INSTANCE;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    public <T> JavaType constructType(Class<T> klass) {
        return mapper.constructType(klass);
    }

    /**
     * A TypeReference keeps generic arguments, so List<Foo> yields a type whose elements are read
     * as Foo rather than as a raw List.
     */
    public <T> JavaType constructType(TypeReference<T> type) {
        return mapper.getTypeFactory().constructType(type);
    }

    public <T> byte[] writeAsBytes(T o) {
        try {
            return mapper.writeValueAsBytes(o);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> String prettyPrint(T o) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
