/*
 * One exported transformation, pairing the JobObjectJson job body with its JobInfoJson summary.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableTransformationJson.class)
@ImmutablePojo
public interface TransformationJson {
  JobObjectJson getJobObject();

  JobInfoJson getInfo();
}
