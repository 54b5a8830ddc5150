package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * This POJO is used to represent a data source, identified by its id or object id.
 */
@JsonDeserialize(as = ImmutableMsDatasource.class)
@ImmutablePojo
public interface MsDatasource {
    /**
     * Accepts either id or objectId in the input.
     */
    @JsonAlias("objectId")
    String getId();

    /**
     * The database may be absent.
     */
    @Nullable
    MsDatabase getDatabase();
}
