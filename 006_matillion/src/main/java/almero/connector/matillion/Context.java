/*
 * Groups the platform, tracing context, environment, variable handler and component handler into
 * one immutable value so they can be passed around together.
 */
package almero.connector.matillion;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.log.TracingContext;
import almero.connector.matillion.client.EnvironmentJson;

@ImmutablePojo
interface Context {
    Platform platform();
    TracingContext ctx();
    EnvironmentJson environment();
    VariableHandler variables();
    ComponentHandler components();
}
