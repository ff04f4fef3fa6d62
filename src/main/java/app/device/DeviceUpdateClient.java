/*
 * Registers a device's Firebase push token with the server. The constructor builds an OkHttp
 * client through HttpClientFactory and resolves the endpoint once from properties into updateUrl.
 * Each update call builds a JSON POST with the token, the fixed OS type ANDROID and the device id,
 * adds a bearer Authorization header, and sends it asynchronously. The outcome is only written to
 * the log, so callers get no result or error back.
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

public class DeviceUpdateClient {

    private static final String TAG = "DeviceUpdateClient";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    private final String authorizationHeader = "Authorization";
    private final String acceptHeader = "Accept";

    private final OkHttpClient client;
    private final Properties properties;

    private HttpUrl updateUrl;

    public DeviceUpdateClient(Properties properties) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = new HttpClientFactory().configure(builder).build();
        this.properties = properties;
        initUrl();
    }

    /**
     * The bearer header embeds authToken through its string form, and
     * updateUrl.newBuilder().build() yields an equal URL for each request, so the shared field
     * itself is never altered.
     */
    private Request buildRequest(AuthToken authToken, String firebaseToken, String uniqueDeviceId) {
        Request.Builder builder = new Request.Builder();
        FirebaseRegistrationBody requestBody = new FirebaseRegistrationBody(firebaseToken, "ANDROID", uniqueDeviceId);

        String json = JsonSerializer.getInstance().toJson(requestBody, FirebaseRegistrationBody.class);

        return builder
                .addHeader(authorizationHeader, "Bearer " + authToken)
                .addHeader(acceptHeader, JSON_MEDIA_TYPE.toString())
                .url(updateUrl.newBuilder().build())
                .method("POST", RequestBody.create(JSON_MEDIA_TYPE, json))
                .build();
    }

    /**
     * Returns as soon as the call is queued; OkHttp runs the callback on its own thread, where
     * failures and non-2xx replies are only logged.
     */
    private void enqueueUpdate(AuthToken authToken, String firebaseToken, String uniqueDeviceId) {

        Request request = buildRequest(authToken, firebaseToken, uniqueDeviceId);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx reply the error body is read in full to go into the log message.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "createGetDeviceUpdateTask error: " + response.body().string());
                } else {
                    Log.d(TAG, "createGetDeviceUpdateTask OK");
                }
            }
        });
    }

    /**
     * addPathSegments splits the configured path on slashes, so a value like api/device/update
     * becomes three segments after host and port.
     */
    private void initUrl() {
        String protocol = properties.getProperty("protocol");
        String host = properties.getProperty("host");
        Log.d("ActivationProcess", "requestActivate to host: " + host);
        String portString = properties.getProperty("port");
        // A missing or non-numeric port makes parseInt throw NumberFormatException, which aborts
        // construction.
        int port = Integer.parseInt(portString);
        String updatePath = properties.getProperty("get_device_update_url");

        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder
                .scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(updatePath);
        this.updateUrl = builder.build();
    }

    // ************** API function **************

    public void update(AuthToken authToken, String firebaseToken, String uniqueDeviceId) {
        enqueueUpdate(authToken, firebaseToken, uniqueDeviceId);
    }
}
