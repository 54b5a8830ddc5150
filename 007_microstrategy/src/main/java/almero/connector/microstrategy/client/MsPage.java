/*
 * Holds a page's key and name. Both are nullable, so a page missing either field still
 * deserializes through ImmutableMsPage.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@JsonDeserialize(as = ImmutableMsPage.class)
public interface MsPage {
    @Nullable
    String getKey();

    @Nullable
    String getName();
}
