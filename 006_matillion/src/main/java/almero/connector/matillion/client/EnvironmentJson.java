/*
 * One environment from a project's environment export: its name, credential names, connection
 * settings, variables and options. Scalar fields are nullable, and the maps and the default flag
 * fall back to empty or false, so a sparse entry still deserializes.
 */
package almero.connector.matillion.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.matillion.AllowNulls;

@JsonDeserialize(as = ImmutableEnvironmentJson.class)
@Value.Immutable
public interface EnvironmentJson {
  @Nullable
  String getName();

  @Nullable
  String getCredentialsName();

  @Nullable
  String getGcCredentialsName();

  @Nullable
  String getAzureCredentialsName();

  @Nullable
  String getSchema();

  @Nullable
  Boolean getEncrypted();

  @Nullable
  String getUrl();

  @Nullable
  String getPort();

  @Nullable
  String getDatabase();

  @Nullable
  String getDriver();

  @Nullable
  String getUser();

  @Nullable
  String getRole();

  @Value.Default
  @AllowNulls
  default Map<String, String> getVariables() {
    return Map.of();
  }

  @Nullable
  String getDefaultStorageLocation();

  /**
   * Boxed, so a missing count stays null rather than becoming zero.
   */
  @Nullable
  Integer getConcurrentConnections();

  @Value.Default
  default Map<String, String> getConnectionOptions() {
    return Map.of();
  }

  /**
   * If the JSON omits it, the environment is not the default.
   */
  @Value.Default
  default boolean getDefaultEnvironment() {
    return false;
  }
}
