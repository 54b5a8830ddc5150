/*
 * Wraps a table lineage response, mapping the upstreams array to a list of LineageStream entries,
 * each naming an upstream table or jobs; other keys are ignored.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableTableLineage.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface TableLineage {

    @JsonProperty("upstreams")
    List<LineageStream> getUpstreamTables();
}
