/*
 * Checks how DbTable parses qualified names per engine, including quoting, unescaping and case
 * folding. Also checks how DbReferenceFactory turns a table into an item reference with a path and
 * an alias, or into null when there is no table or no table name.
 */
package almero.connector.commons.db;

import org.junit.jupiter.api.Test;

import almero.connector.source.InternItemReference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DbTableTest {

    private static DbTable parse(DbEngine engine, String name) {
        return DbTable.builder(engine).parse(name).build();
    }

    private static void assertNames(String database, String schema, String table, DbTable actual) {
        assertEquals(database, actual.database());
        assertEquals(schema, actual.schema());
        assertEquals(table, actual.table());
    }

    @Test
    void parseFillsFromTheRightAndUnquotes() {
        // Dotted parts are filled from the right: table first, then schema, then database. A
        // quoted part may contain dots and keeps its case.
        assertNames(null, null, "orders", parse(DbEngine.POSTGRESQL, "orders"));
        assertNames(null, "public", "orders", parse(DbEngine.POSTGRESQL, "public.orders"));
        assertNames("dev", "my.schema", "Orders", parse(DbEngine.POSTGRESQL, "dev.\"my.schema\".\"Orders\""));
        // BigQuery backquotes around the whole dotted name still yield three separate parts.
        assertNames("proj", "ds", "t", parse(DbEngine.BIGQUERY, "`proj.ds.t`"));
        // names from SQL are folded as the engine folds unquoted names
        assertNames("DEV", "PUBLIC", "ORDERS", DbTable.builder(DbEngine.SNOWFLAKE, false).parse("dev.public.orders").build());
        // but quoted names keep their case
        assertNames("DEV", "PUBLIC", "Orders", DbTable.builder(DbEngine.SNOWFLAKE, false).parse("dev.public.\"Orders\"").build());
        // Inside an Oracle quoted name a doubled quote stands for one quote, so "" becomes ".
        assertEquals("a \"b\"", DbEngine.ORACLE.unescape("\"a \"\"b\"\"\""));
        // A SQL Server bracket that is never closed is rejected rather than taken literally.
        assertThrows(IllegalArgumentException.class, () -> DbEngine.SQLSERVER.unescape("[dbo"));
    }

    @Test
    void referenceFactoryNamesTheDatabaseConnectionAndTablePath() {
        final DbReferenceFactory factory = new DbReferenceFactory("test", "code");
        final DbTable redshift = DbTable.builder(DbEngine.REDSHIFT).host("jdbc:redshift://Cluster.example.com:5439/dev")
                .parse("dev.public.orders").build();
        // With false, the path holds only schema and table. The alias is the host and port from
        // the JDBC URL in lower case: Cluster.example.com becomes cluster.example.com.
        assertEquals(InternItemReference.apply(ZeePath("public", "orders"), scala.Option.apply("cluster.example.com:5439")),
                factory.itemReference(redshift, false));
        // With true, the database is put at the head of the path.
        assertEquals("/dev/public/orders", factory.itemReference(redshift, true).path().escapedValue());
        final InternItemReference bigQuery = factory.itemReference(parse(DbEngine.BIGQUERY, "proj.ds.t"), true);
        // For BigQuery the project goes to the alias, not the path, even with true.
        assertEquals("/ds/t", bigQuery.path().escapedValue());
        assertEquals("proj", bigQuery.alias().get());
        assertEquals("oracle", factory.itemReference(parse(DbEngine.ORACLE, "hr.emp"), false).alias().get());
        assertNull(factory.itemReference(null, false));
        // A table with only a schema and no table name gives no reference.
        assertNull(factory.itemReference(DbTable.builder(DbEngine.MYSQL).schema("s").build(), false));
    }

    private static almero.connector.source.ZeePath ZeePath(String... parts) {
        return almero.connector.commons.zeepath.ZeePaths.zeePath(java.util.List.of(parts));
    }
}
