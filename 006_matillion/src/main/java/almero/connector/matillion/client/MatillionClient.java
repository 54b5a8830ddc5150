/*
 * Reads a Matillion server's REST API through one RestClient, walking a hierarchy: groups, then
 * the projects of a group, then a project's environments or versions, then the transformations of
 * a version and the export of one. The names from each step's NameJson or JobInfoJson results are
 * put into the next step's URL path. The listing methods log any failure and answer with an empty
 * list, so an empty list stands for both no data and failure. exportTransformation instead throws
 * MatillionClientException. The only state is the RestClient, which close() closes.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

public class MatillionClient implements Closeable {
  /**
   * Every request path below starts with this prefix.
   */
  private static final String API_PREFIX = "/rest/v1";

  private static final SimpleLogger log = SimpleLogger.of(MatillionClient.class);

  @NotNull private final RestClient client;

  public MatillionClient(@NotNull RestClient client) {
    // Null is rejected here, so no method meets a null client later.
    this.client = Objects.requireNonNull(client, "REST client is required");
  }

  @Override
  public void close() throws IOException {
    // Closes the RestClient passed to the constructor, so any other holder of it can't use it
    // afterwards.
    client.close();
  }

  @NotNull
  public List<NameJson> getGroups(TracingContext ctx) {
    log.entry("matillion_client_groups").context(ctx).debug();
    try {
      var path = API_PREFIX + "/group";
      var response =
          client.get(ctx, path, new TypeReference<List<NameJson>>() {});
      // A null body becomes an empty list, so the @NotNull return holds.
      return response != null ? response : Collections.emptyList();
    } catch (Exception e) {
      log.entry("matillion_client_groups_failed").context(ctx).error(e);
      return Collections.emptyList();
    }
  }

  @NotNull
  public List<NameJson> getProjects(TracingContext ctx, String groupName) {
    log.entry("matillion_client_projects")
        .context(ctx)
        .with("group", groupName)
        .debug();
    try {
      // Names go into the path as given, with no encoding. For group Sales the path is
      // /rest/v1/group/name/Sales/project.
      var path = String.format("%s/group/name/%s/project", API_PREFIX, groupName);
      var response =
          client.get(ctx, path, new TypeReference<List<NameJson>>() {});
      return response != null ? response : Collections.emptyList();
    } catch (Exception e) {
      log.entry("matillion_client_projects_failed")
          .context(ctx)
          .with("group", groupName)
          .error(e);
      return Collections.emptyList();
    }
  }

  @NotNull
  public List<EnvironmentJson> exportEnvironments(
      TracingContext ctx, String groupName, String projectName) {
    log.entry("matillion_client_export")
        .context(ctx)
        .with("group", groupName)
        .with("project", projectName)
        .debug();
    try {
      // For group G and project P this gives
      // /rest/v1/group/name/G/project/name/P/environment/export.
      var path =
          String.format(
              "%s/group/name/%s/project/name/%s/environment/export",
              API_PREFIX, groupName, projectName);
      var response =
          client.get(
              ctx, path, new TypeReference<ExportJson<EnvironmentJson>>() {});
      // Only the export's objects are returned and its version and environment are dropped. A body
      // without objects gives the default empty list.
      return response != null ? response.getObjects() : List.of();
    } catch (Exception e) {
      log.entry("matillion_client_environments_failed")
          .context(ctx)
          .with("group", groupName)
          .with("project", projectName)
          .error(e);
      return Collections.emptyList();
    }
  }

  @NotNull
  public List<NameJson> getVersions(TracingContext ctx, String groupName, String projectName) {
    log.entry("matillion_client_versions")
        .context(ctx)
        .with("group", groupName)
        .with("project", projectName)
        .debug();
    try {
      var path =
          String.format(
              "%s/group/name/%s/project/name/%s/version", API_PREFIX, groupName, projectName);
      var response =
          client.get(ctx, path, new TypeReference<List<NameJson>>() {});
      // Same null handling as the other listing methods.
      return response != null ? response : Collections.emptyList();
    } catch (Exception e) {
      log.entry("matillion_client_versions_failed")
          .context(ctx)
          .with("group", groupName)
          .with("project", projectName)
          .error(e);
      return Collections.emptyList();
    }
  }

  @NotNull
  public List<JobInfoJson> getTransformations(
      TracingContext ctx, String groupName, String projectName, String versionName) {
    log.entry("matillion_client_transformations")
        .context(ctx)
        .with("group", groupName)
        .with("project", projectName)
        .with("version", versionName)
        .debug();
    try {
      // For group G, project P and version V this gives
      // /rest/v1/group/name/G/project/name/P/version/name/V/transformation.
      var path =
          String.format(
              "%s/group/name/%s/project/name/%s/version/name/%s/transformation",
              API_PREFIX, groupName, projectName, versionName);
      var response =
          client.get(ctx, path, new TypeReference<List<JobInfoJson>>() {});
      return response != null ? response : Collections.emptyList();
    } catch (Exception e) {
      log.entry("matillion_client_transformations_failed")
          .context(ctx)
          .with("group", groupName)
          .with("project", projectName)
          .with("version", versionName)
          .error(e);
      return Collections.emptyList();
    }
  }

  @NotNull
  public ExportJson<TransformationJson> exportTransformation(
      TracingContext ctx, String groupName, String projectName, String versionName, String jobName) {
    log.entry("matillion_client_export_transformation_start")
        .context(ctx)
        .with("group", groupName)
        .with("project", projectName)
        .with("version", versionName)
        .with("transformation", jobName)
        .debug();
    try {
      // API_PREFIX keeps its leading slash when joined. For G, P, V and job J the path is
      // /rest/v1/group/name/G/project/name/P/version/name/V/job/name/J/export.
      var path =
          String.join(
              "/",
              API_PREFIX,
              "group/name",
              groupName,
              "project/name",
              projectName,
              "version/name",
              versionName,
              "job/name",
              jobName,
              "export");

      var response =
          client.get(
              ctx, path, new TypeReference<ExportJson<TransformationJson>>() {});

      // An absent body or an empty objects list counts as not found, unlike the listing methods,
      // which return empty.
      if (response == null || response.getObjects() == null || response.getObjects().isEmpty()) {
        // This is thrown inside the try, so the catch below also catches it and throws again under
        // the export-failed entry.
        throw log.entry("matillion_client_transformation_export_not_found")
            .context(ctx)
            .with("group", groupName)
            .with("project", projectName)
            .with("version", versionName)
            .with("transformation", jobName)
            .exception(MatillionClientException::new);
      }

      return response;
    } catch (Exception e) {
      throw log.entry("matillion_client_transformation_export_failed")
          .context(ctx)
          .with("group", groupName)
          .with("project", projectName)
          .with("version", versionName)
          .with("transformation", jobName)
          .exception(e, MatillionClientException::new);
    }
  }
}
