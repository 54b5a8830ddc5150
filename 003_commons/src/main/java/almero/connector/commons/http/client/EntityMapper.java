/*
 * Format-neutral contract that the JSON, XML and YAML mappers implement to read entities, write
 * entities and render values as text.
 */
package almero.connector.commons.http.client;

import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;

public interface EntityMapper {
    <T> T readEntity(HttpEntity entity, JavaType type) throws IOException, ParseException;
    <T> HttpEntity writeAsEntity(T content);
    <T> String prettyPrint(T o);
}
