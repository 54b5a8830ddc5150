/*
 * Lists the tables of one DynamoDB region and describes a single table as a Dataset of fields and
 * primary keys, using the AWS SDK synchronous client. The nested Builder configures the HTTP layer
 * (proxy and trust managers), the endpoint, credentials and region. It then creates the SDK client
 * and hands it, with the resolved region, to the constructor. getDatasetRefs pages through
 * listTables and turns each name into an ItemRef tagged with that region. getDataset calls
 * describeTable and derives fields from the table and global secondary index key schemas,
 * optionally adding fields inferred from a PartiQL sample of items; both public methods log
 * failures and return an empty list or null instead of throwing.
 */
package almero.connector.aws.dynamodb.client;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;
import software.amazon.awssdk.http.apache.ProxyConfiguration;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.regions.providers.DefaultAwsRegionProviderChain;
import software.amazon.awssdk.services.dynamodb.DynamoDbClient;
import software.amazon.awssdk.services.dynamodb.DynamoDbClientBuilder;
import software.amazon.awssdk.services.dynamodb.model.AttributeDefinition;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;
import software.amazon.awssdk.services.dynamodb.model.DescribeTableRequest;
import software.amazon.awssdk.services.dynamodb.model.DescribeTableResponse;
import software.amazon.awssdk.services.dynamodb.model.ExecuteStatementRequest;
import software.amazon.awssdk.services.dynamodb.model.ExecuteStatementResponse;
import software.amazon.awssdk.services.dynamodb.model.KeySchemaElement;
import software.amazon.awssdk.services.dynamodb.model.KeyType;
import software.amazon.awssdk.services.dynamodb.model.ListTablesRequest;
import software.amazon.awssdk.services.dynamodb.model.ListTablesResponse;
import software.amazon.awssdk.services.dynamodb.model.TableDescription;

import almero.connector.aws.common.ExtractKey;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.collection.Page;
import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.collection.Token;
import almero.connector.commons.http.client.RestClientException;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;

/** Allows to access an AWS DynamoDb instance. */
public class AwsDynamoDbClient implements Closeable {

  private static final SimpleLogger log = SimpleLogger.of(AwsDynamoDbClient.class);
  /**
   * Number of items the data-analysis sample asks for when no sampleSize was configured.
   */
  private static final Integer DEFAULT_SAMPLE_SIZE = 1_000;

  @NotNull private final DynamoDbClient dynamoDbClient;

  @NotNull private final Region region;

  /**
   * Passed as the listTables limit; null leaves the page size to the service.
   */
  @Nullable private final Integer fetchPageSize;
  /**
   * When true, getFields adds fields inferred from sampled items to those derived from key
   * schemas.
   */
  private final boolean withDataAnalysis;

  @Nullable private final Integer sampleSize;

  public AwsDynamoDbClient(Builder builder) {
    // Both values are set only by Builder.build(), so passing a Builder whose build() has not run
    // fails here with a NullPointerException.
    dynamoDbClient = Objects.requireNonNull(builder.dynamoDbClient);
    region = Objects.requireNonNull(builder.awsRegion);
    fetchPageSize = builder.fetchPageSize;
    withDataAnalysis = builder.withDataAnalysis;
    sampleSize = builder.sampleSize;
  }

  @NotNull
  public Integer getSampleSize() {
    // Example: sampleSize null gives 1000, and sampleSize 50 gives 50.
    return sampleSize != null ? sampleSize : DEFAULT_SAMPLE_SIZE;
  }

  /**
   * Get DynamoDB references.
   *
   * @param ctx The tracing context
   * @return References (region and table name) to AWS DynamoDb tables
   */
  @NotNull
  public List<ItemRef> getDatasetRefs(TracingContext ctx) {
    log.entry("dynamodb_client_datasetsrefs").context(ctx).info();
    try {

      // Any failure while paging or collecting lands in the catch below. distinct relies on
      // ItemRef equality of region and name, and the filter drops nulls from failed conversions.
      return getTables(ctx)
          .map(table -> toItemRef(ctx, region.id(), table))
          .filter(Objects::nonNull)
          .distinct()
          .collect(Collectors.toList());
    } catch (Exception e) {
      log.entry("dynamodb_client_datasetsrefs_failed").context(ctx).error(e);

      // A failure on any page also discards tables already read from earlier pages.
      return Collections.emptyList();
    }
  }

  /**
   * Fetches DynamoDB tables from the server.
   *
   * @param ctx The tracing context
   * @return DynamoDB tables
   */
  @NotNull
  private Stream<String> getTables(TracingContext ctx) {
    final PaginatedIterable<String, String> pages =
        PaginatedIterable.of(
            token -> {
              // The token value is passed as the exclusive start table name, so each page resumes
              // after the last name of the previous one.
              final ListTablesResponse response = getTables(ctx, token.getValue());
              final List<String> tables =
                  response.hasTableNames() ? response.tableNames() : Collections.emptyList();
              // A non-null lastEvaluatedTableName means more tables remain, and it becomes the
              // next token; otherwise this page is the last one.
              return response.lastEvaluatedTableName() != null
                  ? Page.of(tables, Token.next(response.lastEvaluatedTableName()))
                  : Page.last(tables);
            });
    return pages.stream();
  }

  /**
   * Fetches a page of DynamoDb tables names.
   *
   * @param ctx The tracing context
   * @param nextToken The current page token (null for the first page)
   * @return DynamoDb tables names from the given page
   */
  @NotNull
  private ListTablesResponse getTables(TracingContext ctx, @Nullable String nextToken) {
    log.entry("dynamodb_client_tables").context(ctx).with("nextToken", nextToken).debug();
    try {
      final ListTablesRequest.Builder request = ListTablesRequest.builder();
      if (nextToken != null) {
        request.exclusiveStartTableName(nextToken);
      }
      if (fetchPageSize != null) {
        request.limit(fetchPageSize);
      }
      final ListTablesResponse response = dynamoDbClient.listTables(request.build());
      if (response == null) {
        // Turns a missing response into an error, so callers get either a response or an
        // exception.
        throw new RestClientException("dynamodb_client_tables_response_invalid");
      }
      return response;
    } catch (RestException e) {
      // Only RestException is wrapped in AwsDynamoDbClientException here; other exceptions, such
      // as SDK service errors, propagate unchanged to getDatasetRefs.
      throw log.entry("dynamodb_client_tables_failed")
          .context(ctx)
          .with("nextToken", nextToken)
          .exception(e, AwsDynamoDbClientException::new);
    }
  }

  @Nullable
  private ItemRef toItemRef(TracingContext ctx, String region, String tableName) {
    try {
      // The builder rejects a null region or name, which the catch below turns into a null result.
      final ItemRef reference =
          ImmutableItemRef.builder().region(region).name(tableName).build();
      log.entry("dynamodb_client_datasetref").context(ctx).with("itemref", reference).debug();
      return reference;
    } catch (Exception e) {
      log.entry("dynamodb_client_datasetref_failed")
          .context(ctx)
          .with("region", region)
          .with("table_name", tableName)
          .error(e);

      return null;
    }
  }

  @Nullable
  public Dataset getDataset(TracingContext ctx, ItemRef itemRef) {
    log.entry("dynamodb_client_dataset").context(ctx).with("itemRef", itemRef).info();
    try {
      final TableDescription table = getTable(ctx, itemRef);

      // The result is null when describeTable yields no response or no table. describeTable
      // failures, such as a missing table, are caught below and also give null.
      return table != null ? toDataset(ctx, itemRef, table) : null;
    } catch (Exception e) {
      log.entry("dynamodb_client_dataset_failed").context(ctx).with("itemRef", itemRef).error(e);

      return null;
    }
  }

  @Nullable
  private TableDescription getTable(TracingContext ctx, ItemRef itemRef) {
    log.entry("dynamodb_client_table").context(ctx).with("itemRef", itemRef).debug();

    final DescribeTableRequest request =
        DescribeTableRequest.builder().tableName(itemRef.getName()).build();

    final DescribeTableResponse response = dynamoDbClient.describeTable(request);

    return response != null ? response.table() : null;
  }

  @Nullable
  private Dataset toDataset(TracingContext ctx, ItemRef itemRef, TableDescription table) {
    try {
      // Rebuilds the reference from this client's region and the described table name, so it
      // matches only an ItemRef from the same region. Example: an ItemRef for region eu-west-1 and
      // table orders, read by a client in us-east-1, differs, and this method returns null.
      final ItemRef reference = toItemRef(ctx, region.id(), table.tableName());

      if (!itemRef.equals(reference)) {
        throw new IllegalArgumentException("Table and Item references must be identical");
      }

      // Fields must exist before the primary keys, because getPrimaryKeys looks the keys up among
      // them by name.
      final List<Field> fields = getFields(ctx, itemRef, table);

      // primaryKeys lists field keys in key schema order; description is left unset.
      final Dataset item =
          ImmutableDataset.builder()
              .reference(reference)
              .fields(fields)
              .primaryKeys(getPrimaryKeys(ctx, table.keySchema(), fields))
              .createdAt(table.creationDateTime())
              .arn(table.tableArn())
              .itemsCount(table.itemCount())
              .size(table.tableSizeBytes())
              .build();

      log.entry("dynamodb_client_dataset").context(ctx).with("dataset", item).debug();

      return item;
    } catch (Exception e) {
      log.entry("dynamodb_client_dataset_failed")
          .context(ctx)
          .with("item_ref", itemRef)
          .with("table", table)
          .error(e);

      // Any failure here, including a key attribute missing from fields, gives null rather than a
      // partial dataset.
      return null;
    }
  }

  @NotNull
  private List<String> getPrimaryKeys(
      TracingContext ctx, List<KeySchemaElement> elements, List<Field> fields) {
    if (elements == null) {
      return List.of();
    }

    // Matching by identity means two key schema elements with the same attribute name map to two
    // distinct fields. If no unused field is left, the IllegalStateException reaches the catch in
    // toDataset.
    final List<Field> alreadyDone = new ArrayList<>();
    return elements.stream()
        .map(
            e -> {
              // Fields from the table key schema come first in the list, so findFirst picks them
              // before index or data-analysis fields with the same name.
              Field field =
                  fields.stream()
                      .filter(
                          f ->
                              f.getName().equals(e.attributeName())
                                  && alreadyDone.stream().noneMatch(a -> a == f))
                      .findFirst()
                      .orElseThrow(() -> new IllegalStateException("key schema not found in fields"));
              alreadyDone.add(field);
              return field.getKey();
            })
        .collect(Collectors.toList());
  }

  @NotNull
  private List<Field> getFields(TracingContext ctx, ItemRef itemRef, TableDescription table) {
    final List<AttributeDefinition> attributes =
        table.attributeDefinitions() != null
            ? table.attributeDefinitions()
            : Collections.emptyList();

    final Stream<KeySchemaElement> primaryKeys =
        table.keySchema() != null ? table.keySchema().stream() : Stream.empty();

    // Key schemas of all global secondary indexes are flattened after the table key schema, so
    // table keys keep the first positions.
    final Stream<KeySchemaElement> secondaryIndexes =
        table.globalSecondaryIndexes() != null
            ? table.globalSecondaryIndexes().stream()
                .flatMap(elt -> elt.keySchema() != null ? elt.keySchema().stream() : Stream.empty())
            : Stream.empty();

    // This list is shared across every toField call below, so each attribute definition yields at
    // most one field. Example: a table key id (HASH) and an index on id (HASH) and date (RANGE),
    // with definitions id and date, give id as partition_key and date as range_key. The second id
    // finds no unused definition, so it is logged as a failure and dropped. An index key attribute
    // keeps the role it has in its index.
    final List<AttributeDefinition> alreadyDone = new ArrayList<>();
    final List<Field> fields =
        Stream.concat(primaryKeys, secondaryIndexes)
            .map(key -> toField(ctx, key, attributes, alreadyDone))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

    // Sampling runs only here, once per getDataset call, after the key fields are known.
    if (withDataAnalysis) {
      final List<Field> extraFields = extractFieldsFromDataAnalysis(ctx, itemRef);
      extraFields.stream()
          .forEach(
              field -> {
                // Names are compared ignoring case against the list as it grows, so a key field,
                // or an earlier sampled field with the same name, wins.
                boolean missing =
                    fields.stream()
                            .filter(f -> field.getName().equalsIgnoreCase(f.getName()))
                            .count()
                        <= 0;
                if (missing) {
                  fields.add(field);
                }
              });
    }

    return fields;
  }

  @Nullable
  private Field toField(
      TracingContext ctx,
      KeySchemaElement key,
      List<AttributeDefinition> attributes,
      List<AttributeDefinition> alreadyDone) {
    try {
      // Attribute definitions are matched by name, skipping any already consumed (compared by
      // identity); no match throws, and the catch below turns that into null.
      final AttributeDefinition attribute =
          attributes.stream()
              .filter(
                  f ->
                      f.attributeName().equals(key.attributeName())
                          && alreadyDone.stream().noneMatch(a -> a == f))
              .findFirst()
              .orElseThrow(() -> new IllegalStateException("key schema not found in attribute definition"));
      alreadyDone.add(attribute);
      FieldKind kind = null;
      // Key types other than HASH or RANGE leave kind null, which makes the field nullable.
      if (KeyType.HASH.equals(key.keyType())) {
        kind = FieldKind.PARTITION_KEY;
      } else if (KeyType.RANGE.equals(key.keyType())) {
        kind = FieldKind.RANGE_KEY;
      }
      // The name comes from the key schema, and the type is the definition's code, such as S, N or
      // B, which FieldType maps later; key fields are marked single-valued.
      final Field item =
          ImmutableField.builder()
              .name(key.attributeName())
              .key(ExtractKey.from(ctx, attributes, attribute, AttributeDefinition::attributeName))
              .type(attribute.attributeTypeAsString())
              .multivalued(false)
              .kind(kind)
              .build();
      log.entry("dynamodb_client_field").context(ctx).with("field", item).debug();
      return item;
    } catch (Exception e) {
      log.entry("dynamodb_client_field_failed").with("keySchema", key).error(e);
      return null;
    }
  }

  @NotNull
  private List<Field> extractFieldsFromDataAnalysis(TracingContext ctx, ItemRef itemRef) {
    log.entry("dynamodb_client_data_analysis").context(ctx).with("itemRef", itemRef).debug();

    try {
      final List<Map<String, AttributeValue>> samples = getDataAnalysisSample(ctx, itemRef);
      // Each attribute of each sampled item becomes a candidate field. distinct drops only equal
      // Field values, so entries that share a name but differ otherwise remain, and getFields
      // keeps the first of them.
      final List<Field> fields =
          samples.stream()
              .flatMap(map -> map.entrySet().stream())
              .map(elt -> toField(ctx, elt.getKey(), elt.getValue()))
              .filter(Objects::nonNull)
              .distinct()
              .collect(Collectors.toList());
      log.entry("dynamodb_client_analysis_extract_fields")
          .context(ctx)
          .with("itemRef", itemRef)
          .with("fields", fields)
          .debug();
      return fields;
    } catch (Exception e) {
      log.entry("dynamodb_client_analysis_extract_fields_failed")
          .context(ctx)
          .with("itemRef", itemRef)
          .error(e);
      return Collections.emptyList();
    }
  }

  @NotNull
  private List<Map<String, AttributeValue>> getDataAnalysisSample(
      TracingContext ctx, ItemRef itemRef) {
    log.entry("dynamodb_client_analysis_sample").context(ctx).with("itemRef", itemRef).debug();

    try {
      // table names may contain '-' or '.', so they are quoted as PartiQL identifiers
      final String query =
          "SELECT * FROM \"" + itemRef.getName().replace("\"", "\"\"") + "\"";
      // The query above doubles embedded double quotes, so a table named a"b yields the identifier
      // "a""b". A single request is sent, with the sample size as its limit and no continuation,
      // so at most one page of items is read.
      final ExecuteStatementRequest request =
          ExecuteStatementRequest.builder().statement(query).limit(getSampleSize()).build();

      final ExecuteStatementResponse response = dynamoDbClient.executeStatement(request);

      // A null response, a response without items, or a failure each yields an empty sample, which
      // adds no fields.
      return response != null && response.hasItems() ? response.items() : Collections.emptyList();
    } catch (Exception e) {
      log.entry("dynamodb_client_analysis_sample_failed")
          .context(ctx)
          .with("itemRef", itemRef)
          .error(e);

      return Collections.emptyList();
    }
  }

  @Nullable
  private Field toField(TracingContext ctx, String key, AttributeValue attribute) {
    try {
      // type().name() gives the SDK enum constant, such as S, SS, M, L, BOOL or NUL, which
      // FieldType maps case-insensitively.
      final String type = attribute.type().name();
      // Only set types count as multivalued; lists (L) and maps (M) do not.
      final boolean multivalued = attribute.hasNs() || attribute.hasSs() || attribute.hasBs();

      // The attribute name serves as both name and key, and no kind is set, so sampled fields are
      // nullable.
      return ImmutableField.builder().name(key).key(key).type(type).multivalued(multivalued).build();
    } catch (Exception e) {
      log.entry("dynamodb_client_field_analysis_failed")
          .with("key", key)
          .with("attribute", attribute)
          .error(e);

      return null;
    }
  }

  @Override
  public void close() throws IOException {
    dynamoDbClient.close();
  }

  public static Builder builder(TracingContext ctx) {
    return new Builder(ctx);
  }

  public static class Builder {

    private final TracingContext ctx;
    private URI endpoint;
    private String region;
    private String awsProfile;
    private String awsAccessKeyId;
    private String awsSecretAccessKey;
    private Integer fetchPageSize;
    private Proxy proxy;
    private TrustStoreConfig trustStoreConfig;
    private boolean withDataAnalysis;
    private Integer sampleSize;
    /**
     * dynamoDbClient and awsRegion have no setters. build() writes them, and the AwsDynamoDbClient
     * constructor reads them.
     */
    private DynamoDbClient dynamoDbClient;
    private Region awsRegion;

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

    public Builder withDataAnalysis(boolean value) {
      withDataAnalysis = value;
      return this;
    }

    public Builder sampleSize(Integer value) {
      sampleSize = value;
      return this;
    }

    public AwsDynamoDbClient build() {
      try {
        final ApacheHttpClient.Builder httpClientBuilder = ApacheHttpClient.builder();
        // The proxy host, port and scheme become the proxy endpoint URI, and the proxy username
        // and password are passed along with it.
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
          // Trust managers are created once at build time, and the provider returns that same
          // array each time it is asked.
          final TrustManager[] trustManagers = trustStoreConfig.createTrustManagers(ctx);
          httpClientBuilder.tlsTrustManagersProvider(() -> trustManagers);
        }
        final SdkHttpClient httpClient = httpClientBuilder.build();

        final DynamoDbClientBuilder dynamoDbClientBuilder = DynamoDbClient.builder();
        dynamoDbClientBuilder.httpClient(httpClient);

        if (endpoint != null) {
          dynamoDbClientBuilder.endpointOverride(endpoint);
        }

        // Explicit keys take precedence over a profile. With neither set, no provider is
        // configured and the SDK's default credentials chain applies.
        AwsCredentialsProvider credentialsProvider = null;
        if (awsAccessKeyId != null) {
          credentialsProvider =
              StaticCredentialsProvider.create(
                  AwsBasicCredentials.create(awsAccessKeyId, awsSecretAccessKey));
        } else if (awsProfile != null) {
          credentialsProvider = ProfileCredentialsProvider.create(awsProfile);
        }

        if (credentialsProvider != null) {
          dynamoDbClientBuilder.credentialsProvider(credentialsProvider);
        }

        // An explicit region string is used through Region.of. Otherwise the default region
        // provider chain resolves the region, and if it finds none the error ends in the catch
        // below. The same region is stored for tagging ItemRefs.
        awsRegion =
            Optional.ofNullable(region)
                .map(Region::of)
                .orElseGet(() -> DefaultAwsRegionProviderChain.builder().build().getRegion());

        dynamoDbClientBuilder.region(awsRegion);

        dynamoDbClient = dynamoDbClientBuilder.build();

        // Calling build() again creates a new SDK client and overwrites the one stored in this
        // builder.
        return new AwsDynamoDbClient(this);
      } catch (Exception e) {
        // Any build failure is logged and rethrown as the AwsDynamoDbClientException made from it.
        throw
            log.entry("dynamodb_client_failed")
                .context(ctx)
                .exception(e, AwsDynamoDbClientException::new);
      }
    }
  }
}
