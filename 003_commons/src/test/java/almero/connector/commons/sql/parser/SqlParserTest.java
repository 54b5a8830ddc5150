/*
 * Checks that a PostgreSQL SqlParser separates the tables a statement reads from the tables it
 * writes, for a SELECT with a join and for a MERGE. It also checks that text which is not valid
 * SQL is rejected with SqlParserException.
 */
package almero.connector.commons.sql.parser;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import almero.connector.commons.db.DbEngine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SqlParserTest {

    private static List<String> names(List<SqlTable> tables) {
        // Missing parts print as "null", and the names are sorted, so the order in which tables
        // are found does not matter.
        return tables.stream().map(t -> t.database() + "." + t.schema() + "." + t.table()).sorted().collect(Collectors.toList());
    }

    @Test
    void findsSourceAndTargetTables() {
        final SqlParser parser = SqlParser.of(DbEngine.POSTGRESQL);
        // The blank lines between clauses still parse. The quoted "Sales" keeps its case, and the
        // aliases o and c are not reported as tables.
        final SqlStatement select = parser.parseFirst(null,
                "SELECT o.id\n\n  \nFROM \"Sales\".orders o JOIN dev.public.customers c ON o.cid = c.id");
        assertEquals(List.of("dev.public.customers", "null.Sales.orders"), names(select.sourceTables()));
        assertEquals(List.of(), select.targetTables());

        final SqlStatement merge = parser.parseFirst(null,
                "MERGE INTO dw.orders t USING staging.orders s ON t.id = s.id WHEN MATCHED THEN UPDATE SET amount = s.amount");
        // The MERGE INTO table counts as written; the USING table counts only as read.
        assertEquals(List.of("null.dw.orders"), names(merge.targetTables()));
        assertEquals(List.of("null.staging.orders"), names(merge.sourceTables()));

        assertThrows(SqlParserException.class, () -> parser.parseFirst(null, "SELECT FROM WHERE"));
    }
}
