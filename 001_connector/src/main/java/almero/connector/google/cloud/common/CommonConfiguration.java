/*
 * Declares the connection properties shared by the Google Cloud connectors: the organisation,
 * project and location scope ids, the service-account JSON key, and the quota and retry tuning
 * values. Each property has a fixed UUID, a configuration key and a display label. Only JSON_KEY
 * is built with requiredPasswordConfig; the other properties are plain string or number
 * properties. The UUIDs and keys identify stored values, so changing either one detaches the
 * existing configurations that use it.
 */
package almero.connector.google.cloud.common;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class CommonConfiguration {
    /**
     * Stored as one raw string; GoogleCloudConfig.Builder can split such a string into a list with
     * Configs.readList.
     */
    public static final StringSourceConnectionConfigurationProperty ORGANISATION_ID =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("a6aa8a57-8578-48bd-8599-779c575d7f24"),
                    ConfigPropertyKey.of("scope.organisation_id"),
                    "Organisation Id"
            );

    public static final StringSourceConnectionConfigurationProperty PROJECT_ID =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("e9254d2e-4987-4d49-9260-5bfaa2e11e74"),
                    ConfigPropertyKey.of("scope.project_id"),
                    "Project Id"
            );

    public static final StringSourceConnectionConfigurationProperty LOCATION_ID =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("0265e256-200a-4d1b-a66a-928080d32333"),
                    ConfigPropertyKey.of("scope.location_id"),
                    "Location Id"
            );

    /**
     * Holds either the key JSON or a file: URL, which are the two forms GoogleCloudHelper accepts.
     * Being a password property, it is handled as a secret rather than plain text.
     */
    public static final PasswordSourceConnectionConfigurationProperty JSON_KEY =
            ConnectorBuilders.requiredPasswordConfig(
                    UUID.fromString("ea1491d2-74db-4534-8491-7e2911da92ee"),
                    ConfigPropertyKey.of("connection.json_key"),
                    "JsonKey"
            );

    /**
     * Read by GoogleRepositoryConfig.of into getMaxRetries, truncated to an int. When unset, the
     * default of 10 applies.
     */
    public static final NumberSourceConnectionConfigurationProperty MAX_RETRIES_CONF =
            ConnectorBuilders.numberConfig(
                    UUID.fromString("b5c2f8bf-6b29-4ad1-8f11-07b48e47656f"),
                    ConfigPropertyKey.of("quota.max_retry"),
                    "Max retries when a Quota failure is meet"
            );

    /**
     * Becomes quotaTimeoutMinutes, which is how long each Quota.consume call in GoogleApiQuota may
     * wait. When unset, the default is 10 minutes.
     */
    public static final NumberSourceConnectionConfigurationProperty QUOTA_TIMEOUT_MIN_CONF =
            ConnectorBuilders.numberConfig(
                    UUID.fromString("757f1950-d47e-4aef-8fba-02e1f0e74149"),
                    ConfigPropertyKey.of("quota.timeout_minute"),
                    "Full Timeout of a query in minutes"
            );

    /**
     * When unset, GoogleRepositoryConfig.of uses the default that its caller supplies, because
     * this quota has no built-in default.
     */
    public static final NumberSourceConnectionConfigurationProperty QUOTA_READ_PER_MIN_CONF =
            ConnectorBuilders.numberConfig(
                    UUID.fromString("076f82ae-983e-49ec-9650-3f37d22bc8f6"),
                    ConfigPropertyKey.of("quota.read_per_minute"),
                    "Read per minute quota"
            );

    /**
     * When unset, searchPerMinuteQuota defaults to 180.
     */
    public static final NumberSourceConnectionConfigurationProperty QUOTA_SEARCH_PER_MIN_CONF =
            ConnectorBuilders.numberConfig(
                    UUID.fromString("4f406d35-8083-45bb-9b00-6180c4b93c16"),
                    ConfigPropertyKey.of("quota.search_per_user_per_minute"),
                    "Search per user per minute quota"
            );
}
