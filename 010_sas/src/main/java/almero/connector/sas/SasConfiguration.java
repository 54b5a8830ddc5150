/*
 * Declares the SAS connector's configuration properties as shared constants. Each has a fixed
 * UUID, a dotted configuration key and a display label. Server and port are built with
 * requiredStringConfig and the filter entries with stringConfig, so only the first two must be
 * supplied. The port is kept as text, not as a number. SasConnectorFactory places these constants
 * in its settings form and reads them back by the same constants in newConnector.
 */
package almero.connector.sas;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * Configuration classes of all the properties of the sas connector
 */
public class SasConfiguration {

    /**
     * SAS server to connect
     */
    public static final StringSourceConnectionConfigurationProperty SERVER = ConnectorBuilders.requiredStringConfig(
            UUID.fromString("cca57ce3-63ab-4424-ad59-bb2416311bff"),
            ConfigPropertyKey.of("connection.server"),
            "SAS Server");

    /**
     * Port of SAS server
     */
    public static final StringSourceConnectionConfigurationProperty PORT = ConnectorBuilders.requiredStringConfig(
            UUID.fromString("ada11aff-432a-4d6d-be55-2fee128877d5"),
            ConfigPropertyKey.of("connection.port"),
            "SAS Port");

    /**
     * Optional free-text search criterion, listed in the factory's Filter section next to the
     * table include and exclude patterns.
     */
    public static final StringSourceConnectionConfigurationProperty FILTER_SEARCH = ConnectorBuilders.stringConfig(
            UUID.fromString("2148385d-f07e-45fe-ac28-0f78025873dc"),
            ConfigPropertyKey.of("filter.search"),
            "Filter Search Criteria");

    /**
     * Table include and exclude patterns are optional, so a configuration that leaves them out is
     * still valid.
     */
    public static final StringSourceConnectionConfigurationProperty FILTER_TABLE_INCLUDES = ConnectorBuilders.stringConfig(
            UUID.fromString("cd7ee9df-d6a9-49d3-b9fd-beea2ce73b50"),
            ConfigPropertyKey.of("filter.table_name.includes"),
            "Filter Tables Includes");

    public static final StringSourceConnectionConfigurationProperty FILTER_TABLE_EXCLUDES = ConnectorBuilders.stringConfig(
            UUID.fromString("8cf5450a-6bab-4ea0-a61e-6c873f005467"),
            ConfigPropertyKey.of("filter.table_name.excludes"),
            "Filter Tables Excludes");

    /**
     * Job name include and exclude patterns, optional like the other filter entries.
     */
    public static final StringSourceConnectionConfigurationProperty FILTER_JOB_INCLUDES = ConnectorBuilders.stringConfig(
            UUID.fromString("adb67d0f-4709-4c07-a76c-13c8d2ef101e"),
            ConfigPropertyKey.of("filter.job_name.includes"),
            "Filter Jobs Includes");

    public static final StringSourceConnectionConfigurationProperty FILTER_JOB_EXCLUDES = ConnectorBuilders.stringConfig(
            UUID.fromString("bbd130ec-2afa-410b-a96e-6df470834518"),
            ConfigPropertyKey.of("filter.job_name.excludes"),
            "Filter Jobs Excludes");

}
