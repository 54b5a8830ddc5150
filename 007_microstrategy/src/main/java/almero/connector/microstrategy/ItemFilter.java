package almero.connector.microstrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import almero.connector.microstrategy.client.DssXmlSubType;
import almero.connector.microstrategy.client.MsAncestorInfo;
import almero.connector.microstrategy.client.MsSearchResultObject;

/**
 * Represents a list of filters to apply to dossiers.<br>
 * ENG: Folder Path : is a path disposed in a tree structure <br> <br>
 * ENG: Each MSTR Dossier has a folder path (MSTR folders hierarchy) <br>
 * ENG: This folder path needs to belong to the list called "scope" of paths wanted to match MSTR criteria <br> <br>
 * ENG: *Notes:* If the filter list is empty or null <br>
 * ENG: All folder Paths match.<br>
 * ENG: Dossiers which have all ancestor folders of the folder path included in the filter are part of the matching results: the path is a descendant of one the folder path list wanted to match criteria. <br>
 * ENG: Considering the "/to/other/" folder path list, "/to/other/content.txt" is matching.<br>
 * ENG: Considering the "/to/other/" folder path list,"/tutu.txt" is not matching. <br><br>
 */
public final class ItemFilter implements Predicate<MsSearchResultObject> {
    /**
     * Shared match-everything instance; its null list is what test() treats as "no filter".
     */
    private static final ItemFilter ALL = new ItemFilter(null);

    private final List<FolderPath> filterPathList;

    private ItemFilter(List<FolderPath> folderPathList) {
        this.filterPathList = folderPathList;
    }


    /**
     * Parse the list of filter folder path to apply on dossiers.
     * ENG: if {@code pathList} matches paths pattern, new folder paths are added to the scope of dossiers path matching
     * ENG: if {@code pathList} is null or empty, all folder paths are matching
     * @return a new ItemFilter instance with the list of paths
     * @param pathList a valid List of Path wanted to match criteria
     */
    public static ItemFilter of(String pathList) {
        if(pathList == null || pathList.isEmpty()) {
            return ALL;
        }

        List<FolderPath> filterPaths = new ArrayList<>();
        StringBuilder sb = new StringBuilder(pathList.length());
        boolean escaped = false;

        // Walks by code point, not by char, so supplementary characters are copied whole.
        for (int i = 0, n = pathList.length(); i < n; i += Character.charCount(pathList.codePointAt(i))) {
            int codePoint = pathList.codePointAt(i);
            switch (codePoint) {
                // A backslash escapes only itself and ';'. Before any other character it is kept
                // literally, so "a\b;c" yields the paths "a\b" and "c".
                case '\\':
                    if (escaped) sb.append('\\');
                    escaped = !escaped;
                    break;
                case ';':
                    if (escaped) {
                        sb.append(';');
                        escaped = false;
                        break;
                    }

                    // Empty segments such as ";;" are skipped instead of becoming root paths.
                    if (sb.length() > 0) {
                        filterPaths.add(FolderPath.of(sb.toString()));
                        sb.setLength(0);
                    }
                    break;
                default:
                    if (escaped) {
                        sb.append('\\');
                        escaped = false;
                    }
                    sb.appendCodePoint(codePoint);
                    break;
            }
        }

        // Flushes the last path, since the input need not end with ';'.
        if (sb.length() > 0) {
            filterPaths.add(FolderPath.of(sb.toString()));
        }

        // An input made only of separators, such as ";;", gives no paths and falls back to ALL.
        return filterPaths.isEmpty() ? ALL : new ItemFilter(filterPaths);
    }

    public List<FolderPath> getFilterPathList() {
        return filterPathList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemFilter)) return false;
        ItemFilter that = (ItemFilter) o;
        return Objects.equals(filterPathList, that.filterPathList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterPathList);
    }

    public static ItemFilter all() {
        return ALL;
    }

    /**
     * @param item an existing and identified dossier of type ReportWritingDocument
     * @return true if the dossier path is a descendant of one of the filter list paths,
     * false otherwise
     */
    @Override
    public boolean test(MsSearchResultObject item) {
        // Only ReportWritingDocument items can match, even when the filter is ALL.
        if (item.getSubtype() != DssXmlSubType.ReportWritingDocument) {
            return false;
        }
        // A null list means no filter was given, so every dossier matches.
        if (filterPathList == null) {
            return true;
        }
        // With a path filter set, an item with no ancestor list cannot be placed and is rejected.
        if (item.getAncestors() == null) {
            return false;
        }

        // item.getAncestors() is top-down ordered
        // if you want the item to match the filter path list, the item's path should be a descendant of one of the filter path list
        FolderPath ancestorPath = FolderPath.of(item.getAncestors().stream().map(MsAncestorInfo::getName));
        return filterPathList.stream().anyMatch(ancestorPath::isDescendantOf);
    }
}
