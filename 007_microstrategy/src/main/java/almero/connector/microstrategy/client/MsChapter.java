/*
 * One chapter of a dossier tree, with its key, its name and its ordered list of pages.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsChapter.class)
@ImmutablePojo
public interface MsChapter {
    String getKey();
    String getName();

    List<MsPage> getPages();
}
