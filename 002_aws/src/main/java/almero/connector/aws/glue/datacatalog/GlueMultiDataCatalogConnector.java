/*
 * Holds one AwsGlueClient per account and region, and at construction builds one
 * GlueDataCatalogConnector per client. Inventory lists the tables of each client for its account,
 * turns each into a DatasetItemRef that carries account and region, removes duplicates and returns
 * their paths /<account>/<region>/<database>/<name>. Extraction parses such a path back into a
 * ref, finds the connector for that account and region, and hands it the path. close closes every
 * per-account connector.
 */
package almero.connector.aws.glue.datacatalog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import almero.connector.aws.glue.client.AwsGlueAccount;
import almero.connector.aws.glue.client.AwsGlueClient;
import almero.connector.aws.glue.client.AwsGlueClientException;
import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * Multi-account connector: inventories the tables of every account's catalog, each path carrying
 * its account and region, and extracts a path through the connector of that account and region.
 */
public class GlueMultiDataCatalogConnector extends AbstractGlueDataCatalog {

    private static final SimpleLogger log = SimpleLogger.of(GlueMultiDataCatalogConnector.class);

    /**
     * Goes into each tracing context and into every per-account connector.
     */
    private final String connectionCode;
    private final Map<AwsGlueAccount, AwsGlueClient> clients;
    /**
     * Uses the same keys as clients. doExtractItems looks up a new AwsGlueAccount built from the
     * path, so a connector is found only when that key equals a stored one.
     */
    private final Map<AwsGlueAccount, GlueDataCatalogConnector> connectors;

    public GlueMultiDataCatalogConnector(final String connectionCode, final Map<AwsGlueAccount, AwsGlueClient> clients) {
        super(log);
        this.connectionCode = connectionCode;
        this.clients = clients;
        // Built once here, one connector per client; the keys come from a map's entries, so toMap
        // never meets a duplicate key.
        this.connectors = clients.entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, e -> new GlueDataCatalogConnector(connectionCode, e.getValue())));
    }

    @Override
    public Iterator<SourcePath> doInventory() {
        final TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("glue_datacatalog_multi_inventory").context(ctx).with("nb_accounts", clients.size()).info();
        // One stream over all accounts. getDatasetRefs rethrows, so a failure for any account
        // fails the whole inventory.
        final List<SourcePath> inventory = clients.entrySet().stream()
            .flatMap(e -> getDatasetRefs(ctx, e.getKey(), e.getValue()))
            .distinct()
            .map(DatasetItemRef::toSourcePath)
            .collect(Collectors.toUnmodifiableList());
        log.entry("glue_datacatalog_multi_inventory_success").context(ctx).with("nb_items", inventory.size()).info();
        return inventory.iterator();
    }

    /** The tables of one account's catalog; a listing failure is logged and propagates. */
    private Stream<DatasetItemRef> getDatasetRefs(final TracingContext ctx, final AwsGlueAccount account, final AwsGlueClient client) {
        try {
            // Collected here, as the tables are paged in lazily, so that a failure is caught here.
            return client.getTables(ctx, account.getAccountId())
                .<DatasetItemRef>map(table -> DatasetItemRef.builder()
                    .account(account.getAccountId())
                    .region(account.getRegionId())
                    .database(table.databaseName())
                    .name(table.name())
                    .build())
                .collect(Collectors.toList())
                .stream();
        } catch (Exception e) {
            // The log entry builds an AwsGlueClientException from the failure, tagged with account
            // and region, and that exception is what gets thrown.
            throw log.entry("glue_datacatalog_multi_datasetsrefs_failed").context(ctx)
                .with("account", account.getAccountId()).with("region", account.getRegionId())
                .exception(e, AwsGlueClientException::new);
        }
    }

    @Override
    public Iterable<SourceItem> doExtractItems(final ZeePath path) {
        final TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        // A path whose account and region have no client gives no item.
        final ZeePathProcessor<DatasetItemRef, Iterable<SourceItem>> processor = ZeePathProcessor
            .<DatasetItemRef, Iterable<SourceItem>>builder("glue_datacatalog_multi_extract_items")
            .parser(DatasetItemRef::of)
            .processor(ref -> {
                // DatasetItemRef.of accepts 3 or 4 segments; a 3-segment path parses with a null
                // account, so its key carries a null account id.
                final GlueDataCatalogConnector connector = connectors.get(new AwsGlueAccount(ref.getAccount(), ref.getRegion()));
                // The full path goes to the per-account connector unchanged, not the parsed ref.
                return connector != null ? connector.doExtractItems(path) : null;
            })
            .defaultResult(Collections::emptyList)
            .build();
        return processor.process(ctx, path);
    }

    @Override
    public void close() {
        log.entry("glue_datacatalog_multi_connector_close").with("connection_code", connectionCode).debug();
        // Connectors are closed one after another; an exception from one propagates and the
        // remaining ones are not closed.
        connectors.values().forEach(GlueDataCatalogConnector::close);
    }
}
