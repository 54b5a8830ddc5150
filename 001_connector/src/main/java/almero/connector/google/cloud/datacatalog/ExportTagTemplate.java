/*
 * Command-line tool that connects to Data Catalog with a service-account key, searches the given
 * organisations and projects for tag templates, and writes them as a JSON array to a file or
 * standard output. call() checks the scope and opens the JSON generator. extractTagTemplates then
 * fetches each template in full and converts it, with its fields, to the local TagTemplate type
 * before serializing it. Exit code 0 means success, 1 means no organisation or project was given,
 * and 2 means the export failed.
 */
package almero.connector.google.cloud.datacatalog;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.datacatalog.v1.DataCatalogClient;
import com.google.cloud.datacatalog.v1.DataCatalogSettings;
import com.google.cloud.datacatalog.v1.SearchCatalogRequest;
import com.google.cloud.datacatalog.v1.SearchCatalogResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

import picocli.CommandLine;

import almero.connector.util.VersionProvider;

@CommandLine.Command(name = "export-tag-template", mixinStandardHelpOptions = true, versionProvider = VersionProvider.class)
public class ExportTagTemplate implements Callable<Integer> {
    @CommandLine.Option(names = "--jsonkey", description = "Connection Json Key", required = true)
    private Path jsonKey;

    /**
     * Repeatable options are collected into lists that start empty, so call() can test isEmpty()
     * even when an option is never given.
     */
    @CommandLine.Option(names = "--organisation", description = "Google organisation")
    private List<String> organisation = new ArrayList<>();

    @CommandLine.Option(names = "--project", description = "Google project")
    private List<String> project = new ArrayList<>();

    @CommandLine.Option(names = "--output", description = "Output file")
    private Path outputFile;

    /**
     * Debug switches error output to full stack traces and prints warnings for skipped templates.
     */
    @CommandLine.Option(names = {"-d", "--debug"}, description = "Debug mode", defaultValue = "false")
    private boolean debug;

    @CommandLine.Option(names = "--pretty", description = "Pretty print", defaultValue = "false")
    private boolean pretty;

    @Override
    public Integer call() {

        if (organisation.isEmpty() && project.isEmpty()) {
            System.err.println("You should at least define an organisation or a projet");
            return 1;
        }

        // The generator is closed when this block exits, which flushes the JSON written so far, on
        // success or failure.
        try (JsonGenerator generator = openGenerator()) {
            extractTagTemplates(generator);
            return 0;
        } catch (Exception e) {
            // Without debug, each cause in the chain gets its own line; an exception wrapping an
            // IOException prints an Error line followed by one Because line.
            if (debug) {
                System.err.printf("Error: %s%n", e.getMessage());
                e.printStackTrace();
            } else {
                System.err.printf("Error: %s%n", e.getMessage());
                Throwable cause = e.getCause();
                while (cause != null) {
                    System.err.printf("Because: %s%n", cause.getMessage());
                    cause = cause.getCause();
                }
            }
            return 2;
        }
    }

    private JsonGenerator openGenerator() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // With no --output the JSON goes to System.out; otherwise the given file is opened for
        // writing.
        OutputStream outputStream = outputFile == null ? System.out : Files.newOutputStream(outputFile);
        JsonGenerator generator = mapper.getFactory().createGenerator(outputStream);

        if (pretty) {
            // The array indenter puts each template of the top-level array on its own line.
            DefaultPrettyPrinter
                    prettyPrinter = new DefaultPrettyPrinter().withArrayIndenter(DefaultIndenter.SYSTEM_LINEFEED_INSTANCE);
            generator.setPrettyPrinter(prettyPrinter);
        }
        return generator;
    }

    private void extractTagTemplates(JsonGenerator generator) throws IOException {
        generator.writeStartArray();

        try (DataCatalogClient client = openDataCatalogClient()) {
            SearchCatalogRequest.Scope scope = createScope();
            // iterateAll walks every result page of the search, so all matching tag templates are
            // visited.
            DataCatalogClient.SearchCatalogPagedResponse response = client.searchCatalog(scope, "type=tag_template");
            for (SearchCatalogResult result : response.iterateAll()) {
                // Each search hit is fetched again by its relative resource name to obtain the
                // template with its fields map.
                com.google.cloud.datacatalog.v1.TagTemplate tagTemplate = client.getTagTemplate(result.getRelativeResourceName());

                TagTemplateName tagTemplateName = TagTemplateName.ofRelativeName(tagTemplate.getName());

                // Names that TagTemplateName cannot parse come back as null and are skipped; the
                // warning is printed only in debug mode.
                if (tagTemplateName == null) {
                    if (debug) {
                        System.err.println("WARN: invalid TagTemplate name: " + tagTemplate.getName());
                    }
                    continue;
                }

                // Fully qualified to tell the local output type apart from the Data Catalog
                // TagTemplate loaded above.
                almero.connector.google.cloud.datacatalog.TagTemplate template = new almero.connector.google.cloud.datacatalog.TagTemplate();
                template.setName(tagTemplate.getDisplayName());
                template.setId(tagTemplateName.getTagTemplate());

                // Map keys are field ids; flatMap drops any field whose type TagFieldType.of maps
                // to null, so the output lists only fields with a known type.
                List<TagFieldTemplate> fields = tagTemplate.getFieldsMap().entrySet()
                        .stream()
                        .flatMap(entry -> {
                            TagFieldType type = TagFieldType.of(entry.getValue().getType());
                            if (type == null) {
                                return Stream.empty();
                            }

                            TagFieldTemplate field = new TagFieldTemplate();
                            field.setId(entry.getKey());
                            field.setName(entry.getValue().getDisplayName());
                            field.setType(type);
                            return Stream.of(field);
                        }).collect(Collectors.toList());

                template.setFields(fields);

                // writeObject serializes the template through the ObjectMapper whose factory
                // created this generator.
                generator.writeObject(template);
            }
        }
        generator.writeEndArray();
    }

    @NotNull
    private DataCatalogClient openDataCatalogClient() throws IOException {
        ServiceAccountCredentials credentials;
        try(InputStream in = Files.newInputStream(jsonKey)) {
           credentials = ServiceAccountCredentials.fromStream(in);
        }
        DataCatalogSettings settings = DataCatalogSettings.newBuilder()
                .setCredentialsProvider(FixedCredentialsProvider.create(credentials))
                .build();

        return DataCatalogClient.create(settings);
    }

    private SearchCatalogRequest.Scope createScope() {
        SearchCatalogRequest.Scope.Builder scope = SearchCatalogRequest.Scope.newBuilder();

        // Every given organisation and project id is added to the scope, so one search covers all
        // of them.
        for (String orga : organisation) {
            scope.addIncludeOrgIds(orga);
        }

        for (String project : this.project) {
            scope.addIncludeProjectIds(project);
        }

        return scope.build();
    }

    /**
     * picocli fills the annotated fields from args and runs call() only when parsing succeeds, for
     * example when --jsonkey is present.
     */
    public static void main(String[] args) {
        // The exit code returned by call() is passed to System.exit here.
        System.exit(new CommandLine(new ExportTagTemplate()).execute(args));
    }
}
