/*
 * Turns AWS Glue jobs into process source items whose inputs and outputs are the catalog tables
 * their scripts read and write. doSync asks the client for all jobs and maps each to a
 * DataProcess. For each job, the script location is split into bucket and key, the script is
 * fetched, its dataflow graph is read, and the DataSource and DataSink nodes become IN and OUT
 * dataset references. Failures are logged and contained at every level: a failing job is dropped,
 * a failing script gives no references, and a failing node is skipped. The configured region is
 * stamped on every job and dataset reference.
 */
package almero.connector.aws.glue.etl;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.glue.model.CodeGenNode;
import software.amazon.awssdk.services.glue.model.CodeGenNodeArg;
import software.amazon.awssdk.services.glue.model.Job;

import almero.connector.aws.glue.client.AwsGlueClient;
import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.aws.glue.etl.model.DataProcess;
import almero.connector.aws.glue.etl.model.DatasetRef;
import almero.connector.aws.glue.etl.model.DatasetType;
import almero.connector.aws.glue.etl.model.JobItemRef;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JCustomItemCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.SourceItem;

public class GlueEtlConnector extends JCustomItemCollect {

    private static final SimpleLogger log = SimpleLogger.of(GlueEtlConnector.class);
    private final String connectionCode;
    private final AwsGlueClient client;
    private final Region region;

    private static final Pattern SCRIPT_PATH_PATTERN = Pattern.compile("[^:]+://(?<bucket>[^/]+)/(?<key>.*)$");
    /**
     * Strips exactly one pair of surrounding double quotes, so "\"sales\"" becomes "sales"; a
     * value lacking either quote is kept unchanged.
     */
    private static final Pattern QUOTED_VALUE_PATTERN = Pattern.compile("^\"(?<value>.*)\"$");
    /**
     * Both node type names are compared case-insensitively, in isEligible and when choosing IN
     * versus OUT.
     */
    private static final String DATASOURCE_TYPE = "DataSource";
    private static final String DATASINK_TYPE = "DataSink";

    public GlueEtlConnector(String connectionCode, AwsGlueClient client, Region region) {
        this.connectionCode = connectionCode;
        this.client = client;
        this.region = region;
    }

    public AwsGlueClient getClient() {
        return client;
    }

    @Override
    public Iterator<SourceItem> doSync() {
        // The context is built from the connection code and attached to every log entry of this
        // sync.
        TracingContext ctx = TracingContext.synchronize(connectionCode);

        log.entry("glue_etl_synchronize_start").context(ctx).info();

        // getDataProcesses collects into a list first, so every Glue call finishes before the
        // iterator is returned; only toSourceItem runs lazily, as items are consumed.
        Stream<SourceItem> sourceItems = this.getDataProcesses(ctx).stream()
                .map(this::toSourceItem);

        return sourceItems.iterator();
    }

    private SourceItem toSourceItem(DataProcess dataProcess) {
        // Dates go through getDate, so a job without a creation or modification time stores null
        // rather than failing.
        PropertyValueMap technicalMetaData = PropertyValueMap.create()
                .put(GlueEtlMetadata.CREATION_DATE, this.getDate(dataProcess.getCreationDate()))
                .put(GlueEtlMetadata.MODIFICATION_DATE, this.getDate(dataProcess.getLastUpdateDate()))
                .put(GlueEtlMetadata.SCRIPT_LOCATION, dataProcess.getScriptLocation())
                .put(GlueEtlMetadata.WORKER_TYPE, dataProcess.getWorkerType())
                .put(GlueEtlMetadata.GLUE_VERSION, dataProcess.getGlueVersion());

        return ConnectorBuilders.sourceProcess(dataProcess.getName())
                .nativePath(dataProcess.getReference().toZeePath().value())
                .itemReferenceIn(dataProcess.getInputDatasetRefs().map(DatasetRef::toItemReference).collect(Collectors.toList()))
                .itemReferenceOut(dataProcess.getOutputDatasetRefs().map(DatasetRef::toItemReference).collect(Collectors.toList()))
                .markdownDescription(dataProcess.getDescription())
                .technicalMetadata(technicalMetaData)
                .updateTime(TimeKeeper.now()).build();
    }

    @NotNull
    public List<DataProcess> getDataProcesses(TracingContext ctx) {
        log.entry("glue_client_dataprocesses").context(ctx).info();
        try {
            // Jobs whose conversion failed come back as null and are filtered out; if listing
            // itself throws, the sync yields no items instead of failing.
            return this.client.getJobs(ctx)
                    .map(job -> toDataProcess(ctx, job))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            log.entry("glue_client_dataprocesses_failed").context(ctx).error(e);
            return Collections.emptyList();
        }
    }

    @Nullable
    private DataProcess toDataProcess(TracingContext ctx, Job job) {
        try {
            // A job without a command gets a null script location, and getDatasetRefs then returns
            // an empty list, because matching null throws inside its try block.
            String scriptUri = job.command() != null ? job.command().scriptLocation() : null;
            JobItemRef reference = JobItemRef.builder()
                    .region(this.region.id())
                    .name(job.name())
                    .build();
            DataProcess dataProcess = DataProcess.builder()
                    .reference(reference)
                    .description(job.description())
                    .creationDate(job.createdOn())
                    .lastUpdateDate(job.lastModifiedOn())
                    .workerType(job.workerTypeAsString())
                    .scriptLocation(scriptUri)
                    .glueVersion(job.glueVersion())
                    .datasetRefs(getDatasetRefs(ctx, scriptUri))
                    .build();
            log.entry("glue_etl_client_dataprocess").context(ctx).with("dataProcess", dataProcess).info();
            return dataProcess;
        } catch (Exception e) {
            log.entry("glue_etl_client_dataprocess_failed").context(ctx).with("job", job).error(e);
            return null;
        }
    }

    @NotNull
    private List<DatasetRef> getDatasetRefs(TracingContext ctx, String scriptUri) {
        log.entry("glue_etl_client_datasetrefs").context(ctx).with("script", scriptUri).info();
        try {
            // extract bucket / path from script location
            Matcher matcher = SCRIPT_PATH_PATTERN.matcher(scriptUri);
            // An unparseable location only empties the dataset references; the job itself is still
            // returned.
            if (!matcher.matches()) {
                log.entry("glue_etl_client_datasetrefs_script_location_parsing_failed")
                        .context(ctx).with("script", scriptUri).error();
                return Collections.emptyList();
            }

            String bucket = matcher.group("bucket");
            String key = matcher.group("key");

            // get the python script
            String pythonScript = this.client.getScript(ctx, bucket, key);

            // get the dataflow graph - datasource / datasinks nodes
            Stream<CodeGenNode> nodes = this.client.getDataFlowGraph(ctx, bucket, key, pythonScript);
            // Nodes of any other type are ignored, and a node whose conversion fails is dropped,
            // so one bad node does not discard the others.
            return nodes.filter(this::isEligible)
                    .map(elt -> toDatasetRef(ctx, elt))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            log.entry("glue_etl_client_datasetrefs_failed").context(ctx).with("script", scriptUri).error(e);
            return Collections.emptyList();
        }
    }

    private boolean isEligible(CodeGenNode node) {
        return DATASOURCE_TYPE.equalsIgnoreCase(node.nodeType())
                || DATASINK_TYPE.equalsIgnoreCase(node.nodeType());
    }

    @Nullable
    private DatasetRef toDatasetRef(TracingContext ctx, CodeGenNode node) {

        try {
            DatasetItemRef reference = DatasetItemRef.builder()
                    .region(this.region.id())
                    .database(this.getArgument(ctx, "database", node))
                    .name(this.getArgument(ctx, "table_name", node))
                    .build();
            DatasetRef datasetRef = DatasetRef.builder()
                    .reference(reference)
                    .type(DATASOURCE_TYPE.equalsIgnoreCase(node.nodeType()) ? DatasetType.IN : DatasetType.OUT)
                    .build();
            log.entry("glue_etl_client_datasetref").context(ctx).with("datasetref", datasetRef).info();
            return datasetRef;
        } catch (Exception e) {
            log.entry("glue_etl_client_datasetref_failed").context(ctx).with("node", node).error(e);
            return null;
        }
    }

    @Nullable
    private String getArgument(TracingContext ctx, String key, CodeGenNode node) {

        // Takes the first argument whose name equals the key, ignoring case, and returns null when
        // there is none.
        return node.args().stream()
                .filter(elt -> key.equalsIgnoreCase(elt.name()))
                .findFirst()
                .map(CodeGenNodeArg::value)
                .map(value -> {
                    // remove quotes on values
                    Matcher matcher = QUOTED_VALUE_PATTERN.matcher(value);
                    return matcher.matches() ? matcher.group("value") : value;
                })
                .orElse(null);

    }

    private String getDate(Instant date) {
        return date != null ? DateUtil.display(date) : null;
    }

    @Override
    public void close() {

        log.entry("glue_etl_connector_close").debug();

        try {
            // A failed close is only logged as a warning, so closing the connector never throws.
            this.client.close();
        } catch (IOException e) {
            log.entry("glue_etl_connector_close_failed").warn();
        }

    }
}
