/*
 * Describes the physical side of a table: its SQL statement, table name and prefix. The JSON may
 * omit any of the three.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsPhysicalTable.class)
public interface MsPhysicalTable {
    @Nullable
    String getSqlStatement();

    @Nullable
    String getTableName();

    @Nullable
    String getTablePrefix();
}
