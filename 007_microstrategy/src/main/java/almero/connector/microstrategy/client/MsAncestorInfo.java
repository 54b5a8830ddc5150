/*
 * One entry of a dossier's ancestor list; name and id may be absent, and level is 0 when the JSON
 * leaves it out.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsAncestorInfo.class)
@ImmutablePojo
public interface MsAncestorInfo {
    @Nullable
    String getName();

    @Nullable
    String getId();

    @Value.Default
    default int getLevel(){
        return 0;
    }
}
