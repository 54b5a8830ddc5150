/*
 * Gives the connector read access to AWS Glue: catalog tables kept or dropped by database and
 * table name, single tables, ETL jobs, job scripts stored in S3, and the dataflow graph Glue
 * derives from a script. A Builder assembles one Apache HTTP client, one credentials provider, one
 * region and an optional endpoint override, and builds the Glue and S3 clients on them. It then
 * passes itself to the constructor, which copies those built objects. The listing methods return
 * lazy streams over SDK paginators, so each page is requested only when a caller consumes it.
 */
package almero.connector.aws.glue.client;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.http.HttpHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.AwsSessionCredentials;
import software.amazon.awssdk.auth.credentials.InstanceProfileCredentialsProvider;
import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;
import software.amazon.awssdk.http.apache.ProxyConfiguration;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.regions.providers.DefaultAwsRegionProviderChain;
import software.amazon.awssdk.services.glue.GlueClient;
import software.amazon.awssdk.services.glue.GlueClientBuilder;
import software.amazon.awssdk.services.glue.model.CodeGenNode;
import software.amazon.awssdk.services.glue.model.Database;
import software.amazon.awssdk.services.glue.model.GetDatabasesRequest;
import software.amazon.awssdk.services.glue.model.GetDataflowGraphRequest;
import software.amazon.awssdk.services.glue.model.GetDataflowGraphResponse;
import software.amazon.awssdk.services.glue.model.GetJobsRequest;
import software.amazon.awssdk.services.glue.model.GetTableRequest;
import software.amazon.awssdk.services.glue.model.GetTablesRequest;
import software.amazon.awssdk.services.glue.model.Job;
import software.amazon.awssdk.services.glue.model.Table;
import software.amazon.awssdk.services.glue.paginators.GetDatabasesIterable;
import software.amazon.awssdk.services.glue.paginators.GetJobsIterable;
import software.amazon.awssdk.services.glue.paginators.GetTablesIterable;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;

import almero.connector.aws.glue.datacatalog.GlueDataCatalogFilter;
import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.RestClientException;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.filter.Filter;

/**
 * Wraps a Glue client and an S3 client that share one HTTP client, region and credentials; close()
 * releases all three clients.
 */
public class AwsGlueClient implements Closeable {
  private static final SimpleLogger log = SimpleLogger.of(AwsGlueClient.class);

  @NotNull private final GlueClient glueClient;
  @NotNull private final S3Client s3Client;
  @NotNull private final SdkHttpClient httpClient;
  @NotNull private final Region region;
  /**
   * Maximum results per page, used only by getJobs; a null value leaves maxResults unset on the
   * request, and the database and table listings never read it.
   */
  @Nullable private final Integer fetchPageSize;

  /**
   * Each listed table is matched by its database and table name in getTables, and any table the
   * filter rejects is dropped from the stream.
   */
  @NotNull private final Filter filter;

  /**
   * The Builder must already have run build(), because only build() fills its client and region
   * fields; with an unbuilt Builder, requireNonNull throws NullPointerException. The filter is not
   * checked for null here.
   */
  public AwsGlueClient(Builder builder, @NotNull Filter filter) {
    glueClient = Objects.requireNonNull(builder.glueClient);
    s3Client = Objects.requireNonNull(builder.s3Client);
    httpClient = Objects.requireNonNull(builder.httpClient);
    region = Objects.requireNonNull(builder.awsRegion);
    fetchPageSize = builder.fetchPageSize;
    this.filter = filter;
  }

  @NotNull
  public String getRegionId() {
    return region.id();
  }

  @NotNull
  public Stream<Table> getTables(TracingContext ctx) {
    return getTables(ctx, null);
  }

  @NotNull
  public Stream<Table> getTables(TracingContext ctx, @Nullable String accountId) {
    return getDatabasesIterable(ctx, accountId)
        .stream()
        .flatMap(
            databases ->
                databases.databaseList().stream()
                    .flatMap(
                        database ->
                            getTablesIterable(ctx, database, accountId).stream()
                                .flatMap(getTablesResponse -> getTablesResponse.tableList().stream())
                                .filter(
                                    table ->
                                        filter.matches(
                                            GlueDataCatalogFilter.tableFilterItem(
                                                table.databaseName(), table.name())))));
  }

  @NotNull
  private GetDatabasesIterable getDatabasesIterable(
      TracingContext ctx, @Nullable String accountId) {
    log.entry("glue_client_databases").context(ctx).debug();
    try {
      final var request = GetDatabasesRequest.builder();
      if (accountId != null) request.catalogId(accountId);
      final var response = glueClient.getDatabasesPaginator(request.build());
      // A null paginator is turned into a RestClientException so the caller never gets a null
      // stream source.
      if (response == null) {
        throw new RestClientException("glue_client_databases_response_invalid");
      }
      return response;
    } catch (RestException e) {
      throw log.entry("glue_client_databases_failed").context(ctx).exception(e, AwsGlueClientException::new);
    }
  }

  @NotNull
  private GetTablesIterable getTablesIterable(
      TracingContext ctx, Database database, @Nullable String accountId) {
    log.entry("glue_client_tables").context(ctx).debug();
    try {
      final var request = GetTablesRequest.builder().databaseName(database.name());
      if (accountId != null) request.catalogId(accountId);
      final var response = glueClient.getTablesPaginator(request.build());
      // Same null guard and wrapping as the database listing, scoped to one database by its name.
      if (response == null) {
        throw new RestClientException("glue_client_tables_response_invalid");
      }
      return response;
    } catch (RestException e) {
      throw log.entry("glue_client_tables_failed").context(ctx).exception(e, AwsGlueClientException::new);
    }
  }

  @Nullable
  private Table getTable(TracingContext ctx, DatasetItemRef datasetItemRef, @Nullable String accountId) {
    log.entry("glue_client_table").context(ctx).with("itemRef", datasetItemRef).debug();
    final var requestBuilder =
            GetTableRequest.builder()
                    .databaseName(datasetItemRef.getDatabase())
                    .name(datasetItemRef.getName());
    if (accountId != null) requestBuilder.catalogId(accountId);
    final var response = glueClient.getTable(requestBuilder.build());
    return response != null ? response.table() : null;
  }

  @Nullable
  public Table getDataset(TracingContext ctx, DatasetItemRef datasetItemRef) {
    return getDataset(ctx, datasetItemRef, null);
  }

  @Nullable
  public Table getDataset(TracingContext ctx, DatasetItemRef datasetItemRef, @Nullable String accountId) {
    log.entry("glue_client_dataset").context(ctx).with("itemRef", datasetItemRef).info();
    try {
      return getTable(ctx, datasetItemRef, accountId);
    } catch (Exception e) {
      log.entry("glue_client_dataset_failed")
          .context(ctx)
          .with("itemRef", datasetItemRef)
          .error(e);
      return null;
    }
  }

  public Stream<Job> getJobs(TracingContext ctx) {
    log.entry("glue_client_jobs").context(ctx).debug();
    final GetJobsRequest request = GetJobsRequest.builder().maxResults(fetchPageSize).build();
    final GetJobsIterable response = glueClient.getJobsPaginator(request);
    return response.stream()
        .flatMap(page -> page.hasJobs() ? page.jobs().stream() : Stream.<Job>empty());
  }

  /**
   * Reads the whole object as UTF-8 text. lines() splits on \n, \r or \r\n and the join uses \n,
   * so the content "a\r\nb\n" comes back as "a\nb": line endings are normalized and the final
   * newline is dropped. Try-with-resources closes the reader, which closes the S3 response stream
   * with it.
   */
  public String getScript(TracingContext ctx, String bucket, String key) throws IOException {
    log.entry("glue_etl_client_script")
        .context(ctx)
        .with("bucket", bucket)
        .with("key", key)
        .debug();
    final GetObjectRequest request = GetObjectRequest.builder().bucket(bucket).key(key).build();
    final ResponseInputStream<GetObjectResponse> response = s3Client.getObject(request);
    try (final BufferedReader reader =
        new BufferedReader(new InputStreamReader(response, StandardCharsets.UTF_8))) {
      return reader.lines().collect(Collectors.joining("\n"));
    }
  }

  /**
   * Bucket and key appear only in the log entry. Glue builds the returned nodes from pythonScript
   * alone, and the caller must supply that script text.
   */
  public Stream<CodeGenNode> getDataFlowGraph(
      TracingContext ctx, String bucket, String key, String pythonScript) {
    log.entry("glue_etl_client_data_flow_graph")
        .context(ctx)
        .with("bucket", bucket)
        .with("key", key)
        .debug();

    final GetDataflowGraphRequest request =
        GetDataflowGraphRequest.builder().pythonScript(pythonScript).build();
    final GetDataflowGraphResponse response = glueClient.getDataflowGraph(request);
    return response.dagNodes().stream();
  }

  @Override
  public void close() throws IOException {
    s3Client.close();
    glueClient.close();
    httpClient.close();
  }

  public static Builder builder(TracingContext ctx) {
    return new Builder(ctx);
  }

  /**
   * The setters only record values, and none of them is required. build() turns those values into
   * the shared HTTP client, the two service clients and the region.
   */
  public static class Builder {
    private final TracingContext ctx;
    private URI endpoint;
    private String region;
    private String awsProfile;
    private String awsAccessKeyId;
    private String awsSecretAccessKey;
    private String awsSessionToken;
    private Integer fetchPageSize;
    private Proxy proxy;
    private TrustStoreConfig trustStoreConfig;
    /**
     * This field and the three after it are outputs of build(), with no setters; the AwsGlueClient
     * constructor reads them back from this builder.
     */
    private GlueClient glueClient;
    private S3Client s3Client;
    private SdkHttpClient httpClient;
    private Region awsRegion;
    private Filter filter;

    public Builder(TracingContext ctx) {
      this.ctx = ctx;
    }

    public Builder endpoint(URI value) {
      endpoint = value;
      return this;
    }

    public Builder region(String value) {
      region = value;
      return this;
    }

    public Builder awsProfile(String value) {
      awsProfile = value;
      return this;
    }

    public Builder awsAccessKeyId(String value) {
      awsAccessKeyId = value;
      return this;
    }

    public Builder awsSecretAccessKey(String value) {
      awsSecretAccessKey = value;
      return this;
    }

    public Builder awsSessionToken(String value) {
      awsSessionToken = value;
      return this;
    }

    public Builder fetchPageSize(Integer value) {
      fetchPageSize = value;
      return this;
    }

    public Builder proxy(Proxy value) {
      proxy = value;
      return this;
    }

    public Builder trustStoreConfig(TrustStoreConfig value) {
      trustStoreConfig = value;
      return this;
    }

    public Builder filter(Filter filter) {
      this.filter = filter;
      return this;
    }

    public AwsGlueClient build() {
      try {
        final ApacheHttpClient.Builder httpClientBuilder = ApacheHttpClient.builder();
        // The proxy's scheme, hostname and port are joined into one URI by HttpHost.toURI(), and
        // any username and password are attached for proxy authentication.
        if (proxy != null) {
          final HttpHost proxyHost =
              new HttpHost(proxy.getHostname(), proxy.getPort(), proxy.getScheme());

          final ProxyConfiguration proxyConfig =
              ProxyConfiguration.builder()
                  .endpoint(URI.create(proxyHost.toURI()))
                  .username(proxy.getUsername())
                  .password(proxy.getPassword())
                  .build();

          httpClientBuilder.proxyConfiguration(proxyConfig);
        }

        if (trustStoreConfig != null) {
          // Trust managers are created once, at build time, and the provider lambda hands back
          // that same array every time the HTTP client asks for it.
          final var trustManagers = trustStoreConfig.createTrustManagers(ctx);
          httpClientBuilder.tlsTrustManagersProvider(() -> trustManagers);
        }

        // This single HTTP client is given to both service builders, so proxy and TLS settings
        // apply to Glue and S3 alike.
        httpClient = httpClientBuilder.build();

        S3ClientBuilder s3clientBuilder = S3Client.builder();
        GlueClientBuilder glueClientBuilder = GlueClient.builder();

        s3clientBuilder.httpClient(httpClient);
        glueClientBuilder.httpClient(httpClient);

        // One endpoint override is applied to both services, so when it is set, Glue and S3
        // requests go to the same URI.
        if (endpoint != null) {
          s3clientBuilder.endpointOverride(endpoint);
          glueClientBuilder.endpointOverride(endpoint);
        }

        // Credentials are chosen in this order: session credentials when a token is set, then
        // static key pairs when an access key id is set, then a named profile, and otherwise
        // instance profile credentials. For example, a key id together with a profile uses the key
        // id. The session branch also passes the access key id and secret, so all three are used
        // together.
        AwsCredentialsProvider awsCredentials = null;
        if (awsSessionToken != null) {
          awsCredentials =
              StaticCredentialsProvider.create(
                  AwsSessionCredentials.create(
                      awsAccessKeyId, awsSecretAccessKey, awsSessionToken));
        } else if (awsAccessKeyId != null) {
          awsCredentials =
              StaticCredentialsProvider.create(
                  AwsBasicCredentials.create(awsAccessKeyId, awsSecretAccessKey));
        } else if (awsProfile != null) {
          awsCredentials = ProfileCredentialsProvider.create(awsProfile);
        } else {
          awsCredentials = InstanceProfileCredentialsProvider.create();
        }

        if (awsCredentials != null) {
          s3clientBuilder.credentialsProvider(awsCredentials);
          glueClientBuilder.credentialsProvider(awsCredentials);
        }

        // An explicit region string is converted with Region.of. Without one, the SDK's default
        // region chain is used, and any failure it throws is wrapped by the catch below.
        awsRegion =
            Optional.ofNullable(region)
                .map(Region::of)
                .orElseGet(() -> DefaultAwsRegionProviderChain.builder().build().getRegion());

        s3clientBuilder.region(awsRegion);
        glueClientBuilder.region(awsRegion);

        // The built clients are stored on this builder before the constructor reads them; building
        // them after that call would leave the constructor's null checks failing.
        s3Client = s3clientBuilder.build();
        glueClient = glueClientBuilder.build();

        return new AwsGlueClient(this, filter);
      } catch (Exception e) {
        throw log.entry("glue_client_failed").context(ctx).exception(e, AwsGlueClientException::new);
      }
    }
  }
}
