/*
 * Tells the server whether a device is subscribed. The endpoint is resolved once from the
 * protocol, host, port and update_subscription properties. Each update call posts a JSON
 * SubscriptionBody with a bearer Authorization header, asynchronously. Unlike the device-update
 * client it sends no Accept header, and its callback logs only whether the response succeeded, so
 * the caller learns nothing of the outcome.
 */
package app.device;

import android.util.Log;

import app.json.JsonSerializer;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.utils.HttpClientFactory;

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

public class SubscriptionClient {

    private static final String TAG = "SubscriptionClient";


    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    private final String authorizationHeader = "Authorization";

    private final OkHttpClient client;
    private final Properties properties;

    private HttpUrl updateUrl;


    /**
     * properties must be assigned before initUrl runs, since initUrl reads it; a missing or
     * non-numeric port makes parseInt throw NumberFormatException and construction fails.
     */
    public SubscriptionClient(Properties properties) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = new HttpClientFactory().configure(builder).build();
        this.properties = properties;

        initUrl();
    }

    /**
     * The device id and flag are logged before the body is built, and the token enters the header
     * through its string form after Bearer.
     */
    private Request buildRequest(AuthToken authToken, boolean subscription, String uniqueDeviceId) {
        Request.Builder builder = new Request.Builder();
        Log.d(TAG, "Request device " + uniqueDeviceId + " subscription: " + subscription);
        SubscriptionBody subscriptionBody = new SubscriptionBody(uniqueDeviceId, subscription);

        String json = JsonSerializer.getInstance().toJson(subscriptionBody, SubscriptionBody.class);
        return builder
                .addHeader(authorizationHeader, "Bearer " + authToken)
                .url(updateUrl.newBuilder().build())
                .method("POST", RequestBody.create(JSON_MEDIA_TYPE, json))
                .build();
    }

    private void enqueueUpdate(AuthToken authToken, boolean subscription, String uniqueDeviceId) {

        Request request = buildRequest(authToken, subscription, uniqueDeviceId);

        // enqueue returns at once; both callbacks run on an OkHttp thread and report only to the
        // log.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "DeviceSubscriptionTask response successful: " + response.isSuccessful());
            }
        });
    }

    /**
     * addPathSegments splits update_subscription on slashes, each part becoming its own segment
     * after host and port.
     */
    private void initUrl() {
        String protocol = properties.getProperty("protocol");
        String host = properties.getProperty("host");
        Log.d("ActivationProcess", "requestActivate to host: "+host);
        String portString = properties.getProperty("port");
        int port = Integer.parseInt(portString);
        String updatePath = properties.getProperty("update_subscription");

        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder
                .scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(updatePath);

        this.updateUrl = builder.build();
    }

    // ************** API function **************

    public void update(AuthToken authToken, boolean subscription, String uniqueDeviceId) {
        enqueueUpdate(authToken, subscription, uniqueDeviceId);
    }
}
