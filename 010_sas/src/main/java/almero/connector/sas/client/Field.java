/*
 * Describes one field's metadata as an immutable value whose implementation is generated from
 * these accessors, and renders its native type as text.
 */
package almero.connector.sas.client;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface Field {

    int index();

    @NotNull String getName();

    @NotNull String getDescription();

    @NotNull String getType();

    int getTypeLength();

    @NotNull String getTypeFormat();

    boolean isPrimaryKey();

    boolean isNullable();

    /**
     * Type code "C" with length 8 gives "CHARACTER(8)", and "N" adds the format after the length;
     * any other code, matched case-sensitively, gives "UNKNOWN".
     */
    default String getFormattedNativeType() {
        switch (getType()) {
            case "C":
                return "CHARACTER(" + getTypeLength() + ")";
            case "N":
                return "NUMERIC(" + getTypeLength() + ") " + getTypeFormat();
        }

        return "UNKNOWN";
    }
}
