package almero.connector.microstrategy;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/** POJO with the configuration of the MicroStrategy connector. */
@ImmutablePojo
public interface MicroStrategyConfig {

    /**
     * Returns the generated builder. connectionCode, itemFilter, lineageEnabled and
     * multiCatalogEnabled must be set before build().
     */
    static ImmutableMicroStrategyConfig.Builder builder() {
        return ImmutableMicroStrategyConfig.builder();
    }

    /** {@return the connection code} */
    String getConnectionCode();

    /** {@return the item filter} */
    ItemFilter getItemFilter();

    /** {@return the dossier category path level} */
    @Nullable
    Integer getDossierCategoryLevel();

    /** {@return {@code true} if lineage is enabled} */
    boolean isLineageEnabled();

    /** {@return {@code true} if multi-catalog mode is enabled} */
    boolean isMultiCatalogEnabled();
}
