/*
 * Maps a platform name to its DbEngine; UNSUPPORTED carries a null engine.
 */
package almero.connector.matillion;

import java.util.Locale;

import almero.connector.commons.db.DbEngine;

public enum Platform {
    REDSHIFT(DbEngine.REDSHIFT),
    SNOWFLAKE(DbEngine.SNOWFLAKE),
    UNSUPPORTED(null);

    private final DbEngine engine;

    Platform(DbEngine engine) {
        this.engine = engine;
    }

    /**
     * Case-insensitive through Locale.ROOT lowercasing, so "SnowFlake" gives SNOWFLAKE; null or
     * any other text gives UNSUPPORTED.
     */
    public static Platform parse(String env) {
        if (env == null) {
            return UNSUPPORTED;
        }
        switch (env.toLowerCase(Locale.ROOT)) {
            case "redshift":
                return REDSHIFT;
            case "snowflake":
                return SNOWFLAKE;
            default:
                return UNSUPPORTED;
        }
    }

    public DbEngine engine() {
        return engine;
    }
}
