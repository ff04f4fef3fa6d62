/*
 * Sends two kinds of validation requests to a remote service over OkHttp, polls each until it
 * finishes, and hands the outcome to a caller's listener on the Android main thread. A public
 * setup method builds the service URL from Properties, POSTs a JSON body, and createTask parses
 * the reply into a SignServiceStatus. An OnTaskCreated adapter then starts a polling method that
 * sleeps for the task's ping interval, GETs its atom link, and recurses on a "pending" body until
 * attempts run out. Failure bodies are mapped to ErrorCode by substring matching. serviceUrl is
 * one mutable field, rewritten by each setup call just before its request is built.
 */
package com.fenteto.certum.network.paperless;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenteto.certum.network.paperless.request.ValidateDataRequest;
import com.fenteto.certum.network.paperless.request.ValidationFormDataRequest;
import com.fenteto.certum.network.paperless.response.ValidateDataResponse;
import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields;
import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields.RequiredField;
import com.fenteto.certum.utils.HttpClientFactory;

import app.api.SignServiceStatus;
import app.json.JsonSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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

public class PaperlessService {

    /**
     * Built once through HttpClientFactory and shared by task creation and every poll; calls are
     * enqueued, so their callbacks run on OkHttp's worker threads rather than the main thread.
     */
    private final OkHttpClient httpClient;
    /**
     * Bound to the main looper, so the service can be constructed on any thread and still deliver
     * every listener call through the post methods on the main thread.
     */
    private final Handler mainThread;

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    private static final String METHOD_POST = "POST";

    /**
     * Must provide protocol, host, port, timeout_after_attempts and the two path keys; a missing
     * or non-numeric port or timeout makes Integer.parseInt throw NumberFormatException.
     */
    private final Properties properties;
    /**
     * Null until initUrlsForValidateData or initUrlsForValidationFormData runs; both request
     * builders dereference it, so they must come after one of those calls.
     */
    private HttpUrl serviceUrl;
    /**
     * Poll budget read once in the constructor; each pending reply lowers it by one, so with 3 the
     * polls run at 3, 2 and 1, and the call at 0 posts REQUEST_TIMEOUT without another request.
     */
    private int timeoutAfterAttempts;

    private static final String TAG = "PaperlessService";

    /**
     * Throws from initializeProperties if timeout_after_attempts is absent or not an integer, so
     * the Properties must be complete before construction.
     */
    public PaperlessService(Properties properties) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = new HttpClientFactory().configure(builder).build();
        mainThread = new Handler(Looper.getMainLooper());
        this.properties = properties;
        initializeProperties();
    }

    /**
     * Listener for setupValidateData; both methods are invoked on the main thread via
     * mainThread.post.
     */
    public interface OnValidateDataInterface {
        void onFinished(ValidateDataResponse validateDataResponse);

        void onError(ErrorCode errorCode);
    }

    /**
     * Listener for setupValidationFormData; onEDeliveryLogin is a third outcome, posted instead of
     * onFinished when the final body reports edeliveryAccountExist as true.
     */
    public interface OnValidationFormDataInterface {
        void onFinished(ValidationFormDataRequiredFields validationFormDataRequiredFields);

        void onError(ErrorCode errorCode);

        void onEDeliveryLogin();
    }

    /**
     * Interfejs zawierający callback w przypadku, gdy utworzenie zadania na serwerze będzie zakończone sukcesem/porażką.
     */
    private interface OnTaskCreated {
        /**
         * Utworzenie zadania na serwerze zakończone sukcesem.
         *
         * @param taskRepresentation Utworzone zadanie, do dalszej interakcji
         */
        void onFinished(SignServiceStatus taskRepresentation);

        /**
         * Nie udało się utworzyć zadania.
         *
         * @param errorCode co się stało
         */
        void onError(ErrorCode errorCode);
    }

    /**
     * Kody błędów
     */
    public enum ErrorCode {
        /**
         * Brak dostępu do zasobu
         */
        ACCESS_BLOCKED,
        /**
         * Niepoprawna wartość obiektu
         */
        OBJECT_INVALID_VALUE,
        /**
         * Niewłaściwy stan usługi
         */
        INVALID_STATE,
        /**
         * Nieprawidłowe żądanie
         */
        BAD_REQUEST,
        /**
         * Przekroczono limit czasu
         */
        REQUEST_TIMEOUT,
        /**
         * Użytkownik nie istnieje w systemie
         */
        USER_NOT_EXIST,
        /**
         * Użytkownik zablokowany
         */
        USER_BLOCKED,
        /**
         * Nie znaleziono użytkownika do przeprowadzenia weryfikacji
         */
        USER_VERIFICATION_NOT_FOUND,
        /**
         * Niepoprawne dane
         */
        WRONG_DATA,
        /**
         * Nie udało się uzyskać kodu dostępu
         */
        CANNOT_GET_ACCESS_CODE,

        /**
         * Błąd wewnętrzny
         */
        INTERNAL_ERROR,
        /**
         * Zablokowana komunikacja z Socrates
         */
        SOCRATES_COMMUNICATION_BLOCKED,
        /**
         * Nie znaleziono użytkownika
         */
        USER_NOT_FOUND

    }

    /**
     * Request.Builder defaults to GET with no body, which is what each poll of the atom link
     * sends.
     */
    private Request buildRequest(final HttpUrl serviceUrl) {
        final Request.Builder builder = new Request.Builder();
        builder.url(serviceUrl);
        return builder.build();
    }

    /**
     * Tworzy żądanie walidacji danych
     */
    private Request buildRequestValidateData(ValidateDataRequest validateDataRequest) {
        String json = JsonSerializer.getInstance().toJson(validateDataRequest, ValidateDataRequest.class);
        // serviceUrl must already be set by initUrlsForValidateData; newBuilder().build() yields
        // an HttpUrl equal to it.
        final Request.Builder builder = new Request.Builder().url(serviceUrl.newBuilder().build());
        final RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);
        builder.method(METHOD_POST, requestBody);
        return builder.build();
    }

    /**
     * Tworzy żądanie walidacji danych formularza
     */
    private Request buildRequestValidationFormData(String taskId) {
        // The taskId here is the userId passed to setupValidationFormData.
        ValidationFormDataRequest validationFormDataRequest = new ValidationFormDataRequest(taskId);
        String json = JsonSerializer.getInstance().toJson(validationFormDataRequest, ValidationFormDataRequest.class);
        final Request.Builder builder = new Request.Builder().url(serviceUrl.newBuilder().build());
        final RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);
        builder.method(METHOD_POST, requestBody);
        return builder.build();
    }

    private HttpUrl buildUrl(String url) {
        // HttpUrl.parse returns null when the string is not a well-formed http or https URL.
        return HttpUrl.parse(url);
    }

    /**
     * Wysyła żądanie utworzenia zadania, którego uzyskanie zwraca reprezentację w formie json'a
     */
    private void createTask(Request request, OnTaskCreated onTaskCreated) {
        // Asynchronous: onTaskCreated runs on OkHttp's callback thread, so the polling it starts,
        // including Thread.sleep, runs there as well.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                onTaskCreated.onError(ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed on a non-2xx status so the connection is released before
                // reporting the error.
                if (!response.isSuccessful()) {
                    response.body().close();
                    onTaskCreated.onError(ErrorCode.INTERNAL_ERROR);
                    return;
                }

                final String result;
                try {
                    // string() reads the whole body; a read failure takes the same path as a
                    // network failure.
                    result = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.body().close();
                final SignServiceStatus task;
                try {
                    // A RuntimeException from deserialization becomes OBJECT_INVALID_VALUE, though
                    // both adapters replace any error code with INTERNAL_ERROR.
                    task = JsonSerializer.getInstance().fromJson(result, SignServiceStatus.class);
                } catch (final RuntimeException ex) {
                    onTaskCreated.onError(ErrorCode.OBJECT_INVALID_VALUE);
                    return;
                }
                // The task carries the ping interval and atom link that the polling methods reuse
                // on every attempt.
                onTaskCreated.onFinished(task);
            }
        });
    }

    /**
     * Utworzony obiekt OnTaskCreated wywołuje validateData.
     */
    private OnTaskCreated createdOnTaskCreated(OnValidateDataInterface onValidateDataInterface) {
        return new OnTaskCreated() {
            @Override
            public void onFinished(final SignServiceStatus taskRepresentation) {
                // Starts polling with the full attempt budget from timeoutAfterAttempts.
                validateData(taskRepresentation, onValidateDataInterface, timeoutAfterAttempts);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // The incoming errorCode is dropped, so the listener gets INTERNAL_ERROR for every
                // task-creation failure.
                postVDError(onValidateDataInterface, ErrorCode.INTERNAL_ERROR);
            }
        };
    }

    /**
     * Utworzony obiekt OnTaskCreated wywołuje validationFormData.
     */
    private OnTaskCreated createdOnTaskCreated(OnValidationFormDataInterface onValidationFormDataInterface) {
        return new OnTaskCreated() {
            @Override
            public void onFinished(final SignServiceStatus taskRepresentation) {
                // Starts form-data polling with the full attempt budget.
                validationFormData(taskRepresentation, onValidationFormDataInterface, timeoutAfterAttempts);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // As in the other adapter, the specific code is replaced by INTERNAL_ERROR.
                postVFDError(onValidationFormDataInterface, ErrorCode.INTERNAL_ERROR);
            }
        };
    }

    /**
     * Returns the body from the first occurrence of the key up to the next ',' or '}', or "" if
     * the key is absent. The caller only runs a contains check on this part.
     */
    private String getValueForEDeliveryAccountExist(String response) {
        String searchedString = "edeliveryAccountExist";
        // Example: for {"edeliveryAccountExist":true,"x":1} the scan starts at the key, stops at
        // the following comma and returns edeliveryAccountExist":true.
        int startIndex = response.indexOf(searchedString);
        if (startIndex == -1) {
            return "";
        } else {
            int endIndex = startIndex + searchedString.length();
            // The length check ends the scan at the end of the string when neither delimiter
            // follows the key.
            while (endIndex < response.length() && response.charAt(endIndex) != ',' && response.charAt(endIndex) != '}') {
                endIndex++;
            }
            return response.substring(startIndex, endIndex);
        }
    }

    /**
     * Tworzy zadanie i czeka na odpowiedź serwera
     */
    public void setupValidateData(String userId, Map<String, String> verificationToken, OnValidateDataInterface onValidateDataInterface) {
        // The URL must be set first because buildRequestValidateData reads serviceUrl.
        initUrlsForValidateData();
        // userId and the verificationToken map are serialized together into the POST body.
        Request request = buildRequestValidateData(new ValidateDataRequest(userId, verificationToken));
        createTask(request, createdOnTaskCreated(onValidateDataInterface));
    }

    /**
     * Tworzy zadanie i czeka na odpowiedź serwera
     */
    public void setupValidationFormData(final String userId, OnValidationFormDataInterface onValidationFormDataInterface) {
        // Rewrites serviceUrl with the form-data path before the request is built from it.
        initUrlsForValidationFormData();
        Request request = buildRequestValidationFormData(userId);
        createTask(request, createdOnTaskCreated(onValidationFormDataInterface));
    }

    private void initUrlsForValidateData() {
        final String protocol = properties.getProperty("protocol");
        final String host = properties.getProperty("host");
        // The port value must parse as an int, otherwise NumberFormatException is thrown before
        // any request is made.
        final int port = Integer.parseInt(properties.getProperty("port"));
        final String atomPath = properties.getProperty("certum.seed.paperless.validate_data.code_url");

        final HttpUrl.Builder builder = new HttpUrl.Builder();
        // HttpUrl.Builder accepts only http or https as scheme; addPathSegments splits on '/', so
        // the configured path may span several segments.
        builder.scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(atomPath);

        serviceUrl = builder.build();
    }

    private void initUrlsForValidationFormData() {
        final String protocol = properties.getProperty("protocol");
        final String host = properties.getProperty("host");
        // Same rules as the validate-data URL; only the property key for the path differs.
        final int port = Integer.parseInt(properties.getProperty("port"));
        final String atomPath = properties.getProperty("certum.seed.paperless.validation_form_data.code_url");

        final HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(atomPath);

        serviceUrl = builder.build();
    }

    private void initializeProperties() {
        // Called from the constructor, so later edits to properties do not change the budget.
        timeoutAfterAttempts = Integer.parseInt(properties.getProperty("timeout_after_attempts"));
    }

    private void postEDeliveryLoginSuccess(final PaperlessService.OnValidationFormDataInterface onValidationFormDataInterface) {
        // The method reference defers onEDeliveryLogin to the main thread, like the other post
        // methods.
        mainThread.post(onValidationFormDataInterface::onEDeliveryLogin);
    }

    private void postVDError(final OnValidateDataInterface onValidateDataInterface,
                             final ErrorCode errorCode) {
        mainThread.post(() -> onValidateDataInterface.onError(errorCode));
    }

    private void postVDSuccess(final OnValidateDataInterface onValidateDataInterface,
                               final ValidateDataResponse validateDataResponse) {
        mainThread.post(() -> onValidateDataInterface.onFinished(validateDataResponse));
    }

    private void postVFDError(final PaperlessService.OnValidationFormDataInterface onValidationFormDataInterface,
                              final ErrorCode errorCode) {
        mainThread.post(() -> onValidationFormDataInterface.onError(errorCode));
    }

    private void postVFDSuccess(final PaperlessService.OnValidationFormDataInterface onValidationFormDataInterface,
                                final ValidationFormDataRequiredFields validationFormDataRequiredFields) {
        mainThread.post(() -> onValidationFormDataInterface.onFinished(validationFormDataRequiredFields));
    }

    private void validateData(final SignServiceStatus createTaskResponse,
                              final OnValidateDataInterface onValidateDataInterface,
                              final int attemptsLeft) {
        // Base case of the recursion: the budget is used up, so a timeout is reported and no
        // request is sent.
        if (attemptsLeft == 0) {
            postVDError(onValidateDataInterface, ErrorCode.REQUEST_TIMEOUT);
            return;
        }
        try {
            // Thread.sleep takes milliseconds and blocks the current OkHttp callback thread, never
            // the main thread, because this method is only entered from callbacks.
            Thread.sleep(createTaskResponse.getPingAfter());
        } catch (final InterruptedException e) {
            postVDError(onValidateDataInterface, ErrorCode.INTERNAL_ERROR);
            return;
        }
        // The same atom link from the created task is polled on every retry.
        Request request = buildRequest(buildUrl(createTaskResponse.getAtomLink()));
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                postVDError(onValidateDataInterface, ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    postVDError(onValidateDataInterface, ErrorCode.INTERNAL_ERROR);
                    return;
                }
                final String result;
                try {
                    result = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.body().close();

                // Pending is checked before failed, so a body containing both words is retried;
                // the match covers the whole body, so the word in any field counts.
                if (result.contains("pending")) {
                    validateData(createTaskResponse, onValidateDataInterface, attemptsLeft - 1);
                    return;
                }
                if (result.contains("failed")) {
                    // First match wins; any failed body without a known phrase becomes
                    // INTERNAL_ERROR.
                    if (result.contains("invalid.state")) {
                        postVDError(onValidateDataInterface, ErrorCode.INVALID_STATE);
                    } else if (result.contains("access.blocked")) {
                        postVDError(onValidateDataInterface, ErrorCode.ACCESS_BLOCKED);
                    } else if (result.contains("object.invalid.value")) {
                        postVDError(onValidateDataInterface, ErrorCode.OBJECT_INVALID_VALUE);
                    } else if (result.contains("wrong.data")) {
                        postVDError(onValidateDataInterface, ErrorCode.WRONG_DATA);
                    } else if (result.contains("user.blocked")) {
                        postVDError(onValidateDataInterface, ErrorCode.USER_BLOCKED);
                    } else {
                        postVDError(onValidateDataInterface, ErrorCode.INTERNAL_ERROR);
                    }
                    return;
                }
                // A body with neither pending nor failed is taken as the final result and
                // deserialized into ValidateDataResponse.
                ValidateDataResponse validateDataResponse = JsonSerializer.getInstance().fromJson(result, ValidateDataResponse.class);
                postVDSuccess(onValidateDataInterface, validateDataResponse);
            }
        });
    }

    private void validationFormData(final SignServiceStatus createTaskResponse,
                                    final OnValidationFormDataInterface onValidationFormDataInterface,
                                    final int attemptsLeft) {
        // Same timeout rule as validateData: reaching 0 posts REQUEST_TIMEOUT.
        if (attemptsLeft == 0) {
            postVFDError(onValidationFormDataInterface, ErrorCode.REQUEST_TIMEOUT);
            return;
        }
        try {
            // Blocks the OkHttp callback thread for the task's ping interval before each poll.
            Thread.sleep(createTaskResponse.getPingAfter());
        } catch (final InterruptedException e) {
            postVFDError(onValidationFormDataInterface, ErrorCode.INTERNAL_ERROR);
            return;
        }
        Request request = buildRequest(buildUrl(createTaskResponse.getAtomLink()));
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                postVFDError(onValidationFormDataInterface, ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    postVFDError(onValidationFormDataInterface, ErrorCode.INTERNAL_ERROR);
                    return;
                }
                final String serverResult;
                try {
                    serverResult = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.body().close();

                // A pending body re-polls with one fewer attempt, checked before failed.
                if (serverResult.contains("pending")) {
                    validationFormData(createTaskResponse, onValidationFormDataInterface, attemptsLeft - 1);
                    return;
                }
                // The checks run in order and the first match wins; user.form.blocked needs its
                // own check because it does not contain user.blocked, and unmatched failures
                // become INTERNAL_ERROR.
                if (serverResult.contains("failed")) {
                    if (serverResult.contains("invalid.state")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.INVALID_STATE);
                    } else if (serverResult.contains("access.blocked")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.ACCESS_BLOCKED);
                    } else if (serverResult.contains("object.invalid.value")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.OBJECT_INVALID_VALUE);
                    } else if (serverResult.contains("not.exist")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.USER_NOT_EXIST);
                    } else if (serverResult.contains("user.blocked") || serverResult.contains("user.form.blocked")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.USER_BLOCKED);
                    } else if (serverResult.contains("user.verification.not.found")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.USER_VERIFICATION_NOT_FOUND);
                    } else if (serverResult.contains("user.not.found")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.USER_NOT_FOUND);
                    } else if (serverResult.contains("socrates.communication.blocked")) {
                        postVFDError(onValidationFormDataInterface, ErrorCode.SOCRATES_COMMUNICATION_BLOCKED);
                    } else {
                        postVFDError(onValidationFormDataInterface, ErrorCode.INTERNAL_ERROR);
                    }
                    return;
                }
                // getValueForEDeliveryAccountExist returns the key and its value only, so a later
                // "true" belonging to another field does not take this branch.
                if (serverResult.contains("edeliveryAccountExist") && getValueForEDeliveryAccountExist(serverResult).contains("true")) {
                    postEDeliveryLoginSuccess(onValidationFormDataInterface);
                    return;
                }
                try {
                    List<String> keys = new ArrayList<String>();
                    JSONObject responseJson = new JSONObject(serverResult);
                    // JSONObject.get throws JSONException when data is absent, which lands in the
                    // catch below.
                    JSONObject data = (JSONObject) responseJson.get("data");
                    // Only the key names of data are collected; their values are never read.
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        keys.add(iterator.next());
                    }
                    List<RequiredField> requiredFields = new ArrayList<>();
                    for (String key : keys) {
                        // Each key name is mapped to a RequiredField through getByValue and added
                        // in iteration order.
                        RequiredField value = RequiredField.getByValue(key);
                        requiredFields.add(value);
                    }
                    ValidationFormDataRequiredFields validationFormDataRequiredFields = new ValidationFormDataRequiredFields(requiredFields);
                    postVFDSuccess(onValidationFormDataInterface, validationFormDataRequiredFields);
                } catch (JSONException e) {
                    // Any JSON parse problem ends as OBJECT_INVALID_VALUE for the listener, with a
                    // debug log entry.
                    postVFDError(onValidationFormDataInterface, ErrorCode.OBJECT_INVALID_VALUE);
                    Log.d(PaperlessService.TAG, "downloadRequiredFields - FAIL: problem with parsing json");
                }
            }
        });
    }
}
