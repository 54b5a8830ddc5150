package almero.connector.matillion.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Cardinality of a component's input or output side; values the enum does not list fall back to
 * UNKNOWN.
 */
public enum Cardinality {
  ZERO,
  ONE,
  MANY,

  /** Fallback value when Matillion has unexpected values for cardinality */
  @JsonEnumDefaultValue
  UNKNOWN
}
