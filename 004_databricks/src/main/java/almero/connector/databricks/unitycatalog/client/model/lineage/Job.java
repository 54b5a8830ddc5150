/*
 * Describes a job by its id, settings, creator and creation time, plus lists of input and output
 * Table entries.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.databricks.commons.client.Table;

@ImmutablePojo
@JsonDeserialize(as = ImmutableJob.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface Job {
    
    @JsonProperty("job_id")
    String getJobId();

    /**
     * Settings, inputs and outputs carry no explicit JSON name, so their keys follow the generated
     * class's default naming.
     */
    JobSettings getSettings();

    @JsonProperty("creator_user_name")
    String getCreatorName();

    /**
     * The creation time stays a raw string and is not parsed here.
     */
    @JsonProperty("created_time")
    String getCreatedTime();

    List<Table> getInputs();

    List<Table> getOutputs();
}
