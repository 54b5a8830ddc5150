/*
 * Turns a list of type tags into a JDataType with one static method.
 */
package almero.connector.qlik.cloud.client.model;

import java.util.List;

import almero.connector.jdk.JDataType;

public final class AlmeroFieldType {

  public static final String TEXT_TAG = "$text";
  public static final String INTEGER_TAG = "$integer";
  public static final String NUMERIC_TAG = "$numeric";
  public static final String DATE_TAG = "$date";
  public static final String TIMESTAMP_TAG = "$timestamp";

  /**
   * Checks run from most to least specific, so the first tag found in this order wins:
   * ["$integer", "$numeric"] gives Integer, while null, empty or unmatched lists give Unknown.
   */
  public static JDataType of(List<String> type) {
    if (null == type || type.isEmpty()) {
      return JDataType.Unknown;
    }
    if (type.contains(TIMESTAMP_TAG)) {
      return JDataType.Timestamp;
    }
    if (type.contains(DATE_TAG)) {
      return JDataType.Date;
    }
    if (type.contains(INTEGER_TAG)) {
      return JDataType.Integer;
    }
    if (type.contains(NUMERIC_TAG)) {
      return JDataType.Double;
    }
    if (type.contains(TEXT_TAG)) {
      return JDataType.String;
    }
    return JDataType.Unknown;
  }
}
