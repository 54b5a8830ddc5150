/*
 * Supplies picocli's version text from the package's manifest Implementation-Version attribute.
 */
package almero.connector.util;

import picocli.CommandLine;

public class VersionProvider implements CommandLine.IVersionProvider {
    public String[] getVersion() {
        String version = this.getClass().getPackage().getImplementationVersion();
        // Null when no loaded manifest carries that attribute, such as when running unpackaged
        // classes.
        if (version == null || version.isEmpty()) {
            version = "No version found";
        }
        return new String[]{version};
    }
}
