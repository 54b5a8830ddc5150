/*
 * Generic wrapper of an export response: the exported objects plus version and environment
 * strings. A missing objects field gives an empty list. MatillionClient reads it with environment
 * and transformation types.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableExportJson.class)
@ImmutablePojo
public interface ExportJson<T> {
  @Value.Default
  default List<T> getObjects() {
    return List.of();
  }

  String version();

  String environment();
}
