/*
 * Represents one upstream lineage entry that may carry a Table, a list of JobInfo references, or
 * both; either part is null when its key is missing.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.databricks.commons.client.Table;

@ImmutablePojo
@JsonDeserialize(as = ImmutableLineageStream.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface LineageStream {

    @Nullable
    Table getTableInfo();

    @Nullable
    List<JobInfo> getJobInfos();
}
