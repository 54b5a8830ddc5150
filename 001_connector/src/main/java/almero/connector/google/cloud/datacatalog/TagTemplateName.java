package almero.connector.google.cloud.datacatalog;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * java representation of a Google Data Catalog TagTemplate unique identifier.
 *
 * <p>Full name example:
 * "//datacatalog.googleapis.com/projects/{project}/locations/{location}/tagTemplates/{tag-template}"
 *
 * <p>Relative name example:
 * "projects/{project}/locations/{location}/tagTemplates/{tag-template}"
 */
public class TagTemplateName {

    /**
     * Each segment excludes "/", and matches() must match the whole input, so extra path segments
     * or a trailing slash cause a null result.
     */
    private static final Pattern FULL_NAME_PATTERN =
            Pattern.compile(
                    "//datacatalog\\.googleapis\\.com/projects/(?<project>[^/]+)/locations/(?<location>[^/]+)/tagTemplates/(?<tagTemplate>[^/]+)");

    /**
     * Unanchored prefixes are not accepted, because matches() needs the whole string to fit this
     * pattern.
     */
    private static final Pattern RELATIVE_NAME_PATTERN =
            Pattern.compile(
                    "projects/(?<project>[^/]+)/locations/(?<location>[^/]+)/tagTemplates/(?<tagTemplate>[^/]+)");

    private final String project;
    private final String location;
    private final String tagTemplate;

    /**
     * The constructor takes the values as given; only the Builder checks that they are not null.
     */
    public TagTemplateName(String project, String location, String tagTemplate) {
        this.project = project;
        this.location = location;
        this.tagTemplate = tagTemplate;
    }

    /**
     * Parses this TagTemplateName from its full name.
     * Such full names looks like the following:
     * "//datacatalog.googleapis.com/projects/{project}/locations/{location}/tagTemplates/{tag-template}"
     *
     * @param fullName TagTemplate full name
     * @return this TagTemplateName or {@code null} if the string couldn't be parsed.
     */
    @Nullable
    public static TagTemplateName ofFullName(String fullName) {
        final Matcher matcher = FULL_NAME_PATTERN.matcher(fullName);
        if (matcher.matches()) {
            // The three groups always match at least one character, so build() cannot fail here.
            return TagTemplateName.builder()
                    .project(matcher.group("project"))
                    .location(matcher.group("location"))
                    .tagTemplate(matcher.group("tagTemplate"))
                    .build();
        }
        return null;
    }

    /**
     * Parses this TagTemplateName from its relative name.
     * Such relative names looks like the following:
     * "projects/{project}/locations/{location}/tagTemplates/{tag-template}"
     *
     * @param relativeName TagTemplate relative name
     * @return this TagTemplateName or {@code null} if the string couldn't be parsed.
     */
    @Nullable
    public static TagTemplateName ofRelativeName(String relativeName) {
        final Matcher matcher = RELATIVE_NAME_PATTERN.matcher(relativeName);
        if (matcher.matches()) {
            return TagTemplateName.builder()
                    .project(matcher.group("project"))
                    .location(matcher.group("location"))
                    .tagTemplate(matcher.group("tagTemplate"))
                    .build();
        }
        return null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getFullName() {
        // Segments are inserted without escaping. A round trip through ofFullName works only when
        // no part contains "/".
        return String.format("//datacatalog.googleapis.com/projects/%1$s/locations/%2$s/tagTemplates/%3$s", project, location, tagTemplate);
    }

    public String getRelativeName() {
        // Produces the same form that ofRelativeName accepts, built from the same three segments.
        return String.format("projects/%1$s/locations/%2$s/tagTemplates/%3$s", project, location, tagTemplate);
    }

    public String getProject() {
        return project;
    }

    public String getLocation() {
        return location;
    }

    public String getTagTemplate() {
        return tagTemplate;
    }

    public static class Builder {
        private String project;
        private String location;
        private String tagTemplate;

        public Builder project(String project) {
            this.project = project;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder tagTemplate(String tagTemplate) {
            this.tagTemplate = tagTemplate;
            return this;
        }

        /**
         * Throws NullPointerException naming the first part that was not set.
         */
        public TagTemplateName build() {
            return new TagTemplateName(
                    Objects.requireNonNull(this.project, "project"),
                    Objects.requireNonNull(this.location, "location"),
                    Objects.requireNonNull(this.tagTemplate, "tagTemplate")
            );
        }
    }
}
