/*
 * Wraps the server's REST API in one method per endpoint, all funnelled through call. Call adds
 * the JSON Accept header, the session token and an optional project header, turns any status of
 * 400 or more into an Http*Exception subtype, and otherwise hands the response to a reader that
 * deserializes JSON. The only mutable state is authToken: it is set by login, and until then calls
 * go out without a token header, so login has to run first. URLs are built by api from the server
 * URL's path segments. Searches are paged by fetchSize, by the caller for search and in a loop
 * inside metadataSearch.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.microstrategy.MicroStrategyAuthenticationException;

/**
 * Client of the MicroStrategy Library REST API. {@link #login} opens a session: its token is sent
 * in the X-MSTR-AuthToken header of every later call, and the HTTP client keeps the session
 * cookie. Project-scoped calls name their project in the X-MSTR-ProjectID header.
 */
public final class MicroStrategyRestApi {

    private static final SimpleLogger log = SimpleLogger.of(MicroStrategyRestApi.class);

    private static final String AUTH_TOKEN_HEADER = "X-MSTR-AuthToken";
    private static final String PROJECT_ID_HEADER = "X-MSTR-ProjectID";

    @NotNull
    private final CloseableHttpClient httpClient;
    @NotNull
    private final URI serverUrl;
    @NotNull
    private final URI appBaseUri;
    @NotNull
    private final MsAuthInfo authInfo;
    /**
     * The limit sent with search and with each metadata search page.
     */
    private final int fetchSize;

    /**
     * Null until a successful login. It is volatile so that a token stored by login on one thread
     * is seen by calls made on other threads.
     */
    private volatile String authToken;

    private MicroStrategyRestApi(CloseableHttpClient httpClient, URI serverUrl, URI appBaseUri, MsAuthInfo authInfo, int fetchSize) {
        this.httpClient = httpClient;
        this.serverUrl = serverUrl;
        this.appBaseUri = appBaseUri;
        this.authInfo = authInfo;
        this.fetchSize = fetchSize;
    }

    /**
     * @param serverUrl the Library URL the API lives under ({@code <serverUrl>/api/...})
     * @param appUrl    the Library URL the dossier links point to ({@code <appUrl>/app/<projectId>/<dossierId>})
     * @param fetchSize the page size of the searches
     */
    public static MicroStrategyRestApi of(CloseableHttpClient httpClient, URI serverUrl, URI appUrl, MsAuthInfo authInfo, int fetchSize) {
        // The app URL's path gets "app" plus an empty segment, so "/Library/" becomes
        // "/Library/app/". The trailing slash lets links resolve beneath it instead of replacing
        // its last segment.
        final URI appBaseUri = uri(new URIBuilder(appUrl).setPathSegments(segments(appUrl, "app", "")));
        return new MicroStrategyRestApi(httpClient, serverUrl, appBaseUri, authInfo, fetchSize);
    }

    /** The base the dossier and page links are resolved against; it ends with a slash. */
    public URI getAppBaseUri() {
        return appBaseUri;
    }

    /**
     * Opens a session with the configured login mode and credentials.
     *
     * @throws MicroStrategyAuthenticationException when the server refuses the credentials or
     *                                              returns no token
     */
    public void login(TracingContext ctx) {
        final HttpPost post = new HttpPost(uri(api("auth", "login")));
        post.setEntity(JsonMapper.of().writeAsEntity(ImmutableMsAuthRequest.builder()
            .loginMode(authInfo.getLoginMode().getApiValue())
            .username(authInfo.getUser())
            .password(authInfo.getPassword())
            .build()));
        final String token;
        try {
            // Runs without a project header. The token is read from the response header, not from
            // the body, and if a token is already held it is still sent with this request.
            token = call(ctx, post, null, response -> {
                final Header header = response.getFirstHeader(AUTH_TOKEN_HEADER);
                return header != null ? header.getValue() : null;
            });
        } catch (final HttpUnauthorizedException e) {
            throw new MicroStrategyAuthenticationException("MicroStrategy refused the login of " + authInfo.displayUser(), e);
        }
        // Covers both a missing header and an empty value.
        if (token == null || token.isEmpty()) {
            throw new MicroStrategyAuthenticationException("MicroStrategy returned no session token for " + authInfo.displayUser());
        }
        // Stored only after both checks pass, so a failed login keeps whatever token was held
        // before.
        authToken = token;
        log.entry("microstrategy_login_success")
            .context(ctx)
            .with("user", authInfo.displayUser())
            .info();
    }

    public List<MsProjectInfo> listProject(TracingContext ctx) {
        return get(ctx, null, api("projects"), new TypeReference<List<MsProjectInfo>>() {});
    }

    /**
     * One page of the objects of the given type in every project, with their ancestor folders.
     */
    public MsSearchResult search(TracingContext ctx, MsObjectType type, int offset) {
        // The caller chooses the offset and pages on its own; each call returns at most fetchSize
        // results.
        return get(ctx, null, api("searches", "results")
                .addParameter("type", String.valueOf(type.getApiValue()))
                .addParameter("getAncestors", "true")
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(fetchSize)),
            MsSearchResult.class);
    }

    /**
     * @throws HttpConflictException with the ERR010 code when the dossier has prompts to answer
     */
    public MsDossierTreeDefinition dossierDefinition(TracingContext ctx, String projectId, String dossierId) {
        return get(ctx, projectId, api("v2", "dossiers", dossierId, "definition"), MsDossierTreeDefinition.class);
    }

    /** Creates an instance of the document and returns its id. */
    public String createDocumentInstance(TracingContext ctx, String projectId, String dossierId) {
        final HttpPost post = new HttpPost(uri(api("documents", dossierId, "instances")));
        // The instance is created with an empty JSON object "{}" as its body.
        post.setEntity(JsonMapper.of().writeAsEntity(JsonMapper.of().getMapper().createObjectNode()));
        final MsInstance instance = call(ctx, post, projectId, json(MsInstance.class));
        return instance.getMid();
    }

    public List<MsPrompt> loadInstancePrompts(TracingContext ctx, String projectId, String dossierId, String instanceId) {
        return get(ctx, projectId, api("documents", dossierId, "instances", instanceId, "prompts"), new TypeReference<List<MsPrompt>>() {});
    }

    /** The first {@code limit} elements the prompt can be answered with. */
    public List<MsElement> listInstancePromptElements(TracingContext ctx, String projectId, String dossierId, String instanceId, String promptId, int limit) {
        // The offset is fixed at 0, so only the first page of up to limit elements is ever read.
        return get(ctx, projectId, api("documents", dossierId, "instances", instanceId, "prompts", promptId, "elements")
                .addParameter("offset", "0")
                .addParameter("limit", String.valueOf(limit)),
            MsElementList.class).getElements();
    }

    /** The first {@code limit} objects the prompt can be answered with. */
    public List<MsObject> listInstancePromptObjects(TracingContext ctx, String projectId, String dossierId, String instanceId, String promptId, int limit) {
        return get(ctx, projectId, api("documents", dossierId, "instances", instanceId, "prompts", promptId, "objects")
                .addParameter("offset", "0")
                .addParameter("limit", String.valueOf(limit)),
            MsObjectList.class).getObjects();
    }

    public void answerInstancePrompts(TracingContext ctx, String projectId, String dossierId, String instanceId, MsPrompts prompts) {
        final HttpPut put = new HttpPut(uri(api("documents", dossierId, "instances", instanceId, "prompts", "answers")));
        put.setEntity(JsonMapper.of().writeAsEntity(prompts));
        // The reader ignores the body, but an error status still throws from call.
        call(ctx, put, projectId, response -> null);
    }

    public MsDossierTreeDefinition dossierInstanceDefinition(TracingContext ctx, String projectId, String dossierId, String instanceId) {
        return get(ctx, projectId, api("v2", "dossiers", dossierId, "instances", instanceId, "definition"), MsDossierTreeDefinition.class);
    }

    public MsDossier fetchObject(TracingContext ctx, String projectId, String objectId, MsObjectType type) {
        return get(ctx, projectId, api("objects", objectId).addParameter("type", String.valueOf(type.getApiValue())), MsDossier.class);
    }

    public MsUser fetchUser(TracingContext ctx, String userId) {
        return get(ctx, null, api("users", userId), MsUser.class);
    }

    /**
     * The objects of the result types that the given object uses, searched in its project.
     */
    public List<MsItemInfo> metadataSearchesUsedBy(TracingContext ctx, String projectId, DssXmlType objectType, String objectId, DssXmlType... resultTypes) {
        return metadataSearch(ctx, projectId, MsMetadataSearchDirection.USED_BY, objectType, objectId, resultTypes);
    }

    /**
     * Runs the search, then reads its results page by page until all of them are read.
     */
    private List<MsItemInfo> metadataSearch(TracingContext ctx, String projectId, MsMetadataSearchDirection direction, DssXmlType objectType, String objectId, DssXmlType... resultTypes) {
        // The direction parameter carries the object id and the numeric type joined by ";". The
        // domain limits the search to the project named in the header.
        final URIBuilder searchUri = api("metadataSearches", "results")
            .addParameter(direction.getParameterName(), objectId + ";" + objectType.getValue())
            .addParameter("domain", String.valueOf(DssXmlSearchDomain.Project.getValue()));
        // Each result type adds its own repeated "type" parameter; with no result types, none is
        // sent.
        Arrays.stream(resultTypes).forEach(t -> searchUri.addParameter("type", String.valueOf(t.getValue())));
        // The POST only creates the search, and its answer supplies the id and total count that
        // the page reads below use.
        final MsMetadataSearchResponse search = call(ctx, new HttpPost(uri(searchUri)), projectId, json(MsMetadataSearchResponse.class));

        final List<MsItemInfo> result = new ArrayList<>(search.getTotalItems());
        // The offset is the number of items read so far. With a total of 25 and a fetchSize of 10,
        // pages are read at 0, 10 and 20. An empty page ends the loop early, so a total larger
        // than what the server serves returns a shorter list instead of looping forever.
        while (result.size() < search.getTotalItems()) {
            final List<MsItemInfo> page = get(ctx, projectId, api("metadataSearches", "results")
                    .addParameter("searchId", search.getId())
                    .addParameter("offset", String.valueOf(result.size()))
                    .addParameter("limit", String.valueOf(fetchSize)),
                new TypeReference<List<MsItemInfo>>() {});
            if (page.isEmpty()) {
                break;
            }
            result.addAll(page);
        }
        return result;
    }

    public MsCubeInfo cubeDefinition(TracingContext ctx, String projectId, String cubeId) {
        return get(ctx, projectId, api("v2", "cubes", cubeId), MsCubeInfo.class);
    }

    public MsMetricDefinition fetchMetricDefinition(TracingContext ctx, String projectId, String metricId) {
        return get(ctx, projectId, api("model", "metrics", metricId), MsMetricDefinition.class);
    }

    /** The attribute of the schema, empty when the project has none of that id. */
    public Optional<MsAttribute> fetchAttribute(TracingContext ctx, String projectId, String attributeId) {
        // Only a 404 becomes empty; every other error status still throws.
        try {
            return Optional.of(get(ctx, projectId, api("model", "attributes", attributeId), MsAttribute.class));
        } catch (final HttpNotFoundException e) {
            return Optional.empty();
        }
    }

    public MsTable fetchTable(TracingContext ctx, String projectId, String tableId) {
        return get(ctx, projectId, api("model", "tables", tableId), MsTable.class);
    }

    public MsDatasource fetchDatasource(TracingContext ctx, String projectId, String datasourceId) {
        return get(ctx, projectId, api("datasources", datasourceId), MsDatasource.class);
    }

    /** The database connection, null when the server has none of that id. */
    @Nullable
    public MsConnection fetchConnection(TracingContext ctx, String projectId, String connectionId) {
        // As with fetchAttribute, only a 404 is turned into null.
        try {
            return get(ctx, projectId, api("datasources", "connections", connectionId), MsConnection.class);
        } catch (final HttpNotFoundException e) {
            return null;
        }
    }

    /**
     * The Class overload serves plain types; the TypeReference overload below keeps the element
     * type of generic lists, which a Class cannot carry.
     */
    private <T> T get(TracingContext ctx, @Nullable String projectId, URIBuilder uri, Class<T> klass) {
        return call(ctx, new HttpGet(uri(uri)), projectId, json(JsonMapper.of().constructType(klass)));
    }

    private <T> T get(TracingContext ctx, @Nullable String projectId, URIBuilder uri, TypeReference<T> typeRef) {
        return call(ctx, new HttpGet(uri(uri)), projectId, json(JsonMapper.of().constructType(typeRef)));
    }

    /**
     * Used by the POST calls, which need a reader but do not go through get.
     */
    private static <T> ResponseReader<T> json(Class<T> klass) {
        return json(JsonMapper.of().constructType(klass));
    }

    private static <T> ResponseReader<T> json(JavaType type) {
        // The whole response entity is deserialized into the given type; a read or parse failure
        // surfaces as an IOException, which call maps.
        return response -> JsonMapper.of().readEntity(response.getEntity(), type);
    }

    /**
     * Sends the request with the session token and the project header, maps an error status onto
     * the Http*Exception classes and reads a successful answer with the reader.
     */
    private <T> T call(TracingContext ctx, HttpRequestBase request, @Nullable String projectId, ResponseReader<T> reader) {
        // setHeader replaces any earlier value, so a request is never sent with two Accept, token
        // or project headers.
        request.setHeader("Accept", ContentType.APPLICATION_JSON.getMimeType());
        if (authToken != null) {
            request.setHeader(AUTH_TOKEN_HEADER, authToken);
        }
        if (projectId != null) {
            request.setHeader(PROJECT_ID_HEADER, projectId);
        }
        // Method plus path, without the query string; it labels the log entry and every error
        // message.
        final String what = request.getMethod() + " " + request.getURI().getPath();
        log.entry("microstrategy_api_call")
            .context(ctx)
            .with("request", what)
            .with("project_id", projectId)
            .debug();
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            final int status = response.getStatusLine().getStatusCode();
            // Only statuses from 400 upward count as errors; every lower status goes straight to
            // the reader.
            if (status >= 400) {
                final MsError error = readError(response.getEntity());
                // With an error body the message ends in its code and message, a null one printed
                // as empty; without one it ends in the reason phrase, for example "GET
                // /api/projects answered 404 Not Found".
                final String message = String.format("%s answered %d %s", what, status,
                    error != null ? Objects.toString(error.getCode(), "") + " " + Objects.toString(error.getMessage(), "") : response.getStatusLine().getReasonPhrase());
                switch (status) {
                    case 401:
                        throw new HttpUnauthorizedException(message, error);
                    case 403:
                        throw new HttpForbiddenException(message, error);
                    case 404:
                        throw new HttpNotFoundException(message, error);
                    case 409:
                        throw new HttpConflictException(message, error);
                    default:
                        // Any other 4xx raises the base HttpException, and any 5xx raises
                        // HttpServerException.
                        throw status >= 500 ? new HttpServerException(message, error) : new HttpException(message, error);
                }
            }
            return reader.read(response);
        } catch (final SocketTimeoutException | ConnectTimeoutException e) {
            throw new HttpTimeoutException(what + " timed out", e);
        } catch (final IOException e) {
            throw new MicroStrategyApiException(what + " failed: " + e.getMessage(), e);
        }
    }

    /** The MsError of an error answer, or null when its body is not one. */
    @Nullable
    private static MsError readError(@Nullable HttpEntity entity) {
        // Any failure to parse the body as an MsError drains the entity and returns null, so the
        // message falls back to the reason phrase instead of failing inside the error path.
        if (entity == null) {
            return null;
        }
        try {
            return JsonMapper.of().readEntity(entity, MsError.class);
        } catch (final IOException | RuntimeException e) {
            EntityUtils.consumeQuietly(entity);
            return null;
        }
    }

    /**
     * The segments are the server URL's path, then "api", then the given path, each set as a
     * separate segment that URIBuilder encodes. An id containing "/" therefore stays a single
     * segment; for example "/Library/" with ("auth", "login") gives "/Library/api/auth/login".
     */
    private URIBuilder api(String... path) {
        final List<String> all = new ArrayList<>();
        all.add("api");
        all.addAll(Arrays.asList(path));
        return new URIBuilder(serverUrl).setPathSegments(segments(serverUrl, all.toArray(new String[0])));
    }

    /** The path segments of the base URL (an empty last one dropped) followed by the given ones. */
    private static List<String> segments(URI base, String... path) {
        // A base path with a trailing slash parses as ["Library", ""]. Dropping that empty segment
        // avoids a double slash such as "/Library//api".
        final List<String> segments = new ArrayList<>(new URIBuilder(base).getPathSegments());
        if (!segments.isEmpty() && segments.get(segments.size() - 1).isEmpty()) {
            segments.remove(segments.size() - 1);
        }
        segments.addAll(Arrays.asList(path));
        return segments;
    }

    /**
     * URISyntaxException is wrapped in an unchecked exception so that callers building URLs need
     * no checked handling.
     */
    private static URI uri(URIBuilder builder) {
        try {
            return builder.build();
        } catch (final URISyntaxException e) {
            throw new MicroStrategyApiException("Invalid URI " + builder + ": " + e.getMessage(), e);
        }
    }

    @FunctionalInterface
    private interface ResponseReader<T> {
        T read(HttpResponse response) throws IOException;
    }
}
