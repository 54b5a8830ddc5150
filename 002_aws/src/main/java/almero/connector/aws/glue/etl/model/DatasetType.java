package almero.connector.aws.glue.etl.model;

/** Whether a job reads (IN) or writes (OUT) a dataset. */
public enum DatasetType {
  IN,
  OUT
}
