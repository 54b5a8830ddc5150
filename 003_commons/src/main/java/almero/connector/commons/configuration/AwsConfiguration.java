/*
 * Declares the connection properties for reaching AWS: an endpoint, static credentials, a profile
 * and a region. Each property pairs a fixed UUID with a dotted configuration key and a display
 * label, all built through ConnectorBuilders.
 */
package almero.connector.commons.configuration;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * Connection properties of an AWS account.
 */
public class AwsConfiguration {
    /** Endpoint URL replacing the AWS default one. */
    public static final StringSourceConnectionConfigurationProperty AWS_URL =
            ConnectorBuilders.stringConfig(UUID.fromString("77c40f82-e468-4ceb-9af4-4dd441e53e6b"),
                    ConfigPropertyKey.of("connection.aws.url"), "AWS Endpoint URL");

    /**
     * Used together with AWS_SECRET_KEY. The Glue tests set both, and an access key the server
     * does not know makes the listings fail.
     */
    public static final StringSourceConnectionConfigurationProperty AWS_ACCESS_KEY =
            ConnectorBuilders.stringConfig(UUID.fromString("0d8fb310-a703-4b34-a70d-8f54ee8c0b62"),
                    ConfigPropertyKey.of("connection.aws.access_key"), "AWS Access Key ID");

    /**
     * Declared as a password property, unlike the access key, which is a plain string.
     */
    public static final PasswordSourceConnectionConfigurationProperty AWS_SECRET_KEY =
            ConnectorBuilders.passwordConfig(UUID.fromString("18138abe-1fce-4281-a92f-5184d7a340b7"),
                    ConfigPropertyKey.of("connection.aws.secret_key"), "AWS Secret Access Key");

    /**
     * Another way to supply credentials besides the two keys above; nothing here checks that only
     * one way is used.
     */
    public static final StringSourceConnectionConfigurationProperty AWS_PROFILE =
            ConnectorBuilders.stringConfig(UUID.fromString("9aa83dcd-c9dd-45e7-a1fd-382162c1af95"),
                    ConfigPropertyKey.of("connection.aws.profile"), "AWS Profile");

    /**
     * The Glue tests set eu-west-1 here, and single-account inventory paths then start with
     * /eu-west-1.
     */
    public static final StringSourceConnectionConfigurationProperty AWS_REGION =
            ConnectorBuilders.stringConfig(UUID.fromString("c6f49288-aa3e-454b-8248-86913ee54391"),
                    ConfigPropertyKey.of("connection.aws.region"), "AWS Region");
}
