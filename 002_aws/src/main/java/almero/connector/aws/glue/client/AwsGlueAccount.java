/*
 * Immutable value pairing an optional Glue Data Catalog account id with a required region id.
 * Equality and hash cover both fields, so two accounts are equal when both ids match.
 */
package almero.connector.aws.glue.client;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AwsGlueAccount {
  /**
   * Null is a valid value and equals another null account id, because equals() goes through
   * Objects.equals.
   */
  @Nullable private final String accountId;
  @NotNull private final String regionId;

  public AwsGlueAccount(@Nullable String accountId, @NotNull String regionId) {
    this.accountId = accountId;
    this.regionId = regionId;
  }

  @Nullable
  public String getAccountId() {
    return accountId;
  }

  @NotNull
  public String getRegionId() {
    return regionId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AwsGlueAccount that = (AwsGlueAccount) o;
    return Objects.equals(accountId, that.accountId) && Objects.equals(regionId, that.regionId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(accountId, regionId);
  }
}
