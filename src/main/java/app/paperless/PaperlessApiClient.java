/*
 * Makes the two paperless API calls: one fetches the list of required form fields for an account,
 * and one submits form data for a signature. Each public method builds a URL from the properties,
 * serializes the request model to JSON, attaches the bearer token stored under ACCESS_TOKEN_PREF
 * and enqueues a POST on the OkHttp client. Responses are parsed on the OkHttp callback thread.
 * Parsed results and parse errors are posted to the main looper, while transport failures and
 * unsuccessful statuses invoke the callback on the OkHttp thread. Every error is reported as a
 * string resource id chosen by errorCodeFor.
 */
package app.paperless;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.HttpClientFactory;

import login.KeyValueStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonSerializer;
import app.model2.AccountLookupRequest;
import app.model2.SignatureRequest;

import responses.ErrorCode;
import responses.FormDataResponse;

public class PaperlessApiClient {

    private final String TAG = PaperlessApiClient.class.getSimpleName();

    /**
     * Both request builders send POST.
     */
    private final String httpMethod = "POST";
    private final MediaType jsonMediaType = MediaType.parse("application/json");
    /**
     * Built once through HttpClientFactory and reused for every call.
     */
    private final OkHttpClient httpClient;
    private final Properties properties;
    /**
     * Bound to the main looper explicitly, so the client can be constructed on any thread while
     * posted callbacks still run on the main thread.
     */
    private final Handler mainHandler;

    public PaperlessApiClient(Properties properties) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        this.httpClient = new HttpClientFactory()
                .configure(httpClientBuilder)
                .build();

        mainHandler = new Handler(Looper.getMainLooper());
        this.properties = properties;
    }

    /**
     * Asynchronous: returns before the request completes, and the outcome arrives through the
     * callback.
     */
    public void requestRequiredFields(AccountLookupRequest requestModel, RequiredFieldsCallback callback, KeyValueStore keyValueStore) {
        HttpUrl url = generateFormUrl();
        Request request = buildFormDataRequest(requestModel, keyValueStore, url);
        enqueueRequiredFieldsRequest(request, callback);
    }

    /**
     * On success the callback receives only the input data string taken from the parsed response.
     */
    public void requestSignature(SignatureRequest requestModel, KeyValueStore keyValueStore, FormCallback callback) {
        HttpUrl url = activeAccountUrl();
        Request request = buildSignatureRequest(requestModel, url, keyValueStore);
        enqueueFormRequest(request, callback);
    }

    private Request buildSignatureRequest(SignatureRequest requestModel, HttpUrl url, KeyValueStore keyValueStore) {
        String json = JsonSerializer.getInstance().toJson(requestModel, SignatureRequest.class);
        // The stored value is inserted as it is after "Bearer ".
        String token = keyValueStore.getString("ACCESS_TOKEN_PREF");
        return new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .header("cache-control", "no-cache")
                .header("Authorization", "Bearer " + token)
                .method(httpMethod, RequestBody.create(jsonMediaType, json))
                .build();
    }

    /**
     * Same headers and method as the signature request; only the body model and the URL differ.
     */
    private Request buildFormDataRequest(AccountLookupRequest requestModel, KeyValueStore keyValueStore, HttpUrl url) {
        String json = JsonSerializer.getInstance().toJson(requestModel, AccountLookupRequest.class);
        String token = keyValueStore.getString("ACCESS_TOKEN_PREF");
        return new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .header("cache-control", "no-cache")
                .header("Authorization", "Bearer " + token)
                .method(httpMethod, RequestBody.create(jsonMediaType, json))
                .build();
    }

    private void enqueueFormRequest(Request request, FormCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Calls back directly on the OkHttp thread rather than through mainHandler.
                callback.onError(errorCodeFor(ErrorCode.INTERNAL_SERVER_ERROR.label));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside the 2xx range is reported as FORM_DATA_INCORRECT, which
                // errorCodeFor maps to the verification-data-not-correct message whatever the
                // actual status was.
                if (!response.isSuccessful()) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    callback.onError(errorCodeFor(ErrorCode.FORM_DATA_INCORRECT.label));
                    return;
                }
                String responseBody;
                try {
                    responseBody = response.body().string();
                } catch (IOException e) {
                    // A failed body read is reported the same way as a transport failure, as the
                    // internal error message.
                    onFailure(call, e);
                    return;
                }
                response.body().close();

                try {
                    // Gson signals malformed JSON with a runtime exception, which the catch turns
                    // into the internal error message posted to the main thread.
                    FormDataResponse formDataResponse = JsonSerializer.getInstance().fromJson(responseBody, FormDataResponse.class);
                    postSuccess(callback, formDataResponse);
                } catch (RuntimeException e) {
                    postError(callback, errorCodeFor(ErrorCode.INTERNAL_SERVER_ERROR.label));
                    Log.d(TAG, "downloadRequiredFields - FAIL: problem with parsing json");
                }
            }
        });
    }

    private void enqueueRequiredFieldsRequest(Request request, RequiredFieldsCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(errorCodeFor(ErrorCode.INTERNAL_SERVER_ERROR.label));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the form call, an unsuccessful status here is reported as the internal
                // error message.
                if (!response.isSuccessful()) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    callback.onError(errorCodeFor(ErrorCode.INTERNAL_SERVER_ERROR.label));
                    return;
                }
                String responseBody;
                try {
                    responseBody = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                response.body().close();

                try {
                    List<String> requiredList = new ArrayList<>();
                    // Expects an object with a "fields" array. For {"fields":["x","y"]} the list
                    // gets "x" and "y" in order, and each is then converted with
                    // RequiredField.getByValue.
                    JSONArray jsonResponseArray = new JSONObject(responseBody).getJSONArray("fields");

                    for (int i = 0; i < jsonResponseArray.length(); i++) {
                        requiredList.add(jsonResponseArray.get(i).toString());
                    }

                    List<ValidationFormDataRequiredFields.RequiredField> fields = new ArrayList<>();
                    for (String field : requiredList) {
                        fields.add(ValidationFormDataRequiredFields.RequiredField.getByValue(field));
                    }
                    postRequiredFieldsFinished(callback, new ValidationFormDataRequiredFields(fields));
                } catch (JSONException e) {
                    postRequiredFieldsError(callback, errorCodeFor(ErrorCode.INTERNAL_SERVER_ERROR.label));
                    Log.d(TAG, "downloadRequiredFields - FAIL: problem with parsing json");
                }
            }
        });
    }

    /**
     * Finds the ErrorCode whose label equals the argument, defaulting to INTERNAL_SERVER_ERROR;
     * the loop does not stop early, so with duplicate labels the last match wins. Example:
     * FORM_DATA_INCORRECT's label resolves to that constant and returns
     * service_paperless_verification_data_is_not_correctly, while INTERNAL_SERVER_ERROR has no
     * case and falls to the default internal error message.
     */
    private int errorCodeFor(String label) {
        ErrorCode codeToFind = ErrorCode.INTERNAL_SERVER_ERROR;
        ErrorCode[] values = ErrorCode.values();
        for (int i = 0; i < values.length; i++) {
            if (Objects.equals(values[i].label, label)) {
                codeToFind = values[i];
            }
        }

        switch (codeToFind) {
            case WRONG_DATA:
            case FORM_DATA_INCORRECT:
                return R.string.service_paperless_verification_data_is_not_correctly;
            case USER_VERIFICATION_NOT_FOUND:
                return R.string.service_paperless_email_doesnt_exist;
            case USER_BLOCKED:
                return R.string.service_paperless_user_blocked;
            case USER_APPLICATION_ERROR:
                return R.string.service_paperless_application_not_processed;
            default:
                return R.string.dialog_message_internal_error;
        }
    }

    /**
     * Concatenates protocol, host and path with nothing in between, so the properties must supply
     * their own separators. HttpUrl.parse returns null when the result is not a valid http or
     * https URL.
     */
    private HttpUrl activeAccountUrl() {
        String host = properties.getProperty("host");
        String protocol = properties.getProperty("protocol");
        String activeAccountPath = properties.getProperty("erd_active_account_url");
        return HttpUrl.parse(protocol + host + activeAccountPath);
    }

    /**
     * Same composition as activeAccountUrl, but with the form-generation path.
     */
    private HttpUrl generateFormUrl() {
        String host = properties.getProperty("host");
        String protocol = properties.getProperty("protocol");
        String generateFormPath = properties.getProperty("erd_generate_form_url");
        return HttpUrl.parse(protocol + host + generateFormPath);
    }

    /**
     * The notify helpers run the callback on the calling thread; the post helpers wrap them for
     * the main looper.
     */
    private static void notifyError(FormCallback callback, int errorCode) {
        callback.onError(errorCode);
    }

    private static void notifySuccess(FormCallback callback, FormDataResponse response) {
        callback.onSuccess(response.getInputData());
    }

    private static void notifyRequiredFieldsError(RequiredFieldsCallback callback, int errorCode) {
        callback.onError(errorCode);
    }

    private static void notifyRequiredFieldsFinished(RequiredFieldsCallback callback, ValidationFormDataRequiredFields fields) {
        callback.onFinished(fields);
    }

    /**
     * Queues delivery on the main thread, so the callback runs after the work already queued
     * there.
     */
    private void postError(FormCallback callback, int errorCode) {
        mainHandler.post(() -> notifyError(callback, errorCode));
    }

    private void postSuccess(FormCallback callback, FormDataResponse response) {
        mainHandler.post(() -> notifySuccess(callback, response));
    }

    private void postRequiredFieldsError(RequiredFieldsCallback callback, int errorCode) {
        mainHandler.post(() -> notifyRequiredFieldsError(callback, errorCode));
    }

    private void postRequiredFieldsFinished(RequiredFieldsCallback callback, ValidationFormDataRequiredFields fields) {
        mainHandler.post(() -> notifyRequiredFieldsFinished(callback, fields));
    }

    /**
     * onError receives a string resource id from errorCodeFor, not an HTTP status.
     */
    public interface RequiredFieldsCallback {
        void onFinished(ValidationFormDataRequiredFields fields);

        void onError(int error);
    }

    /**
     * onSuccess receives the input data string taken from FormDataResponse, and onError receives a
     * string resource id.
     */
    public interface FormCallback {
        void onSuccess(String inputData);

        void onError(int error);
    }
}
