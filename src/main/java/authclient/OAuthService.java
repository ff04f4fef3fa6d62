/*
 * Implements the auth service against an OAuth2 server whose address and paths come from the
 * injected Properties. The constructor resolves the logout, profile and token endpoint URLs once
 * and reads the client credentials. Later requests copy these stored URLs and add the access token
 * as an access_token query parameter. login only wraps a token and lifetime into an AuthToken,
 * getProfile calls the profile endpoint and extracts the id from its JSON, and logout calls the
 * logout endpoint. Each public method is deferred, so the blocking OkHttp call runs on the
 * subscribing thread and repeats for every subscription.
 */
package authclient;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;

/**
 * OAuth2 implementation of {@link auth.AuthService}.
 */
public class OAuthService
        implements auth.AuthService {

    private OkHttpClient client;
    private Properties properties;

    private HttpUrl logoutUrl;
    private HttpUrl profileUrl;
    private HttpUrl tokenUrl;

    private String redirectUri;
    private String clientId;
    private String clientSecret;

    @Inject
    public OAuthService(OkHttpClient client,
                        @Named("PROPERTIES_AUTH") Properties properties) {
        this.client = client;
        this.properties = properties;

        // The endpoint fields must be set here before any request is built, since the URL builders
        // call newBuilder on them; a missing or non-numeric certum.port makes Integer.parseInt
        // throw and the constructor fail.
        loadEndpoints();
        loadClientCredentials();
    }

    private Request buildProfileRequest(AuthToken token) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildProfileUrl(token));
        return builder.build();
    }

    /**
     * Copies the stored profile URL and appends the token's toString as the access_token value, so
     * the stored URL stays unchanged for later calls.
     */
    private HttpUrl buildProfileUrl(AuthToken token) {
        HttpUrl.Builder builder = profileUrl.newBuilder();

        builder.addQueryParameter("access_token", token.toString());

        return builder.build();
    }

    private Request buildLogoutRequest(AuthToken token) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildLogoutUrl(token));
        return builder.build();
    }

    /**
     * Same pattern as the profile URL, applied to the logout endpoint.
     */
    private HttpUrl buildLogoutUrl(AuthToken token) {
        HttpUrl.Builder builder = logoutUrl.newBuilder();

        builder.addQueryParameter("access_token", token.toString());

        return builder.build();
    }

    private void loadClientCredentials() {
        clientId = properties.getProperty("certum.client_id");
        clientSecret = properties.getProperty("certum.client_secret");
        redirectUri = properties.getProperty("certum.redirect_uri");
    }

    private void loadEndpoints() {
        String protocol = properties.getProperty("certum.protocol");
        String host = properties.getProperty("certum.host");
        int port = Integer.parseInt(properties.getProperty("certum.port"));

        String logoutPath = properties.getProperty("certum.oauth2.logout_url");
        String profilePath = properties.getProperty("certum.oauth2.profile_url");
        String tokenPath = properties.getProperty("certum.oauth2.token_url");

        HttpUrl.Builder builder = new HttpUrl.Builder();
        // The base URL holds only scheme, host and port; each endpoint path is appended to a fresh
        // builder taken from it.
        builder.scheme(protocol).host(host).port(port);

        HttpUrl baseUrl = builder.build();

        // addPathSegments splits on slashes, so a property such as oauth2/logout becomes two path
        // segments after the port.
        logoutUrl = baseUrl.newBuilder().addPathSegments(logoutPath).build();
        profileUrl = baseUrl.newBuilder().addPathSegments(profilePath).build();
        tokenUrl = baseUrl.newBuilder().addPathSegments(tokenPath).build();
    }

    /**
     * Turns an IllegalArgumentException from the AuthToken constructor into an error Single, so
     * login reports bad input through onError instead of throwing.
     */
    private static Single<AuthToken> createToken(String accessToken,
                                                 long lifetime) {
        AuthToken token;
        try {
            token = new AuthToken(accessToken, lifetime);
        } catch (IllegalArgumentException e) {
            return Single.error(e);

        }
        return Single.just(token);
    }

    private Single<Identity> fetchProfile(AuthToken accessToken) {
        Request request = buildProfileRequest(accessToken);
        Response response = null;
        try {
            // Synchronous call that blocks the subscribing thread until the server answers.
            response = client.newCall(request).execute();
            String json = response.body().string();

            // Group 2 is the value after "id", up to the next quote.
            Pattern pattern = Pattern.compile("(\"id\")\\s?:\\s?\"([^\"]+)\"");
            Matcher matcher = pattern.matcher(json);

            // Only the first match is used, and the pattern requires a quoted string value, so a
            // numeric id or a missing id falls through to the generic error at the end.
            if(matcher.find()) {
                String id = matcher.group(2);
                Identity identity;
                try {
                    identity = new Identity(id, Issuer.CERTUM);
                } catch (IllegalArgumentException e) {
                    return Single.error(e);
                }

                return Single.just(identity);
            }

        } catch (IOException e) {
            return Single.error(e);
        } finally {
            // Runs before any of the returns above hands back its Single, releasing the body
            // whenever a response was received.
            if (response != null) response.body().close();
        }

        // Reached when the body has no matching id; the error carries no message.
        return Single.error(new Exception());
    }

    private Single<Void> executeLogout(AuthToken accessToken) {
        boolean success;

        Request request = buildLogoutRequest(accessToken);
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // Any status outside 200 to 299 counts as failure; the body is never read.
            success = response.isSuccessful();
        } catch (IOException e) {
            return Single.error(e);
        } finally {
            if (response != null) response.body().close();
        }

        if (!success) return Single.error(new Exception());

        // The Void result is signalled with a null value.
        return Single.just(null);
    }

    // Public methods

    @Override
    public Single<Void> logout(AuthToken accessToken) {
        final AuthToken token = accessToken;
        // defer holds off the HTTP request until subscription and issues it again for each
        // subscriber.
        return Single.defer(() -> executeLogout(token));
    }

    @Override
    public Single<AuthToken> login(String token,
                                   long expireDate) {
        return Single.defer(() -> {
            return createToken(token, expireDate);
        });
    }

    @Override
    public Single<Identity> getProfile(AuthToken accessToken) {
        final AuthToken token = accessToken;
        return Single.defer(() -> fetchProfile(token));
    }

}
