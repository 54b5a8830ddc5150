/*
 * Builds log enrichers: each method returns a consumer that adds a table's or an application's
 * identifying fields to a log entry, to be passed to the entry's more method. A null argument adds
 * one null-valued key instead of failing.
 */
package almero.connector.qlik.cloud;

import java.util.function.Consumer;

import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.qlik.cloud.client.model.Attributes;

public class CloudLog {
    /**
     * The table's getters run when the consumer is applied to an entry, not when it is built.
     */
    public static Consumer<SimpleLogger.Entry> logFullTable(DbTable table) {
        return table == null
                ? entry -> entry.with("table", null)
                : entry ->
                        entry
                                .with("table_engine", table.engine())
                                .with("table_host", table.host())
                                .with("table_database", table.database())
                                .with("table_schema", table.schema())
                                .with("table_name", table.table());
    }

    public static Consumer<SimpleLogger.Entry> logApplicationAttributes(
            Attributes applicationAttributes) {
        return applicationAttributes == null
                ? entry -> entry.with("application_attributes", null)
                : entry ->
                        entry
                                .with("application_attributes_id", applicationAttributes.id())
                                .with("application_attributes_name", applicationAttributes.name());
    }
}
