/*
 * Resolves a variable by name, looking in the job's own values before the environment's, so a job
 * value overrides an environment value of the same name.
 */
package almero.connector.matillion;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;

public class VariableHandler {

    private static final SimpleLogger log = SimpleLogger.of(VariableHandler.class);
    private final Map<String, VariableValue> environmentValues;
    private final Map<String, VariableValue> jobValues;

    public VariableHandler(Map<String, VariableValue> environmentValues, Map<String, VariableValue> jobValues) {
        this.environmentValues = environmentValues;
        this.jobValues = jobValues;
    }

    @Nullable
    public VariableValue get(String name) {
        // Example: with "schema" set to "a" for the job and "b" in the environment, get returns
        // "a". A name missing from both maps returns null and logs a warning; both maps must be
        // non-null.
        VariableValue value = jobValues.get(name);
        String source = "job";
        if (value == null) {
            value = environmentValues.get(name);
            source = "environment";
        }
        if (value == null) {
            log.entry("matillion_variable_no_value")
                    .with("name", name)
                    .warn();
        } else {
            log.entry("matillion_variable_read")
                    .with("name", name)
                    .with("value", value)
                    .with("source", source)
                    .debug();
        }
        return value;
    }
}
