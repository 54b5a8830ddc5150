/*
 * Checks rules of the Glue connectors one at a time, without a server: how repeated column names
 * get distinct keys, how Glue type names map to data types, and that a table path needs enough
 * segments.
 */
package almero.connector.aws.glue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.services.glue.model.Column;

import almero.connector.aws.common.ExtractKey;
import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.aws.glue.datacatalog.model.Field;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.jdk.JDataType;
import almero.connector.source.ZeePath;

class GlueRulesTest {

    @Test
    void repeatedNamesGetDistinctKeysEvenForEqualColumns() {
        // The first and third columns are built the same way, so they are likely equal. The second
        // year still gets year#2, which shows that keys follow position in the list, not equality.
        Column year = Column.builder().name("year").type("string").build();
        List<Column> columns = List.of(year, Column.builder().name("id").build(), Column.builder().name("year").type("string").build());
        TracingContext ctx = TracingContext.inventory("glue");
        assertEquals(List.of("year", "id", "year#2"),
            columns.stream().map(c -> ExtractKey.from(ctx, columns, c, Column::name)).collect(Collectors.toList()));
    }

    @Test
    void glueTypesMapByTheirBaseName() {
        // Each name is cut at its first ( or < and lowercased. So BIGINT gives bigint, which maps
        // to Long, and uniontype<int,string> gives uniontype, which is not known and maps to
        // Unknown. Null also maps to Unknown.
        assertEquals(
            List.of(JDataType.Long, JDataType.BigDecimal, JDataType.String, JDataType.String, JDataType.Struct, JDataType.Struct,
                JDataType.Map, JDataType.Timestamp, JDataType.Byte, JDataType.Unknown, JDataType.Unknown),
            Arrays.stream(new String[] {"BIGINT", "decimal(12,2)", "varchar(20)", "char(2)", "array<string>", "struct<a:int>",
                    "map<string,int>", "timestamp", "tinyint", "uniontype<int,string>", null})
                .map(Field::dataType).collect(Collectors.toList()));
    }

    /** Paths of three segments (own catalog) and four (with the account) are read back by the connectors' tests. */
    @Test
    void aTablePathOfTwoSegmentsIsMalformed() {
        // /region/database names no table, so DatasetItemRef.of rejects it.
        assertThrows(InvalidZeePathException.class, () -> DatasetItemRef.of(ZeePath.from("/eu-west-1/sales").get()));
    }
}
