/*
 * Declares the technical metadata fields that a Databricks source can attach, each a constant that
 * ConnectorBuilders builds from a fixed UUID and a display label. Most are plain strings. The
 * workflow link is built as URL data and the SQL query as long text. The constants are static and
 * final, so every use refers to the same instances, created once when the class loads.
 */
package almero.connector.databricks.commons;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.LongTextSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;

public final class DatabricksMetadata {

  /**
   * The UUID literals are written into the source, so each field gets the same identifier on every
   * run, independent of its label.
   */
  public static final StringSourceTechnicalMetadata CATALOG_NAME =
      ConnectorBuilders.stringData(UUID.fromString("30196dc3-ce7c-4ee6-bb84-b1e3087a4f12"), "Catalog Name");

  public static final StringSourceTechnicalMetadata SCHEMA_NAME =
      ConnectorBuilders.stringData(UUID.fromString("0706c78c-7f00-40cb-8bf2-d1f5c6960ed2"), "Schema Name");

  public static final StringSourceTechnicalMetadata METASTORE_ID =
      ConnectorBuilders.stringData(UUID.fromString("5a05dce4-ae6d-4a59-9f17-ec6a58746d1f"), "Metastore ID");

  public static final StringSourceTechnicalMetadata TABLE_ID =
      ConnectorBuilders.stringData(UUID.fromString("57d39ab0-a391-4739-9e7b-3ce383d7c660"), "Table ID");

  public static final StringSourceTechnicalMetadata TYPE =
      ConnectorBuilders.stringData(UUID.fromString("ce22605b-e10f-455d-a743-6131b5bce7c5"), "Type");

  public static final StringSourceTechnicalMetadata DATA_SOURCE_FORMAT =
      ConnectorBuilders.stringData(UUID.fromString("3150d312-e5ed-4bf6-b2e4-53183e02d389"), "Data Source Format");

  public static final StringSourceTechnicalMetadata STORAGE_LOCATION =
      ConnectorBuilders.stringData(UUID.fromString("5aa15f0c-80e7-4220-9bd7-37d045a97a69"), "Storage Location");

  /**
   * The created and updated timestamps are string metadata, matching the String values that Table
   * exposes for created_at and updated_at.
   */
  public static final StringSourceTechnicalMetadata CREATED_AT =
      ConnectorBuilders.stringData(UUID.fromString("68ef5c62-712f-40b2-80dd-29f2d915d728"), "Created At");

  public static final StringSourceTechnicalMetadata CREATED_BY =
      ConnectorBuilders.stringData(UUID.fromString("316d94bc-d0ab-46e2-93b4-c33a851f2fa0"), "Created By");

  public static final StringSourceTechnicalMetadata UPDATED_AT =
      ConnectorBuilders.stringData(UUID.fromString("05da65a8-c49d-402e-8f7f-609147d86b1d"), "Updated At");

  public static final StringSourceTechnicalMetadata UPDATED_BY =
      ConnectorBuilders.stringData(UUID.fromString("9b24a677-927a-4019-8c4f-d344cff3d72d"), "Updated By");

  public static final StringSourceTechnicalMetadata PARTITIONED_BY =
      ConnectorBuilders.stringData(UUID.fromString("7ca60484-19f6-4612-b615-c3a80ff7f458"), "Partitioned By");

  /**
   * The JOB_ constants carry Workflow labels, so the constant name and the shown label differ;
   * search by both when tracing them.
   */
  public static final StringSourceTechnicalMetadata JOB_ID =
      ConnectorBuilders.stringData(UUID.fromString("e014bd22-5eff-4ace-9596-8c5f4d4f8ec9"), "Workflow ID");

  public static final StringSourceTechnicalMetadata JOB_NAME =
      ConnectorBuilders.stringData(UUID.fromString("2b59ef0a-f802-41aa-bf01-2fb03f6165c9"), "Workflow Name");

  /**
   * Built with urlData rather than stringData, which gives this field URL type.
   */
  public static final UrlSourceTechnicalMetadata JOB_URL =
      ConnectorBuilders.urlData(UUID.fromString("297b1a67-aeed-48bb-ae58-2611c15ddc86"), "Workflow URL");

  /**
   * Built with longTextData for query text that can run long.
   */
  public static final LongTextSourceTechnicalMetadata SQL_QUERY =
      ConnectorBuilders.longTextData(UUID.fromString("f8c6965d-dcdc-43b2-ac9a-b586ca105ea8"), "SQL Query");


}
