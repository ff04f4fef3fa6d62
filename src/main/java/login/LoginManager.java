/*
 * Runs an OAuth authorization-code login with PKCE through AppAuth. The constructor builds the
 * service configuration, one code verifier and challenge, and a fixed authorization request.
 * startLogin opens that request in a browser. onRedirect turns the returned URI into a response,
 * checks its state, and exchanges the code for tokens. The resulting AuthState is persisted
 * through AuthStateStore before the callback is told the outcome. Because the verifier lives only
 * in this instance, onRedirect must run on the same LoginManager whose request startLogin
 * launched.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Set;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import net.openid.appauth.browser.BrowserAllowList;

import com.fenteto.certum.utils.LocaleHelper;

import app.logging.Logger;

public class LoginManager {

    private final AuthorizationService authService;
    private final AuthorizationRequest authRequest;
    private AuthorizationServiceConfiguration serviceConfig;
    private final LoginCallback callback;
    private AuthState authState;
    private final AuthConfig config;
    private final BrowserAllowList provider;
    private final String codeVerifier;
    private final String codeChallenge;
    private final AuthStateStore stateStore;
    private final Context context;


    public LoginManager(Context context, AuthConfig config, BrowserAllowList provider, LoginCallback callback, KeyValueStore store) {
        this.context = context;
        this.config = config;
        this.provider = provider;
        this.callback = callback;
        this.stateStore = new AuthStateStore(context, store);

        String lang = LocaleHelper.getSavedLanguage(context).toLowerCase(Locale.ROOT);
        // Only a saved language of "pl" in any case gives "pl"; anything else, such as "de", falls
        // back to "en".
        String ui_locales = lang.equals("pl") ? "pl" : "en";

        serviceConfig = new AuthorizationServiceConfiguration(
                Uri.parse(config.getAuthEndpoint()).buildUpon().appendQueryParameter("ui_locales", ui_locales).build(),
                Uri.parse(config.getTokenEndpoint()),
                null,
                Uri.parse(config.getEndSessionEndpoint())
        );

        AppAuthConfiguration appAuthConfig = buildServiceConfig(config, provider);
        authService = new AuthorizationService(context, appAuthConfig);

        // The verifier is generated once per instance, so every login and token exchange from this
        // object shares it.
        codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier();
        codeChallenge = CodeVerifierUtil.deriveCodeVerifierChallenge(codeVerifier);

        // The scope given to the builder is replaced by the login hint via setScope. No nonce is
        // sent, and prompt=login is requested.
        authRequest = new AuthorizationRequest.Builder(
                this.serviceConfig,
                config.getClientId(),
                config.getScope(),
                Uri.parse(config.getRedirectUri())
        ).setPrompt("login").setNonce(null).setScope(config.getLoginHint()).setCodeVerifier(codeVerifier, codeChallenge, "S256").build();
    }

    private Intent buildResultIntent(Uri uri) {
        Set<String> params = uri.getQueryParameterNames();
        // A redirect carrying an error parameter becomes an exception intent, so onRedirect then
        // receives a null response.
        if (params.contains("error")) {
            return AuthorizationException.fromOAuthRedirect(uri).toIntent();
        } else {
            AuthorizationResponse response = new AuthorizationResponse.Builder(this.authRequest).fromUri(uri).build();

            // a state in the response is rejected when it differs from the request's state
            String responseState = response.state;
            String requestState = this.authRequest.state;
            // A null request state accepts only a null response state; otherwise the two strings
            // must be equal.
            if (requestState == null ? responseState != null : !requestState.equals(responseState)) {
                Logger.warn("State returned in authorization response does not match state from request - discarding response", responseState, null);
                return AuthorizationException.AuthorizationRequestErrors.STATE_MISMATCH.toIntent();
            }

            return response.toIntent();
        }
    }

    private AppAuthConfiguration buildServiceConfig(AuthConfig config, BrowserAllowList provider) {
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        builder.setSkipIssuerHttpsCheck(config.getUsePkce());
        if (config.getUsePkce()) {
            // AppAuth's default connections refuse plain http, which an issuer allowed without https uses
            builder.setConnectionBuilder(uri -> (HttpURLConnection) new URL(uri.toString()).openConnection());
        }
        builder.setBrowserMatcher(provider);
        return builder.build();
    }

    private void handleAuthResponse(AuthorizationResponse authResponse, AuthorizationException ex) {
        // The state is recorded and saved before the null check, so a failed redirect still leaves
        // its exception in storage.
        updateAuthState(authResponse, ex);
        if (authResponse == null) {
            callback.onError("Authorization response is null");
            return;
        }

        TokenRequest.Builder tokenRequestBuilder = new TokenRequest.Builder(serviceConfig, config.getClientId());

        tokenRequestBuilder.setAuthorizationCode(authResponse.authorizationCode).setNonce(null).setScope(config.getLoginHint()).setRedirectUri(Uri.parse(config.getRedirectUri()));

        // The verifier sent here must be the one whose S256 challenge went out in authRequest, or
        // the server rejects the exchange.
        tokenRequestBuilder.setCodeVerifier(codeVerifier);

        TokenRequest tokenRequest = tokenRequestBuilder.build();

        // The token exchange finishes asynchronously, and the callback is invoked from
        // handleTokenResponse only after it completes.
        authService.performTokenRequest(tokenRequest, (tokenResponse, tokenException) -> {
            handleTokenResponse(tokenResponse, tokenException);
        });
    }

    private void handleTokenResponse(TokenResponse tokenResponse, AuthorizationException ex) {
        if(ex == null) {
            applyTokenResponse(tokenResponse);

            // The freshly built request is never null, so persistState always takes its branch
            // that writes authState again.
            AuthorizationRequest newAuthRequest = new AuthorizationRequest.Builder(
                    serviceConfig,
                    config.getClientId(),
                    config.getScope(),
                    Uri.parse(config.getRedirectUri())
            ).setPrompt("login").setNonce(null).setScope(config.getLoginHint()).setCodeVerifier(codeVerifier, codeChallenge, "S256").build();

            persistState(newAuthRequest);
            callback.onSuccess();
        } else {
            ex.printStackTrace();
            callback.onError("Authorization exception: " + ex.getMessage());
        }
    }

    private void updateAuthState(AuthorizationResponse authResponse, AuthorizationException authException) {
        // Only the first redirect on an instance creates the AuthState; later redirects keep it
        // and just save it again.
        if(this.authState == null) {
            this.authState = new AuthState(authResponse, authException);
        }

        stateStore.writeAuthState(this.authState);
    }

    private void persistState(AuthorizationRequest authRequest) {
        if (authRequest != null) {
            stateStore.writeAuthState(authState);
        } else {
            stateStore.writeAuthState(null);
        }
    }

    private void applyTokenResponse(TokenResponse tokenResponse) {
        // handleAuthResponse has already created authState before any token request, so this
        // branch normally runs and merges the tokens in.
        if (authState != null) {
            authState.update(tokenResponse, null);
            stateStore.writeAuthState(authState);
        }
    }

    public void onRedirect(Uri uri) {
        Intent data = this.buildResultIntent(uri);
        handleAuthResponse(AuthorizationResponse.fromIntent(data), AuthorizationException.fromIntent(data));
    }

    public AuthState restoreAuthState() {
        String jsonString = stateStore.readAuthState();
        // Returns null both when nothing is stored and when the stored JSON cannot be parsed.
        if (jsonString != null) {
            try {
                return AuthState.jsonDeserialize(jsonString);
            } catch (Exception jsonException) {
                return null;
            }
        }
        return null;
    }

    public void startLogin() {
        AuthorizationService service = null;

        // A new service is built on each call, but the same authRequest is reused, so repeated
        // logins send the same state and challenge.
        if(provider != null) {
            AppAuthConfiguration appAuthConfig = buildServiceConfig(config, provider);
            service = new AuthorizationService(context, appAuthConfig);
        } else {
            service = new AuthorizationService(context);
        }
        Intent intent = service.getAuthorizationRequestIntent(authRequest);
        context.startActivity(intent);
    }

    public void startLogout() {
        AuthorizationService service = null;

        if(provider != null) {
            AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder().setBrowserMatcher(provider).build();
            service = new AuthorizationService(context, appAuthConfig);
        } else {
            service = new AuthorizationService(context);
        }

        // With no saved state, logout stops here and launches no browser.
        AuthState authState = restoreAuthState();
        if(authState == null) {
            return;
        }

        String id_token = authState.getIdToken();

        // The hint is appended with "&", so the configured end-session URI must already contain a
        // query string; for example, "...?a=b" becomes "...?a=b&id_token_hint=<token>".
        AuthorizationServiceConfiguration logoutServiceConfig = new AuthorizationServiceConfiguration(
                serviceConfig.authorizationEndpoint,
                serviceConfig.tokenEndpoint,
                serviceConfig.registrationEndpoint,
                Uri.parse(config.getEndSessionEndpoint() + "&id_token_hint=" + id_token)
        );

        // Local state is cleared before the browser is launched, so the stored session is already
        // empty even if the end-session step does not complete.
        stateStore.writeAuthState(new AuthState());

        EndSessionRequest endSessionReq = new EndSessionRequest.Builder(logoutServiceConfig).setIdTokenHint(id_token).build();
        context.startActivity(service.getEndSessionRequestIntent(endSessionReq));
    }
}
