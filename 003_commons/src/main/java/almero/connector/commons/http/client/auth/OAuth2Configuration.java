/*
 * Declares the connection properties for OAuth2 client-credentials authentication and groups them
 * into two configuration sections. OAuth2AuthHandler.Builder.configuration reads OAUTH_ENDPOINT,
 * CLIENT_ID, CLIENT_SECRET and SCOPE from a PropertyValueMap. Its build() reports a configuration
 * error through RestClientConfigException when the endpoint, client ID or secret is unset, while
 * scope and resource are optional. The endpoint string must parse as a java.net.URI; otherwise
 * configuration() throws ConnectorConfigurationException naming OAUTH_ENDPOINT. SCOPE is a single
 * string split on single spaces, so "read write" becomes the list [read, write], which the handler
 * later joins back with spaces into the scope parameter of the token request.
 */
package almero.connector.commons.http.client.auth;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * OAuth2 configuration properties.
 */
public class OAuth2Configuration {
    /** OAuth2 endpoint URI (token endpoint) */
    public static final StringSourceConnectionConfigurationProperty OAUTH_ENDPOINT =
            ConnectorBuilders.stringConfig(UUID.fromString("a3eb85d8-2407-4096-8342-6aef6717d180"),
                    ConfigPropertyKey.of("connection.oauth.endpoint"),
                    "OAuth2 endpoint URI")
            ;

    /** OAuth2 client ID */
    public static final StringSourceConnectionConfigurationProperty CLIENT_ID =
            ConnectorBuilders.stringConfig(UUID.fromString("948db93a-d365-445d-828f-229b4ffac61a"),
                    ConfigPropertyKey.of("connection.oauth.client_id"),
                    "OAuth2 Client ID")
            ;

    /** OAuth2 client secret */
    public static final PasswordSourceConnectionConfigurationProperty CLIENT_SECRET =
            ConnectorBuilders.passwordConfig(UUID.fromString("bdcdc3ca-cfc8-4f56-8c80-ca53fb75506b"),
                    ConfigPropertyKey.of("connection.oauth.client_secret"),
                    "OAuth2 Client Secret")
            ;

    /** OAuth2 token scope */
    public static final StringSourceConnectionConfigurationProperty SCOPE =
            ConnectorBuilders.stringConfig(UUID.fromString("81c0f119-760b-4cca-903a-6dca5d84f9fe"),
                    ConfigPropertyKey.of("connection.oauth.scope"),
                    "OAuth2 Scope")
            ;

    /** OAuth2 token resource */
    public static final StringSourceConnectionConfigurationProperty RESOURCE =
            ConnectorBuilders.stringConfig(UUID.fromString("10e88366-a221-4d30-99e1-2c8659b3603d"),
                    ConfigPropertyKey.of("connection.oauth.resource"),
                    "OAuth2 Resource")
            ;

    /** Section for OAuth2 configuration properties */
    public static SourceSection section() {
        // Adds four properties and leaves out RESOURCE; sectionWithResource below adds it.
        return ConnectorBuilders.sourceSection("OAuth2 Authentication")
                .property(OAUTH_ENDPOINT)
                .property(CLIENT_ID)
                .property(CLIENT_SECRET)
                .property(SCOPE)
                .build();
    }

    /** Section for OAuth2 configuration properties (with resource) */
    public static SourceSection sectionWithResource() {
        // Adds the same properties as section() plus RESOURCE. When a resource is set through
        // Builder.resource, it is sent as the resource parameter of the token POST.
        return ConnectorBuilders.sourceSection("OAuth2 Authentication")
                .property(OAUTH_ENDPOINT)
                .property(CLIENT_ID)
                .property(CLIENT_SECRET)
                .property(SCOPE)
                .property(RESOURCE)
                .build();
    }
}
