/*
 * Joins a table's physical description, which is required, with a primary data source that may be
 * absent.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsTable.class)
public interface MsTable {
    MsPhysicalTable getPhysicalTable();

    @Nullable
    MsDatasource getPrimaryDataSource();
}
