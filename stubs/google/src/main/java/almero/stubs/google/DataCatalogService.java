// Stand-in: the Google Cloud Data Catalog API (v1, gRPC): SearchCatalog, LookupEntry, ListTags
// and GetTagTemplate.
package almero.stubs.google;

import com.google.cloud.datacatalog.v1.DataCatalogGrpc;
import com.google.cloud.datacatalog.v1.Entry;
import com.google.cloud.datacatalog.v1.GetTagTemplateRequest;
import com.google.cloud.datacatalog.v1.ListTagsRequest;
import com.google.cloud.datacatalog.v1.ListTagsResponse;
import com.google.cloud.datacatalog.v1.LookupEntryRequest;
import com.google.cloud.datacatalog.v1.SearchCatalogRequest;
import com.google.cloud.datacatalog.v1.SearchCatalogResponse;
import com.google.cloud.datacatalog.v1.SearchCatalogResult;
import com.google.cloud.datacatalog.v1.SearchResultType;
import com.google.cloud.datacatalog.v1.Tag;
import com.google.cloud.datacatalog.v1.TagTemplate;
import com.google.cloud.datacatalog.v1.TableSourceType;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static almero.stubs.google.Store.answer;
import static almero.stubs.google.Store.invalid;

final class DataCatalogService extends DataCatalogGrpc.DataCatalogImplBase {
    /** A search qualifier: {@code key=value}, {@code key:value} or {@code key=(value|value…)}. */
    private static final Pattern TERM = Pattern.compile("(\\w+)[=:]\\(?([\\w|]+)\\)?");
    /**
     * Only these two qualifiers are accepted, and any other term, free text included, is rejected
     * as unsupported. Data Catalog also searches free text and qualifiers such as name:, column:,
     * description: and tag:.
     */
    private static final Set<String> KEYS = Set.of("type", "system");

    private final Store store;

    DataCatalogService(Store store) {
        this.store = store;
    }

    /**
     * Entries and tag templates of the projects in scope (listed, or of a listed organisation)
     * that match every qualifier of the query (terms joined by spaces or AND).
     */
    @Override
    public void searchCatalog(SearchCatalogRequest request, StreamObserver<SearchCatalogResponse> observer) {
        answer(observer, () -> {
            SearchCatalogRequest.Scope scope = request.getScope();
            // Setting include_gcp_public_datasets alone is still refused here, while Data Catalog
            // accepts it as the only scope. restricted_locations is ignored.
            if (scope.getIncludeProjectIdsCount() == 0 && scope.getIncludeOrgIdsCount() == 0) {
                throw invalid("At least one of include_org_ids or include_project_ids must be set");
            }
            Set<String> projects = new HashSet<>(scope.getIncludeProjectIdsList());
            scope.getIncludeOrgIdsList().forEach(org -> projects.addAll(store.organisations.getOrDefault(org, List.of())));
            List<Map.Entry<String, Set<String>>> terms = new ArrayList<>();
            for (String term : request.getQuery().trim().split("\\s+")) {
                Matcher matcher = TERM.matcher(term);
                if (term.equals("AND")) {
                    continue;
                }
                if (!matcher.matches() || !KEYS.contains(matcher.group(1).toLowerCase(Locale.ROOT))) {
                    throw invalid("Unsupported search term: " + term);
                }
                terms.add(Map.entry(matcher.group(1).toLowerCase(Locale.ROOT),
                        Set.of(matcher.group(2).toLowerCase(Locale.ROOT).split("\\|"))));
            }

            List<SearchCatalogResult> results = new ArrayList<>();
            for (Entry entry : store.entries) {
                // a BigQuery view is a table entry whose spec says view, searched as type=view
                String type = entry.getBigqueryTableSpec().getTableSourceType() == TableSourceType.BIGQUERY_VIEW ? "view"
                        : entry.hasType() ? entry.getType().name() : entry.getUserSpecifiedType();
                String system = entry.hasIntegratedSystem() ? entry.getIntegratedSystem().name() : entry.getUserSpecifiedSystem();
                if (projects.contains(Store.projectOf(entry.getName())) && matches(terms, type, system)) {
                    SearchCatalogResult.Builder result = SearchCatalogResult.newBuilder()
                            .setSearchResultType(SearchResultType.ENTRY)
                            .setSearchResultSubtype("entry." + type.toLowerCase(Locale.ROOT))
                            .setRelativeResourceName(entry.getName())
                            .setLinkedResource(entry.getLinkedResource())
                            .setFullyQualifiedName(entry.getFullyQualifiedName())
                            .setDisplayName(entry.getDisplayName())
                            .setDescription(entry.getDescription());
                    if (entry.hasIntegratedSystem()) {
                        result.setIntegratedSystem(entry.getIntegratedSystem());
                    } else if (entry.hasUserSpecifiedSystem()) {
                        result.setUserSpecifiedSystem(entry.getUserSpecifiedSystem());
                    }
                    results.add(result.build());
                }
            }
            for (TagTemplate template : store.tagTemplates) {
                if (projects.contains(Store.projectOf(template.getName())) && matches(terms, "tag_template", "")) {
                    results.add(SearchCatalogResult.newBuilder()
                            .setSearchResultType(SearchResultType.TAG_TEMPLATE)
                            .setSearchResultSubtype("tag_template")
                            .setRelativeResourceName(template.getName())
                            .setLinkedResource("//datacatalog.googleapis.com/" + template.getName())
                            .setDisplayName(template.getDisplayName())
                            .build());
                }
            }
            Store.Page<SearchCatalogResult> page = store.page(results, request.getPageSize(), request.getPageToken());
            return SearchCatalogResponse.newBuilder()
                    .addAllResults(page.items())
                    .setTotalSize(results.size())
                    .setNextPageToken(page.nextPageToken())
                    .build();
        });
    }

    private static boolean matches(List<Map.Entry<String, Set<String>>> terms, String type, String system) {
        return terms.stream().allMatch(term ->
                term.getValue().contains((term.getKey().equals("type") ? type : system).toLowerCase(Locale.ROOT)));
    }

    @Override
    public void lookupEntry(LookupEntryRequest request, StreamObserver<Entry> observer) {
        answer(observer, () -> {
            // Data Catalog also looks entries up by sql_resource and fully_qualified_name; both
            // are refused here.
            if (request.getTargetNameCase() != LookupEntryRequest.TargetNameCase.LINKED_RESOURCE) {
                throw invalid("Only lookups by linked_resource are served");
            }
            return store.entries.stream()
                    .filter(entry -> entry.getLinkedResource().equals(request.getLinkedResource()))
                    .findFirst()
                    .orElseThrow(() -> Status.NOT_FOUND
                            .withDescription("Requested entity was not found: " + request.getLinkedResource())
                            .asRuntimeException());
        });
    }

    @Override
    public void listTags(ListTagsRequest request, StreamObserver<ListTagsResponse> observer) {
        answer(observer, () -> {
            Store.Page<Tag> page = store.page(Store.children(store.tags, store.entries, request.getParent()),
                    request.getPageSize(), request.getPageToken());
            return ListTagsResponse.newBuilder().addAllTags(page.items()).setNextPageToken(page.nextPageToken()).build();
        });
    }

    @Override
    public void getTagTemplate(GetTagTemplateRequest request, StreamObserver<TagTemplate> observer) {
        answer(observer, () -> Store.find(store.tagTemplates, request.getName()));
    }
}
