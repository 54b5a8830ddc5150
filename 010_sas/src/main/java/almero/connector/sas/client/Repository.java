/*
 * Repository value of a non-null name and id; Value.Style requests a private no-argument
 * constructor.
 */
package almero.connector.sas.client;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface Repository {
    @NotNull
    String getName();
    @NotNull
    String getId();
}
