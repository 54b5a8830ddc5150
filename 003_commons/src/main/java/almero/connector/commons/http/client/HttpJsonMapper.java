/*
 * Singleton that converts between HTTP entities and Java values as JSON through one JsonMapper
 * held by the single enum constant. Reading checks the entity's mime type before parsing and wraps
 * parse failures together with the raw body. Writing produces an application/json byte entity. The
 * constructType methods expose the mapper's type building, which the RestRequest builders use to
 * turn a class or type reference into a JavaType.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.util.Objects;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;

import almero.connector.commons.json.JsonMapper;
import almero.connector.commons.json.JsonParsingException;

/**
 * JSON Http entities mapping.
 *
 * @see almero.connector.commons.json.JsonMapper
 */
public enum HttpJsonMapper implements EntityMapper {
  INSTANCE;

  private final JsonMapper mapper =
      JsonMapper.of();

  public static HttpJsonMapper of() {
    return INSTANCE;
  }

  public <T> JavaType constructType(Class<T> klass) {
    return mapper.constructType(klass);
  }

  public <T> JavaType constructType(TypeReference<T> type) {
    return mapper.constructType(type);
  }

  @Override
  public <T> HttpEntity writeAsEntity(T content) {
    return new ByteArrayEntity(mapper.writeAsBytes(content), ContentType.APPLICATION_JSON);
  }

  @Override
  public <T> String prettyPrint(T o) {
    return mapper.prettyPrint(o);
  }

  @Override
  public <T> T readEntity(HttpEntity entity, JavaType type) throws IOException, ParseException {
    // A null entity yields null instead of an exception.
    if (entity == null) return null;
    ContentType contentType = ContentTypeUtil.contentType(entity);
    // Only the bare mime type is compared, so a charset parameter does not matter. A suffixed type
    // such as application/vnd.api+json is rejected, and so is a missing header, which is read as
    // plain text.
    if (Objects.equals(contentType.getMimeType(), ContentType.APPLICATION_JSON.getMimeType())) {
      String body = EntityUtils.toString(entity);
      try {
        return mapper.getMapper().readValue(body, type);
      } catch (JsonProcessingException e) {
        // The full body is kept in the exception so the failing payload can be inspected.
        throw new JsonParsingException(
            String.format("Failed parsing response to '%s': '%s'", type.getTypeName(), e.getMessage()),
            body,
            e);
      }
    } else {
      throw new JsonParsingException(
          String.format(
              "Content of type '%s' found, while expecting '%s'",
              contentType.getMimeType(), ContentType.APPLICATION_JSON.getMimeType()));
    }
  }

}
