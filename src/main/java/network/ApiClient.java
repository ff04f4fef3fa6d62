/*
 * Sends authenticated JSON requests to a server whose scheme, host and port come from properties,
 * then polls the task status those requests return. sendRequest enqueues the first call, and each
 * response body goes to handleResponse. handleResponse either reports failure, delivers a large
 * unparsable body as the result, or waits and polls again through executeRequest with one fewer
 * attempt left. The base URL and attempt limit are read once in the constructor and shared by
 * every request. Every listener call is posted to the main thread.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.network.SignStatus;
import com.fenteto.certum.utils.HttpClientFactory;
import com.certumtoken.library.network.responses.CreateTaskResponse;

import java.io.IOException;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.errors.ErrorReporter;
import app.image.ImageService;
import app.json.JsonSerializer;

public class ApiClient {

    private static final String TAG = ImageService.class.getName();
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    /**
     * One client is shared by the first call and every poll that follows it.
     */
    private final OkHttpClient httpClient;
    private final Properties properties;
    private HttpUrl baseUrl;
    /**
     * Bound to the main looper, so every ResultCallback method runs on the main thread rather than
     * on an OkHttp callback thread.
     */
    private final Handler mainHandler;

    public enum HttpMethod {
        Get,
        Post
    }

    /**
     * The number of polls allowed after the first response. For example, 3 gives handleResponse
     * calls with 3, 2, 1 and 0, and the call with 0 fails if the task is still going.
     */
    private int attemptLimit;

    private final String HEADER_ACCEPT = "Accept";
    private final String HEADER_AUTHORIZATION = "Authorization";

    public ApiClient(Properties properties) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = new HttpClientFactory().configure(builder).build();
        mainHandler = new Handler(Looper.getMainLooper());
        this.properties = properties;
        // Both steps parse properties, so a missing port or timeout_after_attempts value makes
        // Integer.parseInt throw and construction fails. baseUrl must be set here because
        // buildRequest dereferences it.
        loadAttemptLimit();
        initBaseUrl();
    }

    private Request buildAuthorizedRequest(AuthToken authToken, HttpUrl url) {
        Request.Builder builder = new Request.Builder();
        // The token goes only to URLs with the base URL's scheme, host and port. A poll URL on any
        // other origin is requested without an Authorization header.
        if (isSameOrigin(url)) {
            builder.addHeader(HEADER_AUTHORIZATION, "Bearer "+authToken);
        }
        return builder.url(url).build();
    }

    private boolean isSameOrigin(HttpUrl url) {
        // Hosts are compared case-insensitively, and a null url or baseUrl counts as a different
        // origin.
        return url != null && baseUrl != null
                && url.scheme().equals(baseUrl.scheme())
                && url.host().equalsIgnoreCase(baseUrl.host())
                && url.port() == baseUrl.port();
    }

    private Request buildRequest(AuthToken authToken, HttpMethod httpMethod, String apiUrl, String content) {

        Request.Builder builder = new Request.Builder();
        // addPathSegments splits apiUrl on slashes, so "a/b" adds two segments.
        HttpUrl requestUrl = baseUrl.newBuilder().addPathSegments(apiUrl).build(); // append to base url
        builder
                .addHeader(HEADER_AUTHORIZATION, "Bearer "+authToken)
                .url(requestUrl.newBuilder().build());

        // Only Post carries a body; Get ignores content.
        switch (httpMethod) {

            case Post:
                builder.post(RequestBody.create(JSON_MEDIA_TYPE, content));
                break;
            case Get:
                builder.get();
                break;
        }

        return builder.build();
    }

    private HttpUrl parseUrl(String url) {
        // HttpUrl.parse returns null instead of throwing, so bad input reaches the caller as null.
        return url == null ? null : HttpUrl.parse(url);
    }

    /**
     * Each poll response re-enters here, so polling continues until an error body, a failure
     * status or a raw payload ends it, or attemptsLeft polls have been made.
     */
    private void handleResponse(AuthToken authToken, byte[] body, ResultCallback listener, int attemptsLeft) {

        // The same decoded string is tried first as an error shape and then as a task response.
        String str = new String(body);
        ErrorResponse errResp = parseErrorResponse(str);
        // Any body that parses with a non-null path is taken as a server error before task parsing
        // is tried.
        if (errResp != null && errResp.getPath() != null) {
            mainHandler.post(listener::onFailure);
            return;
        }

        CreateTaskResponse createResponse = parseCreateTaskResponse(str);
        if (createResponse == null) {
            // A body that is not a task response is the final payload only when it is longer than
            // 300 bytes; shorter ones fail. This is the only path that reaches onSuccess.
            if (body.length > 300) {
                mainHandler.post(() -> deliverBytes(listener, body));
            }
            else {
                mainHandler.post(listener::onFailure);
            }
            return;
        }

        if (createResponse.getStatus() == null) {
            mainHandler.post(listener::onFailure);
            return;
        }

        // Statuses are matched by substring, and the failed value is checked first, so it wins
        // over pending or done.
        if (createResponse.getStatus().contains(SignStatus.FAILED.getValue())) {
            mainHandler.post(listener::onFailure);
            return;
        }

        // Both pending and done go on to poll the returned URL, so done alone does not finish the
        // request.
        if (!createResponse.getStatus().contains(SignStatus.PENDING.getValue()) && !createResponse.getStatus().contains(SignStatus.DONE.getValue())) {
            mainHandler.post(listener::onFailure);
            return;
        }

        // After the last allowed poll, or with a missing, relative or malformed URL, nothing is
        // polled.
        HttpUrl url = parseUrl(createResponse.getUrl());
        if (attemptsLeft == 0 || url == null) {
            mainHandler.post(listener::onFailure);
            return;
        }
        Request request = buildAuthorizedRequest(authToken, url);

        try {
            // This sleep blocks the OkHttp callback thread for twice the reported delay; a delay
            // of 500 gives a 1000 ms sleep. An interrupt is reported and the poll still goes
            // ahead.
            Thread.sleep(createResponse.getDelay() * 2L);
        } catch (InterruptedException exception) {
            ErrorReporter.report(exception);
        }
        // Passing one fewer attempt is what lets the chain stop at zero.
        executeRequest(authToken, request, listener, attemptsLeft - 1);
    }

    private void sendRequest(AuthToken authToken, HttpMethod httpMethod, String apiUrl, String content, ResultCallback listener) {

        Request request = buildRequest(authToken, httpMethod, apiUrl, content);

        // The call runs asynchronously, and a network error becomes a failure on the main thread.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx response has its body closed and fails without being parsed.
                if (!response.isSuccessful()) {
                    response.body().close();
                    mainHandler.post(listener::onFailure);
                    return;
                }

                byte[] body;
                try {
                    body = response.body().bytes();
                } catch (IOException e) {
                    // A read error takes the same path as a network failure.
                    onFailure(call, e);
                    return;
                }
                response.body().close();

                // The first response starts the poll count at the full attemptLimit.
                handleResponse(authToken, body, listener, attemptLimit);
            }
        });
    }

    /**
     * Handles responses like sendRequest's callback, but keeps the caller's remaining attempts
     * instead of resetting them.
     */
    private void executeRequest(AuthToken authToken, Request request, ResultCallback listener, int attemptsLeft) {

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    response.body().close();
                    mainHandler.post(listener::onFailure);
                    return;
                }

                byte[] body;
                try {
                    body = response.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.body().close();

                handleResponse(authToken, body, listener, attemptsLeft);
            }
        });
    }

    private void loadAttemptLimit() {
        attemptLimit = Integer.parseInt(properties.getProperty("timeout_after_attempts"));
    }

    private void initBaseUrl() {
        String protocol = properties.getProperty("protocol");
        String host = properties.getProperty("host");
        int port = Integer.parseInt(properties.getProperty("port"));

        HttpUrl.Builder builder = new HttpUrl.Builder();
        // OkHttp's builder accepts only http or https and needs a host, so bad properties fail
        // here during construction.
        builder.scheme(protocol).host(host).port(port);
        baseUrl = builder.build();
    }

    private static void deliverBytes(ResultCallback listener, byte[] body) {
        listener.onSuccess(body);
    }

    private ErrorResponse parseErrorResponse(String json) {

        try {
            return JsonSerializer.getInstance().fromJson(json, ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    private CreateTaskResponse parseCreateTaskResponse(String json) {

        try {
            return JsonSerializer.getInstance().fromJson(json, CreateTaskResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Submits an audit report.
     *
     * @param listener  callback which is called when the result is ready
     */
    public void submitAuditReport(AuthToken authToken, String reportId, String videoID, ResultCallback listener) {

        // This path is appended to the base URL, and the response enters the same polling loop as
        // any other request.
        String submitAuditReportUrl = properties.getProperty("audit_report_url");
        requests.AuditReportRequest request = new requests.AuditReportRequest(reportId, videoID);
        String json = JsonSerializer.getInstance().toJson(request, requests.AuditReportRequest.class);
        sendRequest(authToken, HttpMethod.Post, submitAuditReportUrl, json, listener);
    }
}
