/*
 * Declares the username and password connection properties that
 * BasicAuthHandler.of(PropertyValueMap) reads, and groups both into one configuration section. The
 * password uses the password property type, while the username is a plain string property.
 */
package almero.connector.commons.http.client.auth;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * HTTP Basic authentication configuration properties
 *
 */
public class BasicAuthConfiguration {
    /** Basic auth username */
    public static final StringSourceConnectionConfigurationProperty USERNAME =
            ConnectorBuilders.stringConfig(UUID.fromString("6ed08fb0-571c-4705-8b46-7413e990a801"),
                    ConfigPropertyKey.of("connection.username"),
                    "Basic Authentication Username")
            ;

    /** Basic auth password */
    public static final PasswordSourceConnectionConfigurationProperty PASSWORD =
            ConnectorBuilders.passwordConfig(UUID.fromString("99ab45e8-ee80-4e32-8332-f593a7227517"),
                    ConfigPropertyKey.of("connection.password"),
                    "Basic Authentication Password")
            ;

    /** Section for basic auth properties */
    public static SourceSection section() {
        // The builder is called anew on each call, adding USERNAME before PASSWORD.
        return ConnectorBuilders.sourceSection("Basic Authentication")
                .property(USERNAME)
                .property(PASSWORD)
                .build();
    }
}
