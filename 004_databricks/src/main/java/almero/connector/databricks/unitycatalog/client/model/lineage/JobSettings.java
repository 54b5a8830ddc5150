/*
 * Holds a job's settings: a non-null name and an optional description that is null when absent
 * from the JSON.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableJobSettings.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public interface JobSettings {

    String getName();

    @Nullable
    String getDescription();
}
