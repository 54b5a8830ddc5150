/*
 * Holds a single variable value; instances come only from of, which also accepts null.
 */
package almero.connector.matillion;

public final class VariableValue {
    private final String value;

    private VariableValue(String value) {
        this.value = value;
    }

    public static VariableValue of(String value) {
        return new VariableValue(value);
    }

    public String value() {
        return value;
    }
}
