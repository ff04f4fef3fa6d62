package oauth;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the OAuth2 token endpoint: the access token and its lifetime in seconds.
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String token;

    /**
     * Seconds; stays 0 when the answer has no expires_in.
     */
    @SerializedName("expires_in")
    private long lifetime;

    public String getToken() {
        return token;
    }

    public long getLifetime() {
        return lifetime;
    }
}
