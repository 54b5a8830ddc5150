/*
 * Immutable description of one DynamoDB table as assembled by AwsDynamoDbClient: its reference,
 * fields, primary key field keys, creation time, ARN, item count and size in bytes.
 */
package almero.connector.aws.dynamodb.client;

import java.time.Instant;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface Dataset {

  @NotNull
  ItemRef getReference();

  @Nullable
  String getDescription();

  @NotNull
  List<Field> getFields();

  @NotNull
  List<String> getPrimaryKeys();

  @Nullable
  Instant getCreatedAt();

  @Nullable
  String getArn();

  @Nullable
  Long getItemsCount();

  @Nullable
  Long getSize();
}
