/*
 * Groups Data Catalog tag values by the column they are attached to, keeping only fields the
 * metadata mapper knows. The of method resolves each tag's template id and field key through
 * SourceMetadataMapper.getMetadata, drops fields with no match, and stores the rest as TagEntry
 * pairs keyed by tag.getColumn(). Table tags are then read under the empty-string key and column
 * tags under their column name.
 */
package almero.connector.google.cloud.datacatalog;

import com.google.cloud.datacatalog.v1.Tag;
import com.google.cloud.datacatalog.v1.TagField;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

import almero.connector.source.SourceTechnicalMetadata;

public class TagMap {
    public static class TagEntry {
        private final SourceTechnicalMetadata TagDesc;
        private final TagField tagValue;

        public TagEntry(@NotNull SourceTechnicalMetadata metadataDesc,
                        @NotNull TagField metadataValue) {
            this.TagDesc = metadataDesc;
            this.tagValue = metadataValue;
        }

        @NotNull
        public SourceTechnicalMetadata getTagDesc() {
            return TagDesc;
        }

        @NotNull
        public TagField getTagValue() {
            return tagValue;
        }
    }

    private final Map<String, List<TagEntry>> tagsByColumn;

    /**
     * The map is stored as given, not copied.
     */
    public TagMap(@NotNull Map<String, List<TagEntry>> tagsByColumn) {
        this.tagsByColumn = tagsByColumn;
    }

    @NotNull
    public static TagMap of(SourceMetadataMapper metadataMapper, Stream<Tag> tags) {
        Map<String, List<TagEntry>> tagsByColumn = tags.flatMap(tag -> {
                    // The template id is the last '/'-separated segment of the template name, e.g.
                    // "projects/p/locations/l/tagTemplates/t" gives "t". A name without '/' is
                    // used whole.
                    String[] tagTemplatePath = tag.getTemplate().split("/");
                    String tagTemplateId = tagTemplatePath[tagTemplatePath.length - 1];
                    // getMetadata returns null for unknown fields, and those are filtered out, so
                    // a tag with no known fields adds no entry at all.
                    return tag
                            .getFieldsMap()
                            .entrySet().stream()
                            .map(entry -> new AbstractMap.SimpleImmutableEntry<>(
                                    metadataMapper.getMetadata(
                                            tagTemplateId,
                                            entry.getKey()),
                                    entry.getValue()))
                            .filter(metadataDescValuePair -> metadataDescValuePair.getKey() != null)
                            .map(metadataDescValuePair -> new AbstractMap.SimpleImmutableEntry<>(tag.getColumn(),
                                    new TagEntry(metadataDescValuePair.getKey(), metadataDescValuePair.getValue())));
                }
        ).collect(Collectors.groupingBy(
                Map.Entry::getKey,
                Collectors.mapping(Map.Entry::getValue, Collectors.toList())
        ));
        return new TagMap(tagsByColumn);
    }


    /**
     * @return a list of tags for the table,  (order in not guaranteed).
     */
    @NotNull
    public Iterable<TagEntry> getTableTags() {
        // Tags whose column is the empty string are grouped under that key and treated as
        // table-level tags.
        return tagsByColumn.getOrDefault("", Collections.emptyList());
    }

    /**
     * @return the tags for a column (order in not guaranteed).
     * @param columnName the tagged column.
     */
    @NotNull
    public Iterable<TagEntry> getColumnTags(@NotNull String columnName) {
        // The empty name is reserved for table tags. This assert only fires when assertions are
        // enabled.
        assert !"".equals(columnName);
        return tagsByColumn.getOrDefault(columnName, Collections.emptyList());
    }
}
