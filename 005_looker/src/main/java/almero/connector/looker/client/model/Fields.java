/*
 * Groups an explore's fields from JSON into two lists, dimensions and measures, each holding Field
 * entries.
 */
package almero.connector.looker.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableFields.class)
public interface Fields {

  List<Field> getDimensions();

  List<Field> getMeasures();
}
