/*
 * Activates an account with a server by creating a setup task and then polling that task until it
 * yields account data. The constructor reads the server address, paths and a poll-attempt limit
 * from the given settings and builds two URLs from them. activate posts the code and device
 * details as JSON, parses the reply into a task description, and hands it through an internal task
 * callback to the polling loop. The loop sleeps, sends a GET to the task's status URL and repeats
 * while the reply says pending, stopping on failure, timeout or parsed account data. Final results
 * are posted to the main looper, while fetchServerTime separately fills a field read by
 * getServerTime.
 */
package activation;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.DeviceInfo;
import api.SetupAccountRequest;
import app.json.JsonSerializer;
import app.otp.HashAlgorithm;
import app.otp.OtpDigits;

import com.certumtoken.library.model.Account;
import com.certumtoken.library.model.AccountIssuer;
import com.certumtoken.library.network.responses.CreateTaskResponse;
import com.certumtoken.library.network.responses.SetupAccountResponse;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the activation request to the server and polls the created task until the account is set up.
 */
public class ActivationProcess {

    /**
     * Read only by the two loaders during construction, so later changes to this object do not
     * alter the URLs or the attempt limit.
     */
    private final Properties settings;
    /**
     * Upper bound on status polls per activation: with 0 the timeout is reported before any poll,
     * and a negative value never counts down to zero.
     */
    private int maxAttempts;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so success and failure reach the ActivationCallback on the main
     * thread whichever OkHttp worker thread produced them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUrl createAccountUrl;
    private HttpUrl serverTimeUrl;

    /**
     * Written asynchronously by fetchServerTime's callbacks and null until the first request
     * completes; on failure it holds the exception message rather than a time.
     */
    private String serverTime;

    /**
     * Internal bridge between the create-task request and the polling step; toTaskCallback
     * supplies the only implementation.
     */
    private interface TaskCallback {
        void onTaskCreated(CreateTaskResponse response);

        void onError(Throwable e);
    }

    /**
     * All settings are parsed here, so a missing or non-numeric attempt count or port throws from
     * the constructor rather than later from activate.
     */
    public ActivationProcess(Properties settings) {
        this.settings = settings;
        loadTimeoutSettings();
        loadUrls();
    }

    private Request buildGetRequest(HttpUrl accountUrl) {
        return new Request.Builder()
                .url(accountUrl)
                .build();
    }

    /**
     * The JSON body comes from buildAccountRequestBody, and the URL is a fresh copy of the one
     * built in loadUrls.
     */
    private Request buildCreateAccountRequest(String code, String machineName, String machineId) {
        SetupAccountRequest setupBody = buildAccountRequestBody(code, machineName, machineId);
        String json = JsonSerializer.getInstance().toJson(setupBody, SetupAccountRequest.class);

        return new Request.Builder()
                .url(copyCreateAccountUrl())
                .method("POST", RequestBody.create(JSON_MEDIA_TYPE, json))
                .build();
    }

    private Account toAccountModel(SetupAccountResponse response) {
        return new Account(
                stripPrefix(response.getId()),
                response.getSecret(),
                response.getName(),
                parseAccountType(response.getAlgorithm()),
                toKeyLength(response.getDigits()),
                AccountIssuer.CERTUM,
                response.getPeriod(),
                0L
        );
    }

    /**
     * Returns a new HttpUrl with the same components as createAccountUrl on every call.
     */
    private HttpUrl copyCreateAccountUrl() {
        return createAccountUrl.newBuilder().build();
    }

    private HttpUrl parseUrl(String url) {
        return HttpUrl.parse(url);
    }

    /**
     * Device details pair the given machine id with the fixed identifier type "IMEI", platform
     * "Android" and the device model from Build.
     */
    private SetupAccountRequest buildAccountRequestBody(String code, String machineName, String machineId) {
        return new SetupAccountRequest(code, machineName, new DeviceInfo(machineId, "IMEI", "Android", Build.MODEL));
    }

    /**
     * Any failure here goes to callback.onError: a transport error, a non-2xx status (with the
     * status code in the message), an unreadable body, or a body that does not parse as a
     * CreateTaskResponse.
     */
    private void submitCreateAccount(String code, String machineName, String machineId, TaskCallback callback) {
        Request request = buildCreateAccountRequest(code, machineName, machineId);

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    callback.onError(new Throwable("Received response was unsuccessful: " + response.code()));
                } else {
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        // Sends a body-read error down the same path as a transport failure, so
                        // the caller sees a single error route.
                        onFailure(call, e);
                        return;
                    }
                    response.body().close();
                    CreateTaskResponse taskResponse;
                    try {
                        taskResponse = JsonSerializer.getInstance().fromJson(body, CreateTaskResponse.class);
                    } catch (RuntimeException e) {
                        callback.onError(e);
                        return;
                    }
                    callback.onTaskCreated(taskResponse);
                }
            }
        });
    }

    /**
     * Every create-task error becomes INTERNAL_ERROR, so the status code and message are not
     * passed on; a created task starts polling with the full attempt budget.
     */
    private TaskCallback toTaskCallback(final ActivationCallback callback) {
        return new TaskCallback() {

            @Override
            public void onTaskCreated(CreateTaskResponse response) {
                pollAccountStatus(response, callback, maxAttempts);
            }

            @Override
            public void onError(Throwable e) {
                notifyError(callback, ActivationError.INTERNAL_ERROR);
            }
        };
    }

    private void loadTimeoutSettings() {
        maxAttempts = Integer.parseInt(settings.getProperty("timeout_after_attempts"));
    }

    /**
     * Both URLs share scheme, host and port and differ only in the path setting; addPathSegments
     * splits each path on '/' into separate segments.
     */
    private void loadUrls() {
        String protocol = settings.getProperty("protocol");
        String host = settings.getProperty("host");
        Log.d("ActivationProcess", "requestActivate to host: " + host);
        int port = Integer.parseInt(settings.getProperty("port"));

        String createAccountUrlString = settings.getProperty("create_account_url");
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(protocol).host(host).port(port).addPathSegments(createAccountUrlString);
        createAccountUrl = builder.build();

        String serverTimeUrlString = settings.getProperty("get_server_time_url");
        builder = new HttpUrl.Builder();
        builder.scheme(protocol).host(host).port(port).addPathSegments(serverTimeUrlString);
        serverTimeUrl = builder.build();
    }

    /**
     * Checks only the local format and checksum, with no network call.
     */
    public static boolean isValidCode(String activationCode) {
        return hasValidChecksum(activationCode);
    }

    private static boolean hasValidChecksum(String activationCode) {
        // Only exactly 16 ASCII letters or digits can pass.
        if (!Pattern.compile("^[a-zA-Z0-9]{16}$").matcher(activationCode).matches()) {
            return false;
        }
        // Sums the character codes of the first 14 characters; the 15th character is not part of
        // the checksum.
        int sum = 0;
        for (int i = 0; i < activationCode.length() - 2; ++i) {
            sum += activationCode.charAt(i);
        }
        // The last character must equal 'A' plus the sum mod 26, so it is always an uppercase
        // letter; for fourteen 'A's the sum is 14*65 = 910, 910 % 26 = 0, so "AAAAAAAAAAAAAA0A"
        // passes.
        return (sum % 26 + 'A') == activationCode.charAt(activationCode.length() - 1);
    }

    private HashAlgorithm parseAccountType(String type) {
        return HashAlgorithm.valueOf(type);
    }

    /**
     * Only 8 maps to EIGHT; any other value, including 0 or 10, falls back to SIX.
     */
    private OtpDigits toKeyLength(int keyLength) {
        if(keyLength != 8) {
            return OtpDigits.SIX;
        }
        return OtpDigits.EIGHT;
    }

    /**
     * "x:123" yields "123", while ids with no colon or more than one colon come back unchanged;
     * because split drops trailing empty strings, "abc:" is returned whole and ":abc" yields
     * "abc".
     */
    private String stripPrefix(String id) {
        String[] parts = id.split(":");

        if (parts.length != 2) {
            return id;
        }

        return parts[1];
    }

    /**
     * Posting rather than calling directly keeps callback code off the OkHttp thread.
     */
    private void notifyError(final ActivationCallback callback, final ActivationError error) {
        Runnable onFailure = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        };

        mainHandler.post(onFailure);
    }

    private void notifySuccess(final ActivationCallback callback, final Account account) {
        Runnable onSuccess = new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(account);
            }
        };

        mainHandler.post(onSuccess);
    }

    /**
     * Runs on the OkHttp thread that delivered the previous response, which is why it can block in
     * sleep without stalling the main thread.
     */
    private void pollAccountStatus(final CreateTaskResponse response, final ActivationCallback callback, final int attemptsLeft) {
        // With a limit of 3 and every reply pending, three GETs are sent and the fourth call lands
        // here with 0 and reports REQUEST_TIMEOUT.
        if (attemptsLeft == 0) {
            notifyError(callback, ActivationError.REQUEST_TIMEOUT);
            return;
        }

        try {
            // The delay comes before every GET, including the first, so the task is never queried
            // immediately after creation.
            Thread.sleep(response.getPollDelay());
        } catch (InterruptedException e) {
            notifyError(callback, ActivationError.INTERNAL_ERROR);
            return;
        }
        Request request = buildGetRequest(parseUrl(response.getStatusUrl()));

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(callback, ActivationError.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                if (!httpResponse.isSuccessful()) {
                    httpResponse.body().close();
                    notifyError(callback, ActivationError.INTERNAL_ERROR);
                    return;
                }
                String body;
                try {
                    body = httpResponse.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                httpResponse.body().close();

                // This is a substring test on the raw body, not on a parsed field, and it runs
                // first, so a body containing both "pending" and "failed" counts as pending; only
                // this branch uses up an attempt.
                if (body.contains("pending")) {
                    pollAccountStatus(response, callback, attemptsLeft - 1);
                    return;
                }

                if (body.contains("failed")) {
                    notifyError(callback, ActivationError.BAD_REQUEST);
                    return;
                }

                SetupAccountResponse setupResponse;
                try {
                    setupResponse = JsonSerializer.getInstance().fromJson(body, SetupAccountResponse.class);
                } catch (RuntimeException e) {
                    notifyError(callback, ActivationError.INTERNAL_ERROR);
                    return;
                }

                Account account;
                // The conversion can throw, for example when the algorithm name matches no
                // HashAlgorithm constant, so this is caught and reported as INTERNAL_ERROR.
                try {
                    account = toAccountModel(setupResponse);
                } catch (RuntimeException e) {
                    notifyError(callback, ActivationError.INTERNAL_ERROR);
                    return;
                }

                notifySuccess(callback, account);
            }
        });
    }

    /**
     * Returns at once, and the outcome arrives later on the main thread through the callback.
     */
    public void activate(String code, String machineName, String machineId, ActivationCallback callback) {
        submitCreateAccount(code, machineName, machineId, toTaskCallback(callback));
    }

    /**
     * The status code is not checked here, so the body of an error response is stored just like a
     * time.
     */
    public void fetchServerTime() {
        Request request = new Request.Builder().url(serverTimeUrl).get().build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                serverTime = e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    serverTime = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Returns null until a fetch has completed and may still hold an older value while a newer
     * request is in flight.
     */
    public String getServerTime() {
        return serverTime;
    }
}
