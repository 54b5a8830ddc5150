/*
 * Declares three string connection properties for the Glue connector, each with a fixed UUID and a
 * config key: a session token, a multi-account switch and the account list. The factory reads the
 * switch with Boolean.parseBoolean and splits the list into whitespace-separated entries of two
 * colon-separated parts.
 */
package almero.connector.aws.glue.datacatalog;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class GlueDataCatalogConfiguration {

    public static final StringSourceConnectionConfigurationProperty AWS_SESSION_TOKEN = ConnectorBuilders.stringConfig(
        UUID.fromString("8e17c63a-6cee-4c45-98a1-633855b68d85"),
        ConfigPropertyKey.of("connection.aws.session_token"),
        "AWS Session Token"
    );
    public static final StringSourceConnectionConfigurationProperty MULTI_ACCOUNT = ConnectorBuilders.stringConfig(
        UUID.fromString("95b4a0df-a2f6-49ad-9924-a5f40df7720d"),
        ConfigPropertyKey.of("connection.aws.multi_account.enabled"),
        "Multi Account Enabled"
    );
    public static final StringSourceConnectionConfigurationProperty MULTI_ACCOUNT_LIST = ConnectorBuilders.stringConfig(
        UUID.fromString("06dd4190-d95e-46ad-91fb-d3e136890262"),
        ConfigPropertyKey.of("connection.aws.multi_account.list"),
        "Multi Account List"
    );

}
