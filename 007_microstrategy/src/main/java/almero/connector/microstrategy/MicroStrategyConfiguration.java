/*
 * Declares the MicroStrategy connection settings as shared constants, each pairing a fixed UUID
 * with a configuration key and a display label. Settings under "connection." are built through
 * ConnectorBuilders, while the inventory, dossier category and lineage settings are built through
 * SourceConnectionConfigurationProperty factories. The class holds nothing beyond these static
 * final fields and has no methods.
 */
package almero.connector.microstrategy;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/** Microstrategy configuration properties of a connection. */
public final class MicroStrategyConfiguration {

    /**
     * The URL and the login mode are the two settings created with requiredStringConfig, while the
     * other string settings under "connection." use stringConfig.
     */
    public static final StringSourceConnectionConfigurationProperty MS_URL =
            ConnectorBuilders.requiredStringConfig(
                    UUID.fromString("ce3e511b-7622-4a4e-9900-80c618cd4f1a"),
                    ConfigPropertyKey.of("connection.url"),
                    "MicroStrategy URL");

    public static final StringSourceConnectionConfigurationProperty MS_APPLICATION_URL =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("1f88cd88-6597-44d5-b73b-e7d9b4a861f3"),
                    ConfigPropertyKey.of("connection.application_url"),
                    "MicroStrategy Application URL");

    public static final StringSourceConnectionConfigurationProperty LOGIN_MODE =
            ConnectorBuilders.requiredStringConfig(
                    UUID.fromString("f843cc9c-08fa-44bb-a7c5-0e8f734e0823"),
                    ConfigPropertyKey.of("connection.login_mode"),
                    "Login Mode");

    public static final StringSourceConnectionConfigurationProperty USERNAME =
            ConnectorBuilders.stringConfig(
                    UUID.fromString("b340b063-117d-4b55-8cd0-e97c6a63fb72"),
                    ConfigPropertyKey.of("connection.username"),
                    "Username");

    /**
     * The password is built with passwordConfig, so it gets the
     * PasswordSourceConnectionConfigurationProperty type instead of the plain string type used for
     * the username.
     */
    public static final PasswordSourceConnectionConfigurationProperty PASSWORD =
            ConnectorBuilders.passwordConfig(
                    UUID.fromString("eac1dac0-0195-4f76-ba39-ab9a90c700fc"),
                    ConfigPropertyKey.of("connection.password"),
                    "Password");

    /**
     * The timeout is declared as a number property, and the call gives it no unit or bound.
     */
    public static final NumberSourceConnectionConfigurationProperty TIMEOUT =
            ConnectorBuilders.numberConfig(
                    UUID.fromString("0cf36ba3-cca6-4a1f-97b7-1ef0c93f92e5"),
                    ConfigPropertyKey.of("connection.timeout"),
                    "Connection Timeout");

    public static final NumberSourceConnectionConfigurationProperty FETCH_PAGE_SIZE =
            SourceConnectionConfigurationProperty.number(
                    UUID.fromString("b6d15ef8-78f6-474f-a337-abd80306d52a"),
                    ConfigPropertyKey.of("inventory.fetch_page_size"),
                    "Fetch Page Size");

    /**
     * The root folder list is held as one string value under the "inventory." key group, like the
     * page size and the prompt answers.
     */
    public static final StringSourceConnectionConfigurationProperty ROOT_FOLDERS =
            SourceConnectionConfigurationProperty.string(
                    UUID.fromString("20c42f08-5fa6-4091-a97a-e9ff4c8c6c92"),
                    ConfigPropertyKey.of("inventory.root_folder_list"),
                    "Root folders list");

    /**
     * The prompt answers are a single free string, and no default value is given here.
     */
    public static final StringSourceConnectionConfigurationProperty PROMPT_ANSWERS =
            SourceConnectionConfigurationProperty.string(
                    UUID.fromString("3c86b8b0-1466-4f39-8c26-0932b455488f"),
                    ConfigPropertyKey.of("inventory.prompt_answers"),
                    "Prompt Answers");

    /**
     * This setting is held as a string property, while MicroStrategyConfig exposes the dossier
     * category level as a nullable Integer.
     */
    public static final StringSourceConnectionConfigurationProperty DOSSIER_CATEGORY_PATH_LEVEL =
            SourceConnectionConfigurationProperty.string(
                    UUID.fromString("619a1345-9d7e-4057-ae47-3abb494c51a7"),
                    ConfigPropertyKey.of("dossier_category_path_level"),
                    "Dossier Category Path Level");

    /**
     * This setting is held as a string property, while MicroStrategyConfig exposes lineage as a
     * boolean.
     */
    public static final StringSourceConnectionConfigurationProperty LINEAGE_ENABLED =
            SourceConnectionConfigurationProperty.string(
                    UUID.fromString("8bd5b6a0-a3c8-4b7a-8040-6e203e67e9ab"),
                    ConfigPropertyKey.of("lineage.enabled"),
                    "Lineage Enabled");
}
