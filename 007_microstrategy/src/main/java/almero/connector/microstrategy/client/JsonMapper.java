/*
 * Wraps one shared, configured Jackson ObjectMapper in a single-value enum, so every caller writes
 * and parses JSON with the same settings. Writing goes through writeAsBytes, which writeAsEntity
 * builds on, while prettyPrint uses its own writer. Reading accepts HTTP entities, URLs, strings
 * and files: each Class or TypeReference overload builds a JavaType and delegates to the JavaType
 * variant. Jackson failures are rethrown as unchecked JsonSerializationException or
 * JsonParsingException, naming the target type and, where possible, the input.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.PrettyPrinter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

import almero.connector.commons.json.JsonParsingException;

public enum JsonMapper {
    INSTANCE;

    /**
     * Array indenter with system linefeed puts each array element on its own line; the default
     * printer keeps arrays on one line.
     */
    private static final PrettyPrinter prettyPrinter = new DefaultPrettyPrinter()
            .withArrayIndenter(DefaultIndenter.SYSTEM_LINEFEED_INSTANCE);

    /**
     * getMapper returns this same object, so any setting changed through it reaches every caller.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public static JsonMapper of() {
        return INSTANCE;
    }

    /**
     * Runs once, when the enum constant is created; the modules add Optional and java.time
     * support.
     */
    JsonMapper() {
        mapper.registerModule(new Jdk8Module());
        mapper.registerModule(new JavaTimeModule());
        // NON_DEFAULT also leaves out values equal to their default, such as an int 0 or false,
        // unless a class overrides it (MsAuthRequest uses NON_NULL).
        mapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        // Dates are written as ISO-8601 strings instead of numeric timestamps.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // Unknown JSON properties are ignored, so extra fields in a response do not break parsing.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY);
        // An unrecognised enum string maps to the constant marked @JsonEnumDefaultValue, e.g.
        // MsBaseObjectType.unknown, instead of failing.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);
        // Time zone offsets in java.util.Date text are written as +0000, not +00:00.
        mapper.setDateFormat(new StdDateFormat().withColonInTimeZone(false));
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    public <T> JavaType constructType(Class<T> klass) {
        return mapper.constructType(klass);
    }

    public <T> JavaType constructType(TypeReference<T> typeReference) {
        return mapper.getTypeFactory().constructType(typeReference);
    }

    public <T> byte[] writeAsBytes(T o) {
        try {
            return mapper.writeValueAsBytes(o);
        } catch (JsonProcessingException e) {
            // The message embeds the object's class name and its toString output.
            throw new JsonSerializationException(String.format("Fails to jsonify '%s' '%s'", o.getClass().getName(), o), e);
        }
    }

    public <T> String prettyPrint(T o) {
        try {
            return mapper.writer(prettyPrinter).writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new JsonSerializationException(String.format("Fails to jsonify '%s' '%s'", o.getClass().getName(), o), e);
        }
    }

    /**
     * The body is fully serialized into memory and tagged application/json with UTF-8 charset.
     */
    public <T> HttpEntity writeAsEntity(T content) {
        return new ByteArrayEntity(writeAsBytes(content), ContentType.APPLICATION_JSON);
    }

    public <T> T readEntity(HttpEntity entity, Class<T> klass) throws IOException {
        return readEntity(entity, mapper.constructType(klass));
    }

    /**
     * Only the MIME type is compared, so charset parameters are ignored; an entity without a
     * Content-Type falls back to the text default and is rejected.
     */
    public <T> T readEntity(HttpEntity entity, JavaType type) throws IOException {
        ContentType contentType = ContentType.getOrDefault(entity);

        if (Objects.equals(contentType.getMimeType(), ContentType.APPLICATION_JSON.getMimeType())) {
            // The whole body is read into a string first so a parse error can quote it in full.
            final String body = EntityUtils.toString(entity);
            try {
                return mapper.readValue(body, type);
            } catch (JsonProcessingException e) {
                throw new JsonParsingException(String.format("Failed parsing response to '%s':%n    %s%nBody content%n      %s", type.getTypeName(), e.getMessage(), body), e);
            }

        } else {
            // In this branch the entity body is never read.
            throw new JsonParsingException(
                    String.format("Content of type '%s' found, while expecting '%s'", contentType.getMimeType(), ContentType.APPLICATION_JSON.getMimeType())
            );
        }
    }

    public <T> T readUrl(URL url, TypeReference<T> typeReference){
        return readUrl(url, mapper.constructType(typeReference));
    }

    /**
     * JsonProcessingException is a subclass of IOException, so it must be caught first to keep the
     * parse-specific message.
     */
    public <T> T readUrl(URL url, JavaType type){
        try {
            return mapper.readValue(url, type);
        } catch (JsonProcessingException e) {
            throw new JsonParsingException(String.format("Failed parsing url '%s' to '%s': %s", url, type.getTypeName(), e.getMessage()), e);
        } catch (IOException e) {
            throw new JsonParsingException(String.format("Failed reading url '%s': %s", url, e.getMessage()), e);
        }
    }

    public <T> T readValue(String json, TypeReference<T> typeReference){
        return readValue(json, mapper.constructType(typeReference));
    }

    public <T> T readValue(String json, JavaType type){
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            // The message quotes the whole input string.
            throw new JsonParsingException(String.format("Failed parsing string '%s' to '%s': %s", json, type.getTypeName(), e.getMessage()), e);
        }
    }

    public <T> T readFromFile(Path path, TypeReference<T> typeReference) {
        return readFromFile(path, mapper.constructType(typeReference));
    }


    public <T> T readFromFile(Path path, Class<T> klass) {
        return readFromFile(path, mapper.constructType(klass));
    }


    public <T> T readFromFile(Path path, JavaType type) {
        try {
            // As in readUrl, parse errors are caught before other I/O errors.
            return mapper.readValue(path.toFile(), type);
        } catch (JsonProcessingException e) {
            throw new JsonParsingException(String.format("Failed parsing file '%s' to '%s': %s", path, type.getTypeName(), e.getMessage()), e);
        } catch (IOException e) {
            throw new JsonParsingException(String.format("Failed reading file '%s': %s", path, e.getMessage()), e);
        }
    }

}
