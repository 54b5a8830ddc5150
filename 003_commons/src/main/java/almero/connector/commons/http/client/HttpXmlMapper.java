/*
 * Singleton that converts between HTTP entities and Java values as XML through one shared
 * XmlMapper. Unlike the JSON mapper, it parses any entity whatever content type it declares.
 * Writing always labels the bytes as application/xml.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;

import almero.connector.commons.xml.XmlDeserializationException;
import almero.connector.commons.xml.XmlMapper;

/**
 * XML Http entities mapping.
 */
public enum HttpXmlMapper implements EntityMapper {
  INSTANCE;

  private final XmlMapper mapper = XmlMapper.of();

  public static HttpXmlMapper of() {
    return INSTANCE;
  }

  @Override
  public <T> T readEntity(HttpEntity entity, JavaType type) throws IOException, ParseException {
    // The whole body is read into a string first so it can be attached to the exception when
    // parsing fails.
    String body = EntityUtils.toString(entity);
    try {
      return mapper.getMapper().readValue(body, type);
    } catch (JsonProcessingException e) {
      throw new XmlDeserializationException(
          String.format("Failed parsing response to '%s': '%s'", type.getTypeName(), e.getMessage()),
          body,
          e);
    }
  }

  @Override
  public <T> HttpEntity writeAsEntity(T content) {
    return new ByteArrayEntity(mapper.writeAsBytes(content), ContentType.APPLICATION_XML);
  }

  @Override
  public <T> String prettyPrint(T o) {
    return mapper.prettyPrint(o);
  }
}
