/*
 * Requests an OAuth2 password-grant token over HTTP and reports the result to a TokenCallback
 * asynchronously. The constructor builds a base URL once from the injected properties. Each
 * requestToken call builds a form-encoded POST to that URL plus an "accessToken" segment and
 * enqueues it on the OkHttp client. The response is turned into one callback call: 401 or 403
 * becomes ACCESS_DENIED, other failures and undecodable bodies become INTERNAL_ERROR, and a
 * deserialized TokenResponse goes to onSuccess. Callbacks arrive on an OkHttp dispatcher thread,
 * not the caller's.
 */
package app.auth;

import android.util.Log;

import app.serialization.Serializer;

import com.fenteto.certum.utils.serializers.DeserializationException;
import com.fenteto.certum.utils.serializers.SerializationException;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import oauth.TokenResponse;

public class TokenClient {

    private final String tag = getClass().getSimpleName();
    private final MediaType formMediaType = MediaType
            .parse("x-www-form-urlencoded; charset=utf-8");

    private final String cacheControlHeader = "cache-control";
    private final String contentTypeHeader = "Content-Type";
    private final String formContentType = "application/x-www-form-urlencoded";
    private final String noCacheValue = "no-cache";

    private final String usernameParam = "username";
    private final String passwordParam = "password";
    private final String clientIdParam = "client_id";

    private final String grantTypeValue = "grant_type=password";

    private final String accessTokenPath = "accessToken";

    private final OkHttpClient httpClient;
    private final Serializer serializer;
    private final Properties properties;

    /**
     * Set once by loadBaseUrl in the constructor; buildTokenUrl derives each token URL from a new
     * builder, so this value is not changed afterwards.
     */
    private HttpUrl baseUrl;

    @Inject
    public TokenClient(OkHttpClient httpClient,
                       @Named("SERIALIZER_JSON") Serializer serializer,
                       @Named("PROPERTIES_OAUTH2") Properties properties) {

        this.httpClient = httpClient;
        this.serializer = serializer;
        this.properties = properties;

        // Must follow the assignment of properties, which loadBaseUrl reads; a missing or invalid
        // protocol, host, port or base_url makes construction fail.
        loadBaseUrl();
    }

    private Request buildTokenRequest(final String username, final String password)
            throws SerializationException {

        Log.d(tag, "Build request");

        // client_id is read from properties on every request, unlike the URL parts, which are read
        // only at construction.
        final String clientId = properties.getProperty("client_id");

        Log.d(tag, "clientId: " + clientId + ", username: " + username);

        // If encoding throws, the exception is swallowed and the raw username and password go
        // into the body unencoded.
        String encodedUsername = username;
        String encodedPassword = password;

        try {
            encodedUsername = URLEncoder.encode(encodedUsername, StandardCharsets.UTF_8.toString());
            encodedPassword = URLEncoder.encode(encodedPassword, StandardCharsets.UTF_8.toString());
        } catch (Exception ignored) {
        }

        // The username and password are URL-encoded; clientId goes into the body as given. For
        // example, username "a b", password "p+1" and client_id "c" give
        // "username=a+b&password=p%2B1&client_id=c&grant_type=password".
        final String fullUrlQuery = usernameParam + "=" + encodedUsername + "&" + passwordParam + "="
                + encodedPassword + "&" + clientIdParam + "=" + clientId + "&" + grantTypeValue;
        final RequestBody body = RequestBody.create(this.formMediaType, fullUrlQuery);

        final HttpUrl url = buildTokenUrl();

        Log.d(tag, "url -> " + url.toString());

        return new Request.Builder()
                .addHeader(contentTypeHeader, formContentType)
                .addHeader(cacheControlHeader, noCacheValue)
                .url(url)
                .post(body)
                .build();
    }

    private void loadBaseUrl() {

        final String protocol = properties.getProperty("protocol");
        final String host = properties.getProperty("host");
        // A missing or non-numeric port makes parseInt throw NumberFormatException out of the
        // constructor.
        final int port = Integer.parseInt(properties.getProperty("port"));
        final String baseUrlPath = properties.getProperty("base_url");

        final HttpUrl.Builder baseUrlBuilder = new HttpUrl.Builder();

        // addPathSegments splits base_url on slashes, so "api/v1" yields the path /api/v1;
        // OkHttp's scheme accepts only http or https.
        baseUrlBuilder
                .scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(baseUrlPath);

        baseUrl = baseUrlBuilder.build();
    }

    private HttpUrl buildTokenUrl() {

        final HttpUrl.Builder urlBuilder = baseUrl.newBuilder();

        // With base path /api/v1 the token URL becomes .../api/v1/accessToken.
        urlBuilder.addPathSegment(accessTokenPath);
        return urlBuilder.build();
    }

    private boolean isAuthFailure(int responseCode) {
        // Both Unauthorized (401) and Forbidden (403) count as rejected credentials.
        return responseCode == 401 || responseCode == 403;
    }

    /**
     * Requests for a {@link TokenResponse}.
     */
    public void requestToken(String username, String password, TokenCallback callback) {

        Request request;

        try {
            request = buildTokenRequest(username, password);
        } catch (SerializationException e) {
            // A failure here reaches the caller synchronously as an unchecked exception, before
            // any request is sent and with no callback call.
            throw new RuntimeException(e);
        }

        final Call call = httpClient.newCall(request);

        // enqueue returns at once; the request runs in the background and every branch below
        // reports through exactly one callback method.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, e.getMessage());

                callback.onError(AuthError.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int responseCode = response.code();

                Log.e(tag, "Response code -> " + responseCode);

                // isSuccessful covers codes 200 to 299; any other code is reported without reading
                // the body.
                if (!response.isSuccessful()) {
                    // Closing the body releases the connection before the callback is told.
                    response.body().close();

                    if (isAuthFailure(responseCode)) {
                        callback.onError(AuthError.ACCESS_DENIED);
                    } else {
                        callback.onError(AuthError.INTERNAL_ERROR);
                    }

                    return;
                }

                byte[] bytes;
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    // A failed body read is routed through onFailure so it reports INTERNAL_ERROR
                    // just like a network error.
                    onFailure(call, e);
                    return;
                }
                response.body().close();
                try {
                    TokenResponse tokenResponse = serializer
                            .deserialize(bytes, TokenResponse.class);

                    callback.onSuccess(tokenResponse);
                } catch (DeserializationException e) {
                    // A 2xx body that does not deserialize into TokenResponse is reported as
                    // INTERNAL_ERROR, not ACCESS_DENIED.
                    callback.onError(AuthError.INTERNAL_ERROR);
                }
            }
        });
    }

}
