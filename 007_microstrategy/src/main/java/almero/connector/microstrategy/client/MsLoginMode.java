/*
 * Login modes, each with the numeric code returned by getApiValue: standard is 1 and anonymous is
 * 8.
 */
package almero.connector.microstrategy.client;

public enum MsLoginMode {
    standard(1),
    anonymous(8);

    private final int apiValue;

    MsLoginMode(int apiValue) {
        this.apiValue = apiValue;
    }

    public int getApiValue() {
        return apiValue;
    }
}
