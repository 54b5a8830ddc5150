/*
 * Holds an object's id, name and type as Jackson reads them through the package-private
 * @JsonCreator constructor. All three are required: a missing or null value makes
 * Objects.requireNonNull throw a NullPointerException naming the field, which fails the
 * deserialization instead of producing a partial object. The getters only return the stored
 * values.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Immutable implementation of {@link MsBaseObjectInfo}, read for the available objects that are
 * neither attributes nor metrics.
 */
public final class ImmutableMsBaseObjectInfo implements MsBaseObjectInfo {
  private final String id;
  private final String name;
  private final MsBaseObjectType type;

  @JsonCreator
  ImmutableMsBaseObjectInfo(
      @JsonProperty("id") String id,
      @JsonProperty("name") String name,
      @JsonProperty("type") MsBaseObjectType type) {
    this.id = Objects.requireNonNull(id, "id");
    this.name = Objects.requireNonNull(name, "name");
    this.type = Objects.requireNonNull(type, "type");
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MsBaseObjectType getType() {
    return type;
  }
}
