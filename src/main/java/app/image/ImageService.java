/*
 * Runs image operations (fetch default, fetch all, upload, delete, set default) against a
 * task-based server API. Each public method stores its Operation in currentOperation, reads a path
 * property and calls enqueueCreateTask, which copies that operation into the tag of the result
 * request built from the server's CreateTaskResponse. enqueueResult then polls, sleeping twice the
 * task interval after each pending reply. A final body restores the tagged operation under the
 * service lock so handleResponse picks the matching parser. Failed server results map through IMS
 * message prefixes to ImageErrorCode values.
 */
package app.image;

import app.requests.DeleteImagesRequest;
import app.requests.SetDefaultImageRequest;
import app.requests.UploadImageRequest;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.errors.ErrorReporter;
import app.json.JsonSerializer;
import app.responses.ErrorResponse;
import app.responses.ImageInfo;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.network.SignStatus;
import com.fenteto.certum.utils.HttpClientFactory;
import com.certumtoken.library.network.responses.CreateTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Image requests run in two steps: a call creates a server task, then its result URL is polled
 * while the task is pending, at most timeoutAttempts times. Results and errors go to the callback
 * on the main thread via handler.
 */
public class ImageService {
    private static final String TAG = "ImageService";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    private final String acceptHeader = "Accept";
    private final String authorizationHeader = "Authorization";

    private final OkHttpClient client;
    private final Handler handler;

    private final Properties properties;

    /**
     * The most polls of a task's result URL; a task still pending after them is REQUEST_TIMEOUT.
     */
    private int timeoutAttempts;

    /**
     * Holds only scheme, host and port; each create request appends its configured path, while
     * polls use the absolute URL the server returns.
     */
    private HttpUrl baseUrl;

    /**
     * properties is assigned before readTimeoutAttempts and buildBaseUrl because both read it; a
     * missing or non-numeric timeout_after_attempts or port makes parseInt throw
     * NumberFormatException and construction fails.
     */
    public ImageService(Properties properties) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = new HttpClientFactory().configure(builder).build();
        handler = new Handler(Looper.getMainLooper());
        this.properties = properties;

        readTimeoutAttempts();
        buildBaseUrl();
    }


    /**
     * onImagesLoaded receives an empty list, not onError, when the server reports IMS002 for a
     * fetch-all; onImageLoaded answers only the default-image fetch, and onSuccess the three write
     * operations.
     */
    public interface ImageCallback {
        void onError(ImageErrorCode errorCode);

        void onImageLoaded(ImageInfo image);

        void onImagesLoaded(List<ImageInfo> images);

        void onSuccess();
    }

    private enum HttpMethod {
        GET, POST, DELETE, PUT
    }

    private enum Operation {
        GET_DEFAULT_FAKSYMILE,
        GET_ALL_FAKSYMILES,
        UPLOAD_NEW_FAKSYMILE,
        DELETE_FAKSYMILES,
        SET_AS_DEFAULT
    }

    /**
     * Shared across calls; each result restores the operation that created its task before it is
     * parsed.
     */
    private volatile Operation currentOperation;

    /**
     * The property is mandatory and numeric; a value of 1 or less still allows one poll, which
     * reports a timeout at once if the task is pending.
     */
    private void readTimeoutAttempts() {
        String rString = properties.getProperty("timeout_after_attempts");
        this.timeoutAttempts = Integer.parseInt(rString);
    }

    /**
     * HttpUrl.Builder accepts only http or https as scheme and throws IllegalArgumentException
     * otherwise, so protocol must be one of them.
     */
    private void buildBaseUrl() {
        String protocol = properties.getProperty("protocol");
        String host = properties.getProperty("host");
        String portStr = properties.getProperty("port");
        int port = Integer.parseInt(portStr);

        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder
                .scheme(protocol)
                .host(host)
                .port(port);
        this.baseUrl = builder.build();
    }

    /**
     * url is a relative path appended via addPathSegments, so a value like ims/images adds the
     * segments ims and images to baseUrl; the token enters as Bearer plus its string form.
     */
    private Request buildMethodRequest(AuthToken authToken, HttpMethod method, String url, String body) {
        Request.Builder builder = new Request.Builder();

        HttpUrl requestUrl = baseUrl
                .newBuilder()
                .addPathSegments(url)
                .build();

        builder.addHeader("Authorization", "Bearer " + authToken)
                .url(requestUrl);

        switch (method) {
            case GET:
                // A GET carries no body, so the null body passed by getDefaultImage and
                // getAllImages is dropped here.
                builder.get();
                break;
            case POST:
                builder.post(RequestBody.create(JSON_MEDIA_TYPE, body));
                break;
            case DELETE:
                builder.delete(RequestBody.create(JSON_MEDIA_TYPE, body));
                break;
            case PUT:
                builder.put(RequestBody.create(JSON_MEDIA_TYPE, body));
                break;
        }
        return builder.build();
    }

    /**
     * No method is set, so OkHttp sends a GET to the absolute result URL; baseUrl plays no part.
     */
    private Request buildUrlRequest(AuthToken authToken, HttpUrl url) {
        return new Request.Builder()
                .addHeader("Authorization", "Bearer " + authToken)
                .url(url)
                .build();
    }

    /**
     * HttpUrl.parse returns null for a malformed string instead of throwing; the null then fails
     * when the request is built and ends in the caller's RuntimeException handler.
     */
    private HttpUrl parseUrl(String url) {
        return HttpUrl.parse(url);
    }

    private void enqueueCreateTask(AuthToken authToken, HttpMethod method, String url, String body, ImageCallback callback) {
        Request request = buildMethodRequest(authToken, method, url, body);
        // Read on the calling thread right after the public method set it, so a later call
        // changing currentOperation cannot alter which parser this task's result uses.
        final Operation operation = currentOperation;

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures at the create step are reported as CONNECTION_ERROR, while
                // those during polling become INTERNAL_ERROR.
                handler.post(() -> callback.onError(ImageErrorCode.CONNECTION_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx create reply is CONNECTION_ERROR regardless of status code; its body
                // is closed unread.
                if (!response.isSuccessful()) {
                    response.body().close();
                    handler.post(() -> callback.onError(ImageErrorCode.CONNECTION_ERROR));
                } else {
                    String body;
                    try {
                        // A failed body read is routed to onFailure, so it reports
                        // CONNECTION_ERROR like a dropped connection.
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    response.body().close();

                    try {
                        // A null status or unusable URL throws a RuntimeException in the lines
                        // below, which ends in INTERNAL_ERROR.
                        CreateTaskResponse responseCreator = JsonSerializer.getInstance().fromJson(body, CreateTaskResponse.class);

                        HttpUrl urlResult = parseUrl(responseCreator.getUrl());
                        // The captured operation travels as the request tag; enqueueResult reuses
                        // this request for every poll, so the tag survives retries.
                        Request reqResult = buildUrlRequest(authToken, urlResult).newBuilder().tag(operation).build();

                        // Only a pending task waits before its result is fetched.
                        if (responseCreator.getStatus().contains(SignStatus.PENDING.getValue())) {
                            waitBeforePoll(responseCreator);
                        }
                        // The first poll gets the full timeoutAttempts budget; any wait above
                        // happens on the OkHttp callback thread.
                        enqueueResult(reqResult, callback, timeoutAttempts);
                    } catch (RuntimeException e) {
                        handler.post(() -> callback.onError(ImageErrorCode.INTERNAL_ERROR));
                    }
                }
            }
        });
    }

    /**
     * attemptsLeft counts polls including this one. With timeoutAttempts 3, pending replies lead
     * to polls with 3, 2 and 1 left, and the third pending reply yields REQUEST_TIMEOUT, so the
     * result URL is fetched at most three times.
     */
    private void enqueueResult(Request request, ImageCallback callback, int attemptsLeft) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(ImageErrorCode.INTERNAL_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx poll reply ends the request without retry; for example a 400 whose
                // body contains image.too.big gives IMAGE_TOO_LARGE, whereas a 403 with the same
                // body gives INTERNAL_ERROR.
                if (!response.isSuccessful()) {
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    response.body().close();
                    ImageErrorCode errorCode = ImageErrorCode.INTERNAL_ERROR;
                    // 401 and 403 are reported with the default error code.
                    if (!isAuthFailure(response.code())) {
                        if (body.contains("image.too.big")) {
                            handler.post(() -> callback.onError(ImageErrorCode.IMAGE_TOO_LARGE));
                        } else {
                            handler.post(() -> callback.onError(errorCode));
                        }
                    } else {
                        handler.post(() -> callback.onError(errorCode));
                    }
                    return;
                }

                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }

                // A body whose status still contains the pending value is a new task description,
                // not a result, and its interval sets the next wait.
                CreateTaskResponse pendingTask = parsePendingTask(body);
                if (pendingTask != null) {
                    // Checked before waiting, so the last allowed poll reports the timeout without
                    // sleeping.
                    if (attemptsLeft <= 1) {
                        handler.post(() -> callback.onError(ImageErrorCode.REQUEST_TIMEOUT));
                        return;
                    }
                    waitBeforePoll(pendingTask);
                    // call.request() is the same tagged request, so the next poll targets the same
                    // result URL and keeps its operation.
                    enqueueResult(call.request(), callback, attemptsLeft - 1);
                } else if (body.contains("image.too.big")) {
                    handler.post(() -> callback.onError(ImageErrorCode.IMAGE_TOO_LARGE));
                } else {
                    response.body().close();
                    // Parsing uses the operation that created this task.
                    synchronized (ImageService.this) {
                        currentOperation = (Operation) call.request().tag();
                        handleResponse(body, callback);
                    }
                }
            }
        });
    }

    // ************* Callback function expand ************

    private boolean isAuthFailure(int code) {
        return code == HttpsURLConnection.HTTP_UNAUTHORIZED || code == HttpsURLConnection.HTTP_FORBIDDEN;
    }

    /**
     * The code is the message text before its first colon, so a message like IMS004: limit maps to
     * REACHED_MAX_NUMBER_OF_FAKSYMILES. Prefixes other than the four listed post nothing. A
     * message without a colon makes substring throw StringIndexOutOfBoundsException, which the
     * enclosing handleResponse catch turns into an error code.
     */
    private void handleImsError(ErrorResponse errorResponse, ImageCallback callback) {
        Runnable runnable = null;

        switch (errorResponse.getMessage().substring(0, errorResponse.getMessage().indexOf(":"))) {
            case "IMS002":
                runnable = () -> notifyDefaultImageNotFound(callback);
                break;
            case "IMS004":
                runnable = () -> notifyMaxFaksymilesReached(callback);
                break;
            case "IMS005":
                runnable = () -> notifyImageAlreadyDefault(callback);
                break;
            case "IMS006":
                runnable = () -> notifyImageNotFound(callback);
                break;
        }

        if (runnable != null) {
            handler.post(runnable);
        }
    }

    /**
     * Sleeps twice the task's interval in long arithmetic, so an interval of 500 gives a 1000 ms
     * pause; it blocks the OkHttp callback thread, and after an interrupt is reported the poll
     * proceeds at once.
     */
    private static void waitBeforePoll(CreateTaskResponse task) {
        try {
            Thread.sleep(task.getInterval() * 2L);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * The task a poll answered with while it is still pending, or null when the body is a result.
     */
    private CreateTaskResponse parsePendingTask(String body) {
        // Only JsonParseException marks the body as a result; other runtime exceptions from
        // parsing propagate out of onResponse.
        try {
            CreateTaskResponse task = JsonSerializer.getInstance().fromJson(body, CreateTaskResponse.class);
            return task != null && task.getStatus() != null && task.getStatus().contains(SignStatus.PENDING.getValue()) ? task : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A fresh Gson per call; a body that is not a JSON object, such as an array, throws
     * JsonParseException, which isSuccessful relies on.
     */
    private ErrorResponse parseErrorResponse(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, ErrorResponse.class);
    }

    /**
     * Runs under the service lock with currentOperation already restored from the request tag.
     * Each branch catches RuntimeException: a message containing not attached to Activity gives
     * NOT_ATTACHED_ACTIVITY_ERROR, any other gives INTERNAL_ERROR.
     */
    private void handleResponse(String response, ImageCallback callback) {
        Gson gson = new Gson();

        switch (currentOperation) {
            case GET_DEFAULT_FAKSYMILE:
                try {
                    if (isSuccessful(response)) {
                        Log.d(TAG, currentOperation.name() + ": return default faksymile");
                        ImageInfo image = gson.fromJson(response, ImageInfo.class);
                        handler.post(() -> notifyImageLoaded(callback, image));
                    } else {
                        ErrorResponse errorResponse = parseErrorResponse(response);
                        Log.d(TAG, currentOperation.name() + ": return error: " + errorResponse.getMessage());
                        if (errorResponse.getStatus().equals("failed")) {
                            handleImsError(errorResponse, callback);
                        }
                    }
                } catch (RuntimeException e) {
                    Log.d(TAG, currentOperation.name() + ": return exception error: " + e.getMessage());
                    if (e.getMessage().contains("not attached to Activity")) {
                        handler.post(() -> notifyNotAttachedGet(callback));
                    } else
                        handler.post(() -> notifyInternalErrorGet(callback));
                }
                break;

            case GET_ALL_FAKSYMILES:
                try {
                    if (isSuccessful(response)) {
                        // A successful body here is a JSON array; isSuccessful counted it as
                        // success because it cannot be read as an ErrorResponse object.
                        ImageInfo[] images = gson.fromJson(response, ImageInfo[].class);
                        Log.d(TAG, currentOperation.name() + ": return all faksymiles. Size: " + images.length);
                        handler.post(() -> notifyImagesLoaded(callback, images));
                    } else {
                        ErrorResponse errorResponse = parseErrorResponse(response);
                        // IMS002 here means the user has no images, so it becomes an empty list
                        // instead of the DEFAULT_IMAGE_DOESNT_EXISTS that handleImsError would
                        // give.
                        if (errorResponse.getMessage().startsWith("IMS002")) {
                            Log.d(TAG, currentOperation.name() + ": user has no faksymiles");
                            handler.post(() -> notifyNoImages(callback));
                            // This break leaves the whole switch, skipping the failed-status check
                            // below.
                            break;
                        }

                        if (errorResponse.getStatus().equals("failed")) {
                            handleImsError(errorResponse, callback);
                        }
                    }
                } catch (RuntimeException e) {
                    if (e.getMessage().contains("not attached to Activity")) {
                        handler.post(() -> notifyNotAttachedAll(callback));
                    } else
                        handler.post(() -> notifyInternalErrorAll(callback));
                }
                break;
            // The three write operations share one branch, since their success carries no data and
            // only onSuccess is called.
            case UPLOAD_NEW_FAKSYMILE:
            case DELETE_FAKSYMILES:
            case SET_AS_DEFAULT:
                try {
                    if (isSuccessful(response)) {
                        Log.d(TAG, currentOperation.name() + ": Operation successfully.");
                        handler.post(() -> notifyOperationSucceeded(callback));
                    } else {
                        ErrorResponse errorResponse = parseErrorResponse(response);
                        Log.d(TAG, currentOperation.name() + ": Operation error: " + errorResponse.getMessage());
                        if (errorResponse.getStatus().equals("failed")) {
                            handleImsError(errorResponse, callback);
                        }
                    }
                } catch (RuntimeException e) {
                    if (e.getMessage().contains("not attached to Activity")) {
                        handler.post(() -> notifyNotAttachedUpdate(callback));
                    } else
                        handler.post(() -> notifyInternalErrorUpdate(callback));
                }
                break;
        }
    }

    /**
     * Success means the body is not an ErrorResponse whose status is exactly failed: a body with
     * status failed and message IMS006: x gives false, while a JSON array or an object without a
     * status gives true.
     */
    private boolean isSuccessful(String body) {
        try {
            ErrorResponse unsuccessful = parseErrorResponse(body);
            return unsuccessful.getStatus() == null || !unsuccessful.getStatus().equals("failed");
        } catch (JsonParseException e) {
            return true;
        }
    }

    /**
     * The notify helpers run inside handler posts, so each one invokes the callback on the main
     * thread.
     */
    private static void notifyImageLoaded(ImageCallback callback, ImageInfo image) {
        callback.onImageLoaded(image);
    }

    /**
     * Arrays.asList wraps the parsed array in a fixed-size list, so the callback cannot add or
     * remove elements.
     */
    private static void notifyImagesLoaded(ImageCallback callback, ImageInfo[] images) {
        callback.onImagesLoaded(Arrays.asList(images));
    }

    private static void notifyNoImages(ImageCallback callback) {
        callback.onImagesLoaded(new ArrayList<>());
    }

    private static void notifyOperationSucceeded(ImageCallback callback) {
        callback.onSuccess();
    }

    private static void notifyDefaultImageNotFound(ImageCallback callback) {
        callback.onError(ImageErrorCode.DEFAULT_IMAGE_DOESNT_EXISTS);
    }

    private static void notifyMaxFaksymilesReached(ImageCallback callback) {
        callback.onError(ImageErrorCode.REACHED_MAX_NUMBER_OF_FAKSYMILES);
    }

    private static void notifyImageAlreadyDefault(ImageCallback callback) {
        callback.onError(ImageErrorCode.IMAGE_IS_ALREADY_DEFAULT);
    }

    private static void notifyImageNotFound(ImageCallback callback) {
        callback.onError(ImageErrorCode.CANNOT_FIND_IMAGE_WITH_ID);
    }

    private static void notifyNotAttachedGet(ImageCallback callback) {
        callback.onError(ImageErrorCode.NOT_ATTACHED_ACTIVITY_ERROR);
    }

    private static void notifyInternalErrorGet(ImageCallback callback) {
        callback.onError(ImageErrorCode.INTERNAL_ERROR);
    }

    private static void notifyNotAttachedAll(ImageCallback callback) {
        callback.onError(ImageErrorCode.NOT_ATTACHED_ACTIVITY_ERROR);
    }

    private static void notifyInternalErrorAll(ImageCallback callback) {
        callback.onError(ImageErrorCode.INTERNAL_ERROR);
    }

    private static void notifyNotAttachedUpdate(ImageCallback callback) {
        callback.onError(ImageErrorCode.NOT_ATTACHED_ACTIVITY_ERROR);
    }

    private static void notifyInternalErrorUpdate(ImageCallback callback) {
        callback.onError(ImageErrorCode.INTERNAL_ERROR);
    }


    // ************** Callback function expand end ************

    public void getDefaultImage(AuthToken authToken, ImageCallback callback) {
        // currentOperation must be set before enqueueCreateTask, which reads it; this GET sends no
        // body.
        currentOperation = Operation.GET_DEFAULT_FAKSYMILE;
        String url = properties.getProperty("ims_default_image_url");
        enqueueCreateTask(authToken, HttpMethod.GET, url, null, callback);
    }

    public void deleteImages(AuthToken authToken, List<String> idsToDelete, ImageCallback callback) {
        currentOperation = Operation.DELETE_FAKSYMILES;
        // The ids are copied into an array and sent as the JSON body of a DELETE to ims_image_url.
        String url = properties.getProperty("ims_image_url");

        String[] ids = new String[idsToDelete.size()];
        idsToDelete.toArray(ids);
        DeleteImagesRequest request = new DeleteImagesRequest(ids);
        String body = JsonSerializer.getInstance().toJson(request, DeleteImagesRequest.class);
        enqueueCreateTask(authToken, HttpMethod.DELETE, url, body, callback);
    }

    public void setDefaultImage(AuthToken authToken, String imageId, ImageCallback callback) {
        currentOperation = Operation.SET_AS_DEFAULT;
        // Same path as getDefaultImage, but a PUT whose JSON body names the image id.
        String url = properties.getProperty("ims_default_image_url");

        SetDefaultImageRequest request = new SetDefaultImageRequest(imageId);
        String body = JsonSerializer.getInstance().toJson(request, SetDefaultImageRequest.class);

        enqueueCreateTask(authToken, HttpMethod.PUT, url, body, callback);
    }

    public void uploadImage(AuthToken authToken, String image, String description, Boolean asDefault, ImageCallback callback) {
        currentOperation = Operation.UPLOAD_NEW_FAKSYMILE;
        String url = properties.getProperty("ims_image_url");

        // An empty description is sent as null; description itself must not be null, or isEmpty
        // throws NullPointerException.
        if (description.isEmpty()) description = null;
        UploadImageRequest request = new UploadImageRequest(image, description, asDefault);
        String body = JsonSerializer.getInstance().toJson(request, UploadImageRequest.class);

        enqueueCreateTask(authToken, HttpMethod.POST, url, body, callback);
    }

    public void getAllImages(AuthToken authToken, ImageCallback callback) {
        currentOperation = Operation.GET_ALL_FAKSYMILES;
        String url = properties.getProperty("ims_image_url");
        enqueueCreateTask(authToken, HttpMethod.GET, url, null, callback);
    }
}
