/*
 * Declares an immutable user with an id and a name, which Jackson serializes and deserializes as
 * the generated ImmutableUser class.
 */
package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonSerialize(as = ImmutableUser.class)
@JsonDeserialize(as = ImmutableUser.class)
@ImmutablePojo
public interface User {

  String id();

  String name();
}
