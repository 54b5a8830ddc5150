/*
 * Holds a column lineage result as two lists of Column references, read from upstream_cols and
 * downstream_cols; unknown JSON keys are ignored.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableColumnLineage.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface ColumnLineage {

    @JsonProperty("upstream_cols")
    List<Column> getUpstreamColumns();

    @JsonProperty("downstream_cols")
    List<Column> getDownstreamColumns();
}
