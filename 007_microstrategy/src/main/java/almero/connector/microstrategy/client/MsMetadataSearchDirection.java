/*
 * Direction of a metadata dependency search, each giving the query parameter name returned by
 * getParameterName, usedByObject or usesObject.
 */
package almero.connector.microstrategy.client;

public enum MsMetadataSearchDirection {
    USED_BY("usedByObject"),
    USES("usesObject");

    private final String parameterName;

    MsMetadataSearchDirection(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
