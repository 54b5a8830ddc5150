package almero.connector.google.cloud.datacatalog;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.SourceTechnicalMetadata;

/**
 * This class describes Map tag fields to Almero metadata and create corresponding technique
 * metadata.
 *
 * <p>You can create a SourceMetadataMapper with the {@link #of()} method.
 */
public class SourceMetadataMapper {

    /**
     * Holds either the JSON list of tag templates itself or a "file:" URL pointing to it; read
     * once per call to of().
     */
    private static final String CONFIG_PATH = "connector.google_data_catalog.tags";
    /**
     * Case-insensitive enums let the JSON write field types as "string" or "String" and still map
     * onto TagFieldType.
     */
    private static final JsonMapper mapper =
            JsonMapper.builder()
                    .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
                    .build();

    private final List<TagTemplate> tagTemplates;
    private final Map<UUID, SourceTechnicalMetadata> metadataMap;

    private SourceMetadataMapper(
            List<TagTemplate> tagTemplates,
            Map<UUID, SourceTechnicalMetadata> metadataMap) {
        // Both collections are read-only views, so callers of the getters cannot change the
        // mapper's state.
        this.tagTemplates = Collections.unmodifiableList(tagTemplates);
        this.metadataMap = Collections.unmodifiableMap(metadataMap);
    }

    private static InputStream confInputStream(String conf) throws IOException {
        // Only the "file:" scheme is treated as a location; any other value, even a different URL,
        // is parsed as inline JSON.
        if (conf.startsWith("file:")) {
            return new URL(conf).openStream();
        }
        return new ByteArrayInputStream(conf.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds a SourceMetadataMapper from the connector's configuration.
     * <p>
     * The method looks for a tags configuration under the path {@value #CONFIG_PATH}.
     * When the value under this path starts with "file:", the whole value is read as a URL;
     * otherwise it is parsed as the JSON configuration itself.
     *
     * @return a valid SourceMetadataMapper
     * @throws UncheckedIOException if there's a problem retrieving tags configuration
     */
    public static SourceMetadataMapper of() {
        // Loads the default application configuration, so the result depends on the classpath and
        // system properties at call time.
        var config = ConfigFactory.load();
        if (config.hasPath(CONFIG_PATH)) {
            var conf = config.getString(CONFIG_PATH);
            try {
                var tagTemplates =
                        mapper.readValue(
                                confInputStream(conf),
                                new TypeReference<List<TagTemplate>>() {
                                });

                // Each template field yields at most one metadata entry, keyed by the UUID derived
                // from the template id and field id.
                var technicalMetadataList =
                        tagTemplates.stream().flatMap(tagTemplate -> tagTemplate.getFields().stream().flatMap(field -> {
                            final var uuid = metadataFieldIdOf(tagTemplate.getId(), field.getId());
                            // A field whose type is null would throw here, because switching on a
                            // null enum raises NullPointerException.
                            switch (field.getType()) {
                                // ENUM and BOOL values are exposed as strings, since there is no
                                // dedicated enum or boolean metadata kind here.
                                case STRING, ENUM, BOOL -> {
                                    return Stream.of(
                                            ConnectorBuilders.stringData(uuid, field.getName()));
                                }
                                case DOUBLE -> {
                                    return Stream.of(
                                            ConnectorBuilders.numberData(uuid, field.getName()));
                                }
                                case DATETIME -> {
                                    return Stream.of(
                                            ConnectorBuilders.instantData(uuid, field.getName()));
                                }
                            }
                            // Any type not listed above yields no metadata, so such a field is
                            // silently left out of the map.
                            return Stream.empty();
                        }));

                // toMap throws IllegalStateException when two fields share a template id and field
                // id, because both give the same UUID.
                var technicalMetadataMap = technicalMetadataList
                        .collect(Collectors.toMap(SourceTechnicalMetadata::id, Function.identity()));

                return new SourceMetadataMapper(tagTemplates, technicalMetadataMap);
            } catch (IOException e) {
                throw new UncheckedIOException("Invalid " + CONFIG_PATH + " value", e);
            }
        }
        // Without the configuration path the mapper is empty, and getMetadata then returns null
        // for every lookup.
        return new SourceMetadataMapper(
                Collections.emptyList(),
                Collections.emptyMap());
    }

    @NotNull
    public List<TagTemplate> getTagTemplates() {
        return tagTemplates;
    }

    /**
     * Returns the list of SourceTechnicalMetadata corresponding to this SourceMetadataMapper's configuration.
     *
     * @return a collection of SourceTechnicalMetadata
     */
    @NotNull
    public Collection<SourceTechnicalMetadata> getMetadataList() {
        return metadataMap.values();
    }

    /**
     * Returns the SourceTechnicalMetadata from its corresponding TagTemplate and TagField identifiers,
     * or {@code null} if this configuration doesn't contain it.
     *
     * @param tagTemplateId TagTemplate identifier
     * @param tagFieldId    TagField identifier
     * @return a valid SourceTechnicalMetadata or null
     */
    @Nullable
    public SourceTechnicalMetadata getMetadata(String tagTemplateId, String tagFieldId) {
        // Both ids must be spelled exactly as in the configuration, since the UUID comes from the
        // raw strings.
        return metadataMap.get(metadataFieldIdOf(tagTemplateId, tagFieldId));
    }

    @NotNull
    static UUID metadataFieldIdOf(String tagTemplateId, String tagFieldId) {
        // The fixed prefix scopes the name, and the result is a stable version 3 UUID. For
        // example, template "t" and field "f" always hash the text "google-data-catalog.t.f".
        String name = String.join(".", "google-data-catalog", tagTemplateId, tagFieldId);
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
}
