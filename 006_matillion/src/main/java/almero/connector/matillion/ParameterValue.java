package almero.connector.matillion;

import javax.annotation.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface ParameterValue {

    /**
     * The type of this value.
     */
    String type();
    /**
     * A value of the parameter.
     */
    @Nullable
    String value();

    static ParameterValue of(String type, String value) {
        return ImmutableParameterValue.builder()
                .type(type)
                .value(value)
                .build();
    }
}
