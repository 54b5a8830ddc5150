/*
 * Dossier structure as a tree of chapters, each holding pages, plus the datasets it uses; only the
 * name may be absent.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@JsonDeserialize(as = ImmutableMsDossierTreeDefinition.class)
@ImmutablePojo
public interface MsDossierTreeDefinition {
    String getId();

    @Nullable
    String getName();

    List<MsChapter> getChapters();

    List<MsDataSetDetailInfo> getDatasets();
}
