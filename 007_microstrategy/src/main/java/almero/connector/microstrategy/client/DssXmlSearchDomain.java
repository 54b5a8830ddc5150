/*
 * Maps numeric search-domain codes to named constants, each with a descriptive sentence, and back
 * again. Each constant stores its code and text, of() turns a code into a constant, and toString()
 * prints the name and the code for logs. Codes run from -1 to 5 with no gaps.
 */
package almero.connector.microstrategy.client;

import java.util.stream.Stream;

public enum DssXmlSearchDomain {

    Unknown(-1, "Specifies a search domain indicating that the type of the object is not specified or not a known value."),
    Reserved(0, "Reserved for future use."),
    Local(1, "Specifies a search domain that restricts the search on those objects and parts of the objects which are already loaded on the local object server."),
    Project(2, "Specifies a search domain that restricts the search on all of the objects in the current project, as well as in the current project's configuration."),
    Repository(3, "Specifies a search domain that restricts the search on all of the objects in the current project and configuration found in a specified repository."),
    Configuration(4, "Specifies a search domain that restricts the search on all of the objects in the current project and configuration found in a specified repository."),
    ConfigurationAndAllProjects(5, "Specifies a search domain that restricts the search on all of the objects in the current project and configuration found in a specified repository.");

    private final int value;

    private final String description;

    DssXmlSearchDomain(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches. A
     * code outside -1..5, such as 9, falls through to Unknown, which is also the match for -1, so
     * callers cannot tell the two cases apart.
     */
    public static DssXmlSearchDomain of(int value) {
        return Stream.of(values())
                .filter(t -> t.value == value)
                .findFirst()
                .orElse(Unknown);
    }

    @Override
    public String toString() {
        // Yields for example "Project (2)": the constant name and code, without the description.
        return String.format("%s (%d)", name(), getValue());
    }
}
