/*
 * Links a job to one catalog table, recording whether the job reads it or writes it. It can also
 * turn that table into the item reference a process points at.
 */
package almero.connector.aws.glue.etl.model;

import org.jetbrains.annotations.NotNull;

import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.InternItemReference;

/** A Glue catalog table that a job reads or writes. */
@ImmutablePojo
public interface DatasetRef {

  @NotNull
  DatasetItemRef getReference();

  @NotNull
  DatasetType getType();

  static ImmutableDatasetRef.Builder builder() {
    return ImmutableDatasetRef.builder();
  }

  default InternItemReference toItemReference() {
    // Uses the escaped path of the table, so a process's inputs and outputs match the catalog's
    // inventory paths, such as /eu-west-1/sales/orders in the connector tests.
    return ConnectorBuilders.itemReference(getReference().toZeePath().escapedValue());
  }
}
