/*
 * Holds one table record as Jackson reads it from the JSON, with snake_case keys bound to getters
 * and unknown keys ignored. Almost every property may be null, and columns defaults to an empty
 * list when absent. isValidTable checks the three name parts, and toItemRef turns them into an
 * ItemRef. view_dependencies leads through ViewDependencies and ViewDependency to the full names
 * of the tables a view reads.
 */
package almero.connector.databricks.commons.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.databricks.commons.client.constraints.Constraint;

@JsonSerialize(as = ImmutableTable.class)
@JsonDeserialize(as = ImmutableTable.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface Table {

  @Nullable
  @JsonProperty("name")
  String getName();

  @Nullable
  @JsonProperty("comment")
  String getComment();

  @Nullable
  @JsonProperty("catalog_name")
  String getCatalogName();

  @Nullable
  @JsonProperty("schema_name")
  String getSchemaName();

  @Nullable
  @JsonProperty("metastore_id")
  String getMetastoreId();

  @Nullable
  @JsonProperty("table_type")
  String getTableType();

  @Nullable
  @JsonProperty("data_source_format")
  String getDatasourceFormat();

  /**
   * Value.Default supplies an empty list when the JSON has no columns, so callers can iterate
   * without a null check.
   */
  @JsonProperty("columns")
  @Value.Default
  default List<Field> getColumns() {
    return List.of();
  }

  @Nullable
  @JsonProperty("storage_location")
  String getStorageLocation();

  @Nullable
  @JsonProperty("created_at")
  String getCreatedAt();

  @Nullable
  @JsonProperty("created_by")
  String getCreatedBy();

  @Nullable
  @JsonProperty("updated_at")
  String getUpdatedAt();

  @Nullable
  @JsonProperty("updated_by")
  String getUpdatedBy();

  @Nullable
  @JsonProperty("table_id")
  String getTableId();

  @Nullable
  String getPartitionedBy();

  @Nullable
  @JsonProperty("table_constraints")
  List<Constraint> getTableConstraints();

  /**
   * This full_name comes from the JSON as given, unlike ItemRef.getFullName, which is rebuilt from
   * the three parts.
   */
  @Nullable
  @JsonProperty("full_name")
  String getFullName();
  
  @Nullable
  @JsonProperty("view_definition")
  String getViewDefinition();

  @Nullable
  @JsonProperty("view_dependencies")
  ViewDependencies getViewDependencies();

  /**
   * Check isValidTable before calling this. ItemRef rejects null parts, so a table missing any of
   * its names throws NullPointerException here.
   */
  default ItemRef toItemRef() {
    return ItemRef.builder()
            .catalog(getCatalogName())
            .schema(getSchemaName())
            .name(getName())
            .build();
  }

  default boolean isValidTable() {
    return getName() != null && getSchemaName() != null && getCatalogName() != null;
  }
}
