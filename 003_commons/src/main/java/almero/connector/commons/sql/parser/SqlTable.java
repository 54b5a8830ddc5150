/*
 * Describes one table reference by its engine, table name and optional schema and database, stored
 * in a generated immutable object. The `of` factories turn an empty schema or database into null,
 * so later code only needs to test for null. The shorter overloads pass null for the parts they
 * omit. `toDbTable` copies the name parts into a `DbTable` builder.
 */
package almero.connector.commons.sql.parser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface SqlTable {
    @NotNull
    DbEngine engine();

    @NotNull String table();

    @Nullable String schema();

    @Nullable String database();

    static SqlTable of(
            @NotNull DbEngine engine,
            @Nullable String database,
            @Nullable String schema,
            @NotNull String name) {
        // For example, `of(engine, "", "dbo", "orders")` stores database null, schema "dbo" and
        // table "orders".
        return ImmutableSqlTable.builder()
                .engine(engine)
                .table(name)
                .schema((schema == null || schema.isEmpty()) ? null : schema)
                .database((database == null || database.isEmpty()) ? null : database)
                .build();
    }

    static SqlTable of(@NotNull DbEngine engine, @Nullable String schema, @NotNull String name) {
        return SqlTable.of(engine, null, schema, name);
    }

    static SqlTable of(@NotNull DbEngine engine, @NotNull String name) {
        return SqlTable.of(engine, null, null, name);
    }

    /**
     * The engine argument is what gets passed on, not this table's own `engine()`.
     */
    default DbTable.Builder toDbTable(@NotNull DbEngine engine) {
        return DbTable.builder(engine, false).table(table()).schema(schema()).database(database());
    }
}
