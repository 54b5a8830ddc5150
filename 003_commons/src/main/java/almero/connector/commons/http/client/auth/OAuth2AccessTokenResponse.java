package almero.connector.commons.http.client.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of an OAuth2 token endpoint; fields other than the token and its lifetime are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuth2AccessTokenResponse {
    @JsonProperty("access_token")
    private String accessToken;

    /** Lifetime of the token in seconds. */
    @JsonProperty("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
