/*
 * Works out which cloud flavour a workspace URL belongs to by trying each constant's regex in
 * declaration order. The first constant that matches then supplies its capture groups, which give
 * the scheme-and-host prefix and an optional "o" workspace number. That constant's job URL
 * template is filled from those groups. The static helpers return null when no constant matches.
 */
package almero.connector.databricks.commons.urlparsing;

import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum UrlProvider {

    AWS(buildRegex("cloud\\.databricks"),
            "${domain}/jobs/${jobId}${workspaceParam}"),
    AZURE(buildRegex("azuredatabricks"),
            "${domain}/${workspaceParam}#job/${jobId}"),
    GCP(buildRegex("gcp\\.databricks"),
            "${domain}/${workspaceParam}#job/${jobId}"),
    UNKNOWN("([a-zA-Z]+:\\/\\/[^/^?]+)", "${domain}/jobs/${jobId}${workspaceParam}")
    ;

    private final String urlRegex;
    private final String jobUrlFormat;

    UrlProvider(String urlRegex, String jobUrlFormat) {
        this.urlRegex = urlRegex;
        this.jobUrlFormat = jobUrlFormat;
    }

    @Nullable
    public static UrlProvider parse(String url) {
        // find() accepts a match anywhere in the text, so declaration order decides the winner:
        // the specific clouds are tried before the catch-all UNKNOWN.
        return Stream.of(values())
                .filter(value -> value.matches(url))
                .findFirst()
                .orElse(null);
    }

    @NotNull
    private static String buildRegex(String domain) {
        return "(https:\\/\\/[a-zA-Z0-9\\-\\.]+\\." + domain + "\\.[a-zA-Z]+)(\\/?\\?((?!o=)[^&]+&)*(o=([0-9]+))?)?";
    }

    @Nullable
    public static String getDomain(String url) {
        return Optional.ofNullable(parse(url))
                .map(p -> p.domain(url))
                .orElse(null);
    }

    @Nullable
    public static String getWorkspaceId(String url) {
        return Optional.ofNullable(parse(url))
                .map(p -> p.workspaceId(url))
                .orElse(null);
    }

    @Nullable
    public static String constructJobUrl(String url, String jobId) {
        return Optional.ofNullable(parse(url))
                .map(p -> p.jobUrl(url, jobId))
                .orElse(null);
    }

    public boolean matches(String url) {
        return getMatcher(url).find();
    }

    public Matcher getMatcher(String url) {
        // Compiles the pattern afresh on each call, and every call returns a new matcher that has
        // not yet run.
        return Pattern.compile(urlRegex).matcher(url);
    }

    private String domain(String url) {
        var group = getGroup(url, 1);
        return Optional.ofNullable(group).orElse("");
    }

    @Nullable
    private String workspaceId(String url) {
        return getGroup(url, 5);
    }

    @Nullable
    private String getGroup(String url, int group) {
        return Optional.of(getMatcher(url))
                .filter(Matcher::find)
                .filter(matcher -> matcher.groupCount() >= group)
                .map(matcher -> matcher.group(group))
                .orElse(null);
    }

    private String jobUrl(String url, String jobId) {
        var domain = this.domain(url);
        var workspaceParam = Optional.ofNullable(this.workspaceId(url))
                .map(id -> "?o=" + id)
                .orElse("");

        var params = Map.of("domain", domain, "workspaceParam", workspaceParam, "jobId", jobId);
        var jobUrl = jobUrlFormat;

        for(var entry: params.entrySet()) {
            jobUrl = jobUrl.replace("${" + entry.getKey() + "}", entry.getValue());
        }
        return jobUrl;
    }
}
