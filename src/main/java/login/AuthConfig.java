/*
 * Immutable holder for the OAuth client settings that LoginManager reads: client id, redirect URI,
 * the authorization, token and end-session endpoints, scope, a PKCE flag and a login hint. Every
 * value is fixed at construction and exposed only through getters, so one instance can be shared
 * across login and logout calls.
 */
package login;

public class AuthConfig {

    private final String clientId;
    private final String redirectUri;
    private final String authEndpoint;
    private final String endSessionEndpoint;
    private final String tokenEndpoint;
    private final String scope;
    /**
     * LoginManager unboxes this value directly, so it must be non-null there; when true,
     * LoginManager skips the issuer HTTPS check and opens plain URL connections.
     */
    private final Boolean usePkce;
    /**
     * LoginManager passes this value to setScope on both the authorization and token requests.
     */
    private final String loginHint;

    public AuthConfig(String clientId, String redirectUri, String authEndpoint, String endSessionEndpoint, String tokenEndpoint, String scope, Boolean usePkce, String loginHint) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.authEndpoint = authEndpoint;
        this.endSessionEndpoint = endSessionEndpoint;
        this.tokenEndpoint = tokenEndpoint;
        this.scope = scope;
        this.usePkce = usePkce;
        this.loginHint = loginHint;
    }

    public String getAuthEndpoint() {
        return authEndpoint;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEndSessionEndpoint() {
        return endSessionEndpoint;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public Boolean getUsePkce() {
        return usePkce;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }
}
