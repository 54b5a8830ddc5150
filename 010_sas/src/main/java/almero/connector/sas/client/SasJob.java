package almero.connector.sas.client;

import com.sas.metadata.remote.PhysicalTable;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * Almero version of {@link com.sas.metadata.remote.Job}
 */
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface SasJob {

    /**
     * TECHNICAL NAME of the object
     */
    @NotNull
    String getName();

    /**
     * Description of the object
     */
    @NotNull
    String getDescription();

    /**
     * repository
     */
    @NotNull
    Repository getRepository();

    /**
     * The SAS object identifier
     */
    @Nullable
    String getSasId();

    /**
     * The SAS object metadata created
     */
    @Nullable
    String getMetadataCreated();

    /**
     * The SAS object metadata created by
     */
    @Nullable
    String getMetadataCreatedBy();

    /**
     * The SAS object metadata updated
     */
    @Nullable
    String getMetadataUpdated();

    /**
     * The SAS object metadata last modified
     */
    @Nullable
    String getMetadataLastModified();

    /**
     * Folder name containing object
     */
    @Nullable
    String getFolder();

    /**
     * A list of objects representing the input datasets for this job.
     */
    @NotNull
    List<PhysicalTable> getInputDatasets();

    /**
     * A list of objects representing the output datasets for this job.
     */
    @NotNull
    List<PhysicalTable> getOutputDatasets();
}
