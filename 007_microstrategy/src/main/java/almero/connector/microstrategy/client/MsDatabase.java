package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * This POJO is used as a subfield of {@link MsDatasource}.
 */
@JsonDeserialize(as = ImmutableMsDatabase.class)
@ImmutablePojo
public interface MsDatabase {
    /**
     * Database types that are not listed resolve to unknown.
     */
    MsDatabaseType getType();
    MsConnection getConnection();
}
