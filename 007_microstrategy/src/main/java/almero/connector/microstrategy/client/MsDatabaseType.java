package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.db.DbEngine;

/**
 * This enum represents different types of database that we handle while parsing the cube.
 * By default, we use the 'unknown' enum.
 */
public enum MsDatabaseType {
    google_big_query(DbEngine.BIGQUERY),
    @JsonEnumDefaultValue unknown(DbEngine.UNKNOWN);

    @NotNull
    private final DbEngine engine;

    MsDatabaseType(@NotNull DbEngine engine) {
        this.engine = engine;
    }

    /**
     * The engine is never null.
     */
    public DbEngine engine() {
        return engine;
    }
}
