/*
 * Runs the ExportTagTemplate command line against the Google stub and checks the JSON file it
 * writes: three templates in order, each with id, name and the fields it can map. The tool is
 * pointed at the stub through the JVM-wide HTTPS proxy properties rather than connector
 * properties. The same file is then given to the connector as its tag setting, so
 * SourceMetadataMapper reads back exactly what the tool exported. Exit code 0 means success and 1
 * means neither an organisation nor a project was given.
 */
package almero.connector.google.cloud.datacatalog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.typesafe.config.ConfigFactory;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import almero.connector.google.cloud.GoogleStandIn;
import almero.connector.source.SourceTechnicalMetadata;
import picocli.CommandLine;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExportTagTemplateTest {

    /** Exported through the JVM's proxy and trust store, then read back as the connector's tag mapping. */
    @Test
    void exportsTheTagTemplatesThatTheMapperReads() throws Exception {
        String jsonKey = GoogleStandIn.JSON_KEY.toString();
        Path output = Path.of("target/tag-templates.json");
        // The tool takes no proxy option, so the JVM-wide proxy properties route its HTTPS calls
        // to the stub; they are cleared in finally so that later tests are not routed through it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(GoogleStandIn.port()));
        try {
            assertEquals(0, new CommandLine(new ExportTagTemplate())
                    .execute("--jsonkey", jsonKey, "--organisation", "1234567890", "--output", output.toString()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The file is a JSON array of templates, read back in the order the tool wrote them.
        JsonNode templates = new ObjectMapper().readTree(output.toFile());
        List<String> names = new ArrayList<>();
        // Each template becomes "id:name", so the assertion also checks the order of the three
        // templates.
        templates.forEach(t -> names.add(t.get("id").asText() + ":" + t.get("name").asText()));
        assertEquals(List.of("data_governance:Data governance", "privacy:Privacy", "finance:Finance"), names);
        Map<String, String> fields = new HashMap<>();
        // Only the first template's fields are checked, keyed by field id with "name:type" as
        // value; the five entries mean one of its fields was dropped.
        templates.get(0).get("fields").forEach(f -> fields.put(f.get("id").asText(), f.get("name").asText() + ":" + f.get("type").asText()));
        // the rich-text field has no metadata type
        assertEquals(Map.of("owner", "Owner:STRING", "classification", "Classification:ENUM", "certified", "Certified:BOOL",
                "quality_score", "Quality score:DOUBLE", "reviewed_at", "Reviewed at:DATETIME"), fields);

        // The setting takes the exported file's URI; invalidateCaches makes ConfigFactory load the
        // system properties again, since a config cached earlier would not contain the new
        // property.
        System.setProperty("connector.google_data_catalog.tags", output.toUri().toString());
        ConfigFactory.invalidateCaches();
        try {
            // One label per exported field across all three templates: 5 from the first, 2 from
            // privacy and 1 from finance, 8 in all.
            assertEquals(Set.of("Owner", "Classification", "Certified", "Quality score", "Reviewed at", "Contains PII",
                    "Retention days", "Cost center"), SourceMetadataMapper.of().getMetadataList().stream()
                    .map(SourceTechnicalMetadata::label).collect(Collectors.toSet()));
        } finally {
            // Removed and the caches dropped again so that later tests in the same JVM do not get
            // this tag mapping.
            System.clearProperty("connector.google_data_catalog.tags");
            ConfigFactory.invalidateCaches();
        }

        // neither organisation nor project
        assertEquals(1, new CommandLine(new ExportTagTemplate()).execute("--jsonkey", jsonKey));
    }
}
