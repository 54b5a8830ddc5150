/*
 * Wraps a Data Catalog client so that catalog searches, entry lookups and tag listings each pass
 * through a per-minute request quota and one shared retry loop. Search pages draw from the search
 * quota, while lookups and tag pages draw from the read quota. The two paged methods return
 * iterables whose page function rebuilds the original request with the continuation token, so each
 * page fetch is a separate quota-checked call. The repository owns the client it is given and
 * closes it in close().
 */
package almero.connector.google.cloud.datacatalog;

import com.google.api.gax.rpc.PermissionDeniedException;
import com.google.api.gax.rpc.ResourceExhaustedException;
import com.google.cloud.datacatalog.v1.DataCatalogClient;
import com.google.cloud.datacatalog.v1.Entry;
import com.google.cloud.datacatalog.v1.ListTagsRequest;
import com.google.cloud.datacatalog.v1.LookupEntryRequest;
import com.google.cloud.datacatalog.v1.SearchCatalogRequest;
import com.google.cloud.datacatalog.v1.SearchCatalogResult;
import com.google.cloud.datacatalog.v1.Tag;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import almero.connector.commons.api.quota.Quota;
import almero.connector.commons.collection.Page;
import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.collection.Token;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.google.cloud.common.GoogleApiException;
import almero.connector.google.cloud.common.GoogleApiPermissionDeniedException;
import almero.connector.google.cloud.common.GoogleRepositoryConfig;

public class DataCatalogRepository implements AutoCloseable {
    private static final SimpleLogger log = SimpleLogger.of(DataCatalogRepository.class);

    private final GoogleRepositoryConfig config;

    private final DataCatalogClient client;
    /**
     * Fixed one-minute windows sized from config: searchPerMinute limits searchCatalog pages, and
     * readPerMinute limits lookupEntry calls and listTags pages.
     */
    private final Quota readPerMinute;
    private final Quota searchPerMinute;

    public DataCatalogRepository(DataCatalogClient client, GoogleRepositoryConfig config) {
        this.client = client;
        this.config = config;
        readPerMinute = Quota.fixedWindow("Read requests per minute per user", ChronoUnit.MINUTES,
                config.getReadPerMinuteQuota());
        searchPerMinute = Quota.fixedWindow("Search catalog requests per minute per user", ChronoUnit.MINUTES,
                config.getSearchPerMinuteQuota());

    }

    @Override
    public void close() {
        // Closes the client passed to the constructor, so no other holder of that client can keep
        // using it afterwards.
        client.close();
    }

    public PaginatedIterable<String, SearchCatalogResult> search(TracingContext ctx,
                                                                 SearchCatalogRequest.Scope scope,
                                                                 String query) {

        // Built once with scope, query and page size; later pages copy it and only add the page
        // token, so every page keeps the same criteria.
        SearchCatalogRequest request = SearchCatalogRequest.newBuilder()
                .setScope(scope)
                .setQuery(query)
                .setPageSize(config.getPageSize())
                .build();

        return PaginatedIterable.of(token -> {
            SearchCatalogRequest pageRequest = token.isFirst()
                    ? request
                    : SearchCatalogRequest.newBuilder(request).setPageToken(token.getValue()).build();

            DataCatalogClient.SearchCatalogPage pageResult = callWithQuota(ctx, "google_data_catalog_search_page", searchPerMinute, () ->
                    client.searchCatalog(pageRequest).getPage()
            );

            // The page's values are copied into a list so the item count can be logged and the
            // list handed to Page.
            List<SearchCatalogResult> page = new ArrayList<>();
            pageResult.getValues().forEach(page::add);

            log.entry("google_data_catalog_search_page_content").context(ctx)
                    .with("item_count", page.size())
                    .with("has_next", pageResult.hasNextPage())
                    .with("next_token", pageResult.getNextPageToken())
                    .debug();

            // When the response has a next page, its token becomes the continuation token;
            // otherwise Page.last marks this as the final page.
            return pageResult.hasNextPage()
                    ? Page.of(page, Token.next(pageResult.getNextPageToken()))
                    : Page.last(page);
        });
    }

    public Entry lookupEntry(TracingContext ctx, String resourceName) {
        LookupEntryRequest lookupEntryRequest = LookupEntryRequest.newBuilder()
                .setLinkedResource(resourceName).build();
        // Finds the catalog entry for a linked resource name, taking one unit from the read quota
        // per attempt.
        return callWithQuota(ctx, "google_data_catalog_lookup_entry", readPerMinute, () -> client.lookupEntry(lookupEntryRequest));
    }

    public PaginatedIterable<String, Tag> listTags(TracingContext ctx, String parent) {
        ListTagsRequest request = ListTagsRequest.newBuilder().setParent(parent)
                .setPageSize(config.getPageSize())
                .build();

        return PaginatedIterable.of(token -> {
            ListTagsRequest pageRequest = token.isFirst()
                    ? request
                    : ListTagsRequest.newBuilder(request).setPageToken(token.getValue()).build();

            // Tag pages share the read quota with lookupEntry.
            DataCatalogClient.ListTagsPage pageResult = callWithQuota(ctx, "google_data_catalog_list_tag", readPerMinute, () ->
                    client.listTags(pageRequest).getPage()
            );

            List<Tag> page = new ArrayList<>();
            pageResult.getValues().forEach(page::add);

            return pageResult.hasNextPage()
                    ? Page.of(page, pageResult.getNextPageToken())
                    : Page.last(page);
        });
    }


    // Runs the call under the quota, retrying when the API reports resource exhaustion.
    private <T> T callWithQuota(TracingContext ctx, String callName, Quota quota, Supplier<T> caller) {
        int retryCount = 0;

        // Loops while retryCount <= maxRetries, so up to maxRetries + 1 attempts are made; with
        // maxRetries 2 the attempts run at counts 0, 1 and 2, and a third
        // ResourceExhaustedException falls through to the too-many-retries exception.
        while (retryCount <= config.getMaxRetries()) {

            // Each attempt, retries included, first takes a quota unit, waiting up to
            // quotaTimeoutMinutes; if none frees up in time the call fails without retrying, and
            // because this throw sits outside the try it is not rewrapped by the catches below.
            if (!quota.consume(config.quotaTimeoutMinutes(), TimeUnit.MINUTES)) {
                throw log.entry(callName + "_quota_exhausted").context(ctx)
                        .with("timeout_minutes", config.quotaTimeoutMinutes())
                        .exception(GoogleApiException::new);
            }

            try {
                log.entry(callName + "_call").context(ctx).debug();

                long startTime = System.nanoTime();

                T result = caller.get();

                log.entry(callName + "_success").context(ctx).startTimeNanos(startTime).info();

                return result;
            } catch (ResourceExhaustedException ree) {
                // Reports the server's exhaustion to the quota before the next attempt, which
                // again goes through consume.
                quota.exhausted();
                log.entry(callName + "_resource_exhausted").context(ctx).veryQuiet().warn(ree);
                retryCount++;
            } catch (PermissionDeniedException e) {
                // Permission errors are not retried and get their own exception type; this catch
                // must stay above the Throwable catch to keep that type.
                throw log.entry(callName + "_permission_denied").context(ctx).exception(e, GoogleApiPermissionDeniedException::new);

            } catch (Throwable e) {
                // Any other failure ends the call at once, wrapped in GoogleApiException.
                throw log.entry(callName + "_failure").context(ctx).exception(e, GoogleApiException::new);

            }
        }

        throw log.entry(callName + "_too_many_retries").context(ctx)
                .with("max_retries", config.getMaxRetries())
                .exception(GoogleApiException::new);
    }

}
