/*
 * Points to a job by workspace_id and job_id, both kept as strings; LineageStream carries lists of
 * these.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableJobInfo.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface JobInfo {

    @JsonProperty("workspace_id")
    String getWorkspaceId();

    @JsonProperty("job_id")
    String getJobId();
}
