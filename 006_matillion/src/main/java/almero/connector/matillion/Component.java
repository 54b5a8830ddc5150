/*
 * Immutable description of a component: its id, input and output cardinality, and parameters keyed
 * by name, with an empty map when none are set.
 */
package almero.connector.matillion;

import java.util.Map;
import java.util.Optional;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.matillion.client.Cardinality;

@Value.Immutable
public interface Component {

    long id();
    Cardinality inputCardinality();
    Cardinality outputCardinality();

    @Value.Default
    default Map<String, Parameter> parameters(){ return Map.of(); }
    @Nullable
    default String name() {
        // Returns null when there is no "Name" parameter, or when its first value or that value's
        // text is null.
        return Optional.ofNullable(parameters().get("Name")).map(Parameter::firstValue).map(ParameterValue::value).orElse(null);
    }

}
