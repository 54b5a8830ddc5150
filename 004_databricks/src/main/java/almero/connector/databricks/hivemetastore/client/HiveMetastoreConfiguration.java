/*
 * Declares the Hive metastore connection settings as two string properties: the JDBC URL and the
 * HTTP path, each built with ConnectorBuilders.requiredStringConfig from a fixed UUID, a property
 * key and a display label.
 */
package almero.connector.databricks.hivemetastore.client;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class HiveMetastoreConfiguration {

  public static final StringSourceConnectionConfigurationProperty JDBC_URL =
      ConnectorBuilders.requiredStringConfig(
          UUID.fromString("7fa21e4e-8ae7-48d6-b926-4610067ddf7b"),
          ConfigPropertyKey.of("connection.url"),
          "Databricks JDBC URL");

  /**
   * Built the same way as JDBC_URL, differing only in UUID, key and label.
   */
  public static final StringSourceConnectionConfigurationProperty HTTP_PATH =
      ConnectorBuilders.requiredStringConfig(
          UUID.fromString("8dbedcf1-e79d-402e-b922-f076ba46a4a7"),
          ConfigPropertyKey.of("connection.http_path"),
          "HTTP Path (Databricks compute resources URL)");

}
