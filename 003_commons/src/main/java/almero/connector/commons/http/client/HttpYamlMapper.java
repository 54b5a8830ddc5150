/*
 * Singleton that converts between HTTP entities and Java values as YAML through one shared
 * YamlMapper. Reading parses the body whatever content type the entity declares. Writing labels
 * the bytes with the application/x-yaml type defined in ContentTypeUtil.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;

import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.json.YamlMapper;

/**
 * YAML Http entities mapping.
 */
public enum HttpYamlMapper implements EntityMapper {
  INSTANCE;

  private final YamlMapper mapper = YamlMapper.of();

  public static HttpYamlMapper of() {
    return INSTANCE;
  }

  @Override
  public <T> T readEntity(HttpEntity entity, JavaType type) throws IOException, ParseException {
    String body = EntityUtils.toString(entity);
    try {
      return mapper.getMapper().readValue(body, type);
    } catch (JsonProcessingException e) {
      // YAML parse errors surface with the same exception type the JSON mapper uses, so callers
      // can handle both formats alike.
      throw new JsonParsingException(
          String.format("Failed parsing response to '%s': '%s'", type.getTypeName(), e.getMessage()),
          body,
          e);
    }
  }

  @Override
  public <T> HttpEntity writeAsEntity(T content) {
    return new ByteArrayEntity(mapper.writeAsBytes(content), ContentTypeUtil.APPLICATION_YAML);
  }

  @Override
  public <T> String prettyPrint(T o) {
    return null;
  }
}
