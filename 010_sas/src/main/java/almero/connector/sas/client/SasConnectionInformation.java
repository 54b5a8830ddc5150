package almero.connector.sas.client;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * All connection information for connecting SAS Connector to SAS Metadata Server.
 */
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface SasConnectionInformation {

        /**
         * @return the server name
         */
        @NotNull
        String getServer();

        /**
         * @return the server port
         */
        @NotNull
        String getPort();

        /**
         * @return the server user name
         */
        @NotNull
        String getUsername();

        /**
         * @return the user password
         */
        @NotNull
        String getPassword();

        /**
         * @return the pattern filter for datasets
         */
        @NotNull
        PatternFilter getPatternFilter();
}
