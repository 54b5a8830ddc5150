/*
 * Database connection nested in MsDatabase; the id is required, while the connection string may be
 * absent.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsConnection.class)
@ImmutablePojo
public interface MsConnection {
    String getId();

    @Nullable String getConnectionString();
}
