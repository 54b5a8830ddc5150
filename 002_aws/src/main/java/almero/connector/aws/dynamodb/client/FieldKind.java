/*
 * Key role of a field; toString gives lowercase names, for example partition_key.
 */
package almero.connector.aws.dynamodb.client;

import java.util.Locale;

public enum FieldKind {
  PARTITION_KEY,
  RANGE_KEY;

  @Override
  public String toString() {
    return name().toLowerCase(Locale.US);
  }

}
