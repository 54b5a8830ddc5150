/*
 * Immutable named parameter whose value is a nested list of typed values.
 */
package almero.connector.matillion;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface Parameter {

    /**
     * The name of the parameter.
     */
    String name();
    /**
     * The value of the parameter.
     */
    List<List<ParameterValue>> value();

    /**
     * Returns the first element of the first inner list, or null if either list is empty; later
     * lists and elements are ignored.
     */
    @Nullable
    default ParameterValue firstValue() {
        var v = value();
        List<ParameterValue> raw = v.isEmpty() ? List.of() : v.get(0);
        return raw.isEmpty() ? null : raw.get(0);
    }
}
