/*
 * Posts a two-field JSON body to one of four configured endpoints, follows the task link from the
 * reply until the service settles, and hands the outcome to a ResetCallback on the main thread.
 * send builds the POST, parses the reply into a SignServiceStatus and starts poll with the
 * configured attempt budget. poll waits the task's pingAfter delay, fetches its atom link, and
 * then repeats with one attempt fewer, maps a failure body through failureOf, or reads the uri
 * field. decodeQrCode stands apart and runs synchronously.
 */
package app.activation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fenteto.certum.utils.HttpClientFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.api.SignServiceStatus;
import app.json.JsonSerializer;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activates or resets a one-time-code account on the activation host of certum.properties and
 * returns its otpauth URI. Each call creates a task and polls its atom link, like the paperless
 * service, until the body no longer says "pending".
 */
public class ResetClient {

    /**
     * Why an activation or reset failed.
     */
    public enum ResetFailure {
        /**
         * INVALID_STATE, ACCESS_BLOCKED and OBJECT_INVALID_VALUE come from the codes failureOf
         * finds in a failed task body.
         */
        INVALID_STATE,
        ACCESS_BLOCKED,
        OBJECT_INVALID_VALUE,
        /**
         * Reported once poll has used every attempt while the task still reads pending.
         */
        REQUEST_TIMEOUT,
        /**
         * Covers transport errors, non-2xx replies, unreadable bodies, an interrupted wait and
         * unknown failure codes.
         */
        INTERNAL_ERROR
    }

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    private final OkHttpClient httpClient;
    private final Handler mainThread;
    private final Properties properties;
    /**
     * Maximum number of status fetches per request; parseInt throws at construction when the
     * property is missing or not a number.
     */
    private final int timeoutAfterAttempts;

    public ResetClient(Properties properties) {
        httpClient = new HttpClientFactory().configure(new OkHttpClient.Builder()).build();
        // Results go through this handler because OkHttp runs its callbacks on its own threads.
        mainThread = new Handler(Looper.getMainLooper());
        this.properties = properties;
        timeoutAfterAttempts = Integer.parseInt(properties.getProperty("timeout_after_attempts"));
    }

    /**
     * Activates an account from a scanned login and activation code.
     */
    public void activate(String login, String code, ResetCallback callback) {
        send("certum.seed.activate.code_url", body("userId", login, "code", code), callback);
    }

    /**
     * Activates an account with the scratch code of a passed identity check.
     */
    public void activatePaperless(String userId, String scratch, ResetCallback callback) {
        send("certum.seed.activate_paperless.code_url", body("userId", userId, "scratch", scratch), callback);
    }

    /**
     * Resets the account named by label with a manual reset code.
     */
    public void reset(String code, String label, ResetCallback callback) {
        send("certum.seed.reset.code_url", body("code", code, "label", label), callback);
    }

    /**
     * Resets the account of userId with the scratch code of a passed identity check.
     */
    public void resetAccount(String userId, String scratch, ResetCallback callback) {
        send("certum.seed.reset_account.code_url", body("userId", userId, "scratch", scratch), callback);
    }

    /**
     * Reads the text of the QR code in the bitmap, or null when there is none.
     */
    public static String decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row, as RGBLuminanceSource expects; a 100 x 50 bitmap
        // needs 5000 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // ReaderException covers not-found, checksum and format errors, and all of them come
            // back as null.
            return null;
        }
    }

    private static String body(String key1, String value1, String key2, String value2) {
        try {
            // Android's JSONObject drops a key whose value is null, so a null argument leaves that
            // field out of the body.
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            // JSONException is checked; it is rethrown unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    private HttpUrl serviceUrl(String pathKey) {
        // addPathSegments splits the configured path at slashes, so a value such as a/b/c becomes
        // three segments.
        return new HttpUrl.Builder()
                .scheme(properties.getProperty("protocol"))
                .host(properties.getProperty("host"))
                .port(Integer.parseInt(properties.getProperty("port")))
                .addPathSegments(properties.getProperty(pathKey))
                .build();
    }

    private void send(String pathKey, String json, ResetCallback callback) {
        Request request = new Request.Builder()
                .url(serviceUrl(pathKey))
                .post(RequestBody.create(MEDIA_TYPE_JSON, json))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, ResetFailure.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // The body is read in full before close, since string() needs the response
                    // still open.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.close();
                if (!response.isSuccessful()) {
                    postError(callback, ResetFailure.INTERNAL_ERROR);
                    return;
                }
                // The create reply describes a task rather than the result; its atom link and
                // pingAfter drive the polling.
                SignServiceStatus task;
                try {
                    task = JsonSerializer.getInstance().fromJson(result, SignServiceStatus.class);
                } catch (RuntimeException e) {
                    postError(callback, ResetFailure.INTERNAL_ERROR);
                    return;
                }
                // Runs on this OkHttp callback thread, so the first wait in poll blocks it.
                poll(task, callback, timeoutAfterAttempts);
            }
        });
    }

    private void poll(SignServiceStatus task, ResetCallback callback, int attemptsLeft) {
        // The budget is checked before fetching: with 3 attempts, fetches run at 3, 2 and 1 and
        // the fourth call times out; a budget of 0 times out without any fetch.
        if (attemptsLeft == 0) {
            postError(callback, ResetFailure.REQUEST_TIMEOUT);
            return;
        }
        try {
            // Thread.sleep takes milliseconds, so pingAfter is used as a delay in ms before each
            // fetch.
            Thread.sleep(task.getPingAfter());
        } catch (InterruptedException e) {
            postError(callback, ResetFailure.INTERNAL_ERROR);
            return;
        }
        Request request = new Request.Builder().url(HttpUrl.parse(task.getAtomLink())).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, ResetFailure.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.close();
                if (!response.isSuccessful()) {
                    postError(callback, ResetFailure.INTERNAL_ERROR);
                } else if (result.contains("pending")) {
                    poll(task, callback, attemptsLeft - 1);
                } else if (result.contains("failed")) {
                    postError(callback, failureOf(result));
                } else {
                    try {
                        // Any other successful body must be JSON with a string uri, otherwise the
                        // result is INTERNAL_ERROR.
                        String uri = new JSONObject(result).getString("uri");
                        mainThread.post(() -> callback.onSuccess(uri));
                    } catch (JSONException e) {
                        postError(callback, ResetFailure.INTERNAL_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Tests the codes in this order and returns the first match; a body with none of them maps to
     * INTERNAL_ERROR.
     */
    private static ResetFailure failureOf(String body) {
        if (body.contains("invalid.state")) {
            return ResetFailure.INVALID_STATE;
        } else if (body.contains("access.blocked")) {
            return ResetFailure.ACCESS_BLOCKED;
        } else if (body.contains("object.invalid.value")) {
            return ResetFailure.OBJECT_INVALID_VALUE;
        }
        return ResetFailure.INTERNAL_ERROR;
    }

    /**
     * Every outcome after a request is queued is delivered through the handler, so the callback
     * always runs on the main thread.
     */
    private void postError(ResetCallback callback, ResetFailure failure) {
        mainThread.post(() -> callback.onError(failure));
    }
}
