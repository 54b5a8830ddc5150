package almero.connector.sas.client;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * One table, identified by its ItemRef, together with the library and table names used to display
 * it.
 */
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface SasDataset {

    /**
     * @return {@link ItemRef} of the dataset
     */
    @NotNull
    ItemRef getItemRef();

    /**
     * @return name of the library
     */
    @NotNull
    String getLibraryName();

    /**
     * @return name of the table
     */
    @NotNull
    String getTableName();
}
