package almero.connector.commons.db;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * A table of a database: engine, optional server (host, port), optional database and schema, and
 * the table name.
 */
public final class DbTable implements Comparable<DbTable> {
    private static final Comparator<String> NULLS_FIRST = Comparator.nullsFirst(Comparator.naturalOrder());
    private static final Comparator<DbTable> ORDER = Comparator.comparing(DbTable::engine)
            .thenComparing(DbTable::host, NULLS_FIRST)
            .thenComparing(DbTable::port, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(DbTable::database, NULLS_FIRST)
            .thenComparing(DbTable::schema, NULLS_FIRST)
            .thenComparing(DbTable::table, NULLS_FIRST);

    private final DbEngine engine;
    private final String host;
    private final Integer port;
    private final String database;
    private final String schema;
    private final String table;

    private DbTable(Builder builder) {
        this.engine = builder.engine;
        this.host = builder.host;
        this.port = builder.port;
        // Names taken from SQL or typed by a user are folded by the builder as the engine folds
        // unquoted names; names given by an API are kept as they are.
        this.database = builder.database;
        this.schema = builder.schema;
        this.table = builder.table;
    }

    /** A builder for names given exactly, as an API returns them. */
    public static Builder builder(DbEngine engine) {
        return builder(engine, true);
    }

    /**
     * @param exactNames true for names given exactly (API answers), false for names from SQL or
     *                   user input, which are folded the way the engine folds unquoted names
     */
    public static Builder builder(DbEngine engine, boolean exactNames) {
        return new Builder(Objects.requireNonNull(engine, "engine"), exactNames);
    }

    public DbEngine engine() {
        return engine;
    }

    public String host() {
        return host;
    }

    public Integer port() {
        return port;
    }

    public String database() {
        return database;
    }

    public String schema() {
        return schema;
    }

    public String table() {
        return table;
    }

    @Override
    public int compareTo(DbTable other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DbTable)) return false;
        DbTable that = (DbTable) o;
        return engine == that.engine && Objects.equals(host, that.host) && Objects.equals(port, that.port)
                && Objects.equals(database, that.database) && Objects.equals(schema, that.schema)
                && Objects.equals(table, that.table);
    }

    @Override
    public int hashCode() {
        return Objects.hash(engine, host, port, database, schema, table);
    }

    @Override
    public String toString() {
        return "DbTable{" + engine + ", host=" + host + ", port=" + port + ", database=" + database
                + ", schema=" + schema + ", table=" + table + "}";
    }

    public static final class Builder {
        private final DbEngine engine;
        private final boolean exactNames;
        private String host;
        private Integer port;
        private String database;
        private String schema;
        private String table;

        private Builder(DbEngine engine, boolean exactNames) {
            this.engine = engine;
            this.exactNames = exactNames;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(Integer port) {
            this.port = port;
            return this;
        }

        public Builder database(String database) {
            this.database = fold(database);
            return this;
        }

        public Builder schema(String schema) {
            this.schema = fold(schema);
            return this;
        }

        public Builder table(String table) {
            this.table = fold(table);
            return this;
        }

        /**
         * Reads a dotted name from the right: table, then schema, then database (all the leading
         * parts, joined by dots). Dots inside quotes do not split, and quotes are removed, e.g.
         * {@code db."my.schema".t}; a BigQuery name {@code `p.d.t`} gives project p, dataset d,
         * table t.
         */
        public Builder parse(String dottedName) {
            final List<String> parts = new ArrayList<>();
            for (String part : split(dottedName)) {
                final String unescaped = unescape(part);
                final String name = unescaped.equals(part) ? fold(unescaped) : unescaped;
                if (engine == DbEngine.BIGQUERY) {
                    parts.addAll(List.of(name.split("\\.", -1)));
                } else {
                    parts.add(name);
                }
            }
            final int n = parts.size();
            table = parts.get(n - 1);
            schema = n >= 2 ? parts.get(n - 2) : null;
            database = n >= 3 ? String.join(".", parts.subList(0, n - 2)) : null;
            return this;
        }

        public DbTable build() {
            return new DbTable(this);
        }

        private String fold(String name) {
            return exactNames ? name : engine.fold(name);
        }

        private String unescape(String part) {
            try {
                return engine.unescape(part);
            } catch (IllegalArgumentException e) {
                return part;
            }
        }

        private static List<String> split(String dottedName) {
            final List<String> parts = new ArrayList<>();
            final StringBuilder current = new StringBuilder();
            char close = 0;
            for (char c : dottedName.toCharArray()) {
                if (close == 0 && c == '.') {
                    parts.add(current.toString());
                    current.setLength(0);
                    continue;
                }
                if (close == 0 && (c == '"' || c == '`' || c == '[')) {
                    close = c == '[' ? ']' : c;
                } else if (c == close) {
                    close = 0;
                }
                current.append(c);
            }
            parts.add(current.toString());
            return parts;
        }
    }
}
