package almero.connector.commons.db;

import java.util.Locale;

/**
 * Database engines met in lineage, with the way each one quotes identifiers and folds the case of
 * unquoted ones.
 */
public enum DbEngine {
    BIGQUERY(Folding.NONE),
    REDSHIFT(Folding.LOWER),
    MYSQL(Folding.NONE),
    ORACLE(Folding.UPPER),
    POSTGRESQL(Folding.LOWER),
    SQLSERVER(Folding.NONE),
    SNOWFLAKE(Folding.UPPER),
    DB2(Folding.UPPER),
    HIVE(Folding.LOWER),
    DATABRICKS(Folding.LOWER),
    UNKNOWN(Folding.NONE);

    private enum Folding { NONE, LOWER, UPPER }

    private final Folding folding;

    DbEngine(Folding folding) {
        this.folding = folding;
    }

    /**
     * Removes the quoting of an identifier: {@code "a ""b"""}, {@code `a``b`} and {@code [a]]b]}
     * give {@code a "b"}, {@code a`b} and {@code a]b}; an unquoted identifier is returned as is.
     *
     * @return null for null
     * @throws IllegalArgumentException for an identifier whose quotes do not pair
     */
    public String unescape(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return identifier;
        }
        final char first = identifier.charAt(0);
        final char close = first == '"' ? '"' : first == '`' ? '`' : first == '[' ? ']' : 0;
        if (close == 0) {
            final char last = identifier.charAt(identifier.length() - 1);
            if (last == '"' || last == '`' || last == ']') {
                throw new IllegalArgumentException("Unbalanced quote in identifier " + identifier);
            }
            return identifier;
        }
        final StringBuilder sb = new StringBuilder();
        int i = 1;
        while (i < identifier.length()) {
            final char c = identifier.charAt(i);
            if (c == close) {
                if (i + 1 < identifier.length() && identifier.charAt(i + 1) == close) {
                    sb.append(c);
                    i += 2;
                    continue;
                }
                if (i == identifier.length() - 1) {
                    return sb.toString();
                }
                break;
            }
            sb.append(c);
            i++;
        }
        throw new IllegalArgumentException("Unbalanced quote in identifier " + identifier);
    }

    /** The name as the engine stores an unquoted identifier (e.g. upper case for Snowflake). */
    String fold(String name) {
        if (name == null) {
            return null;
        }
        switch (folding) {
            case LOWER:
                return name.toLowerCase(Locale.ROOT);
            case UPPER:
                return name.toUpperCase(Locale.ROOT);
            default:
                return name;
        }
    }
}
