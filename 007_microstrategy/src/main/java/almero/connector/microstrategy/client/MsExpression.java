/*
 * Expression of a metric definition, kept only as its text.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsExpression.class)
@ImmutablePojo
public interface MsExpression {
    String getText();
}
