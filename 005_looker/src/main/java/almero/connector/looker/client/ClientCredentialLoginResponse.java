package almero.connector.looker.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson binding of the Looker login reply; field names follow the JSON keys through the
 * annotations.
 */
public class ClientCredentialLoginResponse {
    // Token string to be used in API requests
    @JsonProperty("access_token")
    public String accessToken;
    // Time in seconds until this token expires
    @JsonProperty("expires_in")
    public Long expiresIn;
}
