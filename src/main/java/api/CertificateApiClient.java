/*
 * Talks to a remote card and certificate service over OkHttp using a start-then-poll pattern. Each
 * public operation sends a start request whose JSON reply is a SignServiceStatus. It then
 * repeatedly waits the reply's ping-after delay and fetches the reply's atom link until the body
 * no longer contains "pending" or the configured attempt budget runs out. Private ResultCallback
 * adapters turn the start reply into polling, and further adapters translate the outcome for the
 * public ActionCallback, CardCallback and CertificatesCallback. Results for the public callbacks
 * are posted to the Android main looper through the shared handler.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.api.CardInfo;
import app.api.SignServiceStatus;
import app.pin.PinChangeRequest;
import app.serialization.Serializer;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.CardState;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.CertificateType;
import com.fenteto.certum.models.PinLength;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.utils.serializers.DeserializationException;
import com.fenteto.certum.utils.serializers.SerializationException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The API client that handles requests to certificate operations and receives responses.
 */

public class CertificateApiClient {

    /**
     * Receives the decoded reply of a start request; onFinished runs on the OkHttp callback
     * thread, and the implementations begin polling there.
     */
    private interface ResultCallback {
        void onFinished(SignServiceStatus status);
        void onError(ErrorCode code);
    }

    /**
     * Outcome of task polling, after the body has been checked for the pending, incorrect-PIN and
     * failed markers.
     */
    private interface StatusCallback {
        void onSuccess();
        void onError(ErrorCode code);
    }

    /**
     * Receives the valid cards decoded from a finished card poll, in the order the server returned
     * them.
     */
    private interface CardListCallback {
        void onCards(List<SmartCard> cards);
        void onError(ErrorCode code);
    }

    /**
     * Public result of changePin; every path reaches it through the main-looper handler.
     */
    public interface ActionCallback {
        void onSuccess();
        void onError(ErrorCode code);
    }

    /**
     * Public callback of fetchTasks: onCard is posted once per card after its certificates are
     * attached, then onSuccess once after the last card, or at once when there are no valid cards.
     */
    public interface CardCallback {
        void onSuccess();
        void onError(ErrorCode code);
        void onCard(SmartCard card);
    }

    /**
     * Receives the PEM blocks extracted from a finished certificate poll, possibly an empty list.
     */
    public interface CertificatesCallback {
        void onCertificates(List<CertificateInfo> certificates);
        void onError(ErrorCode code);
    }

    private final static String TAG = "CertificateApiClient";

    private final OkHttpClient client;
    private final Serializer serializer;
    private final Properties properties;
    /**
     * Bound to the main looper, so posted callbacks run on the Android UI thread instead of
     * OkHttp's worker threads.
     */
    private final Handler handler;

    /**
     * Poll budget per operation; each pending reply uses one attempt, and reaching zero ends the
     * operation with REQUEST_TIMEOUT.
     */
    private int timeoutAttempts;
    private HttpUrl baseUrl;
    /**
     * Null until checkStatus has run; buildCertificatesTasksUrl dereferences it, so the
     * account-wide status request is only valid after that call.
     */
    private volatile HttpUrl baseUrlWithoutCards;

    /**
     * Default poll budget used when the timeout_after_attempts property is absent.
     */
    private final int maxAttempts = 10;

    /**
     * Format of a card's valid-through field; it has no zone, so SimpleDateFormat interprets
     * values in the device's default time zone.
     */
    private final String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss";
    private final MediaType jsonType = MediaType.parse("application/json");
    /**
     * Listed before JSON in the Accept header of certificate polls.
     */
    private final MediaType multipartType = MediaType.parse("multipart/form-data");
    private final String postMethod = "POST";
    private final String putMethod = "PUT";

    private final String acceptHeader = "Accept";
    private final String authorizationHeader = "Authorization";

    private final String certificatesPath = "certificates";
    private final String tasksPath = "tasks";
    private final String pinPath = "pin";

    @Inject
    public CertificateApiClient(OkHttpClient client, @Named("SERIALIZER_JSON") Serializer serializer,
                                @Named("PROPERTIES_SCS") Properties properties) {
        this.client = client;
        this.serializer = serializer;
        this.properties = properties;
        // Both loaders parse integers from the properties, so a missing or non-numeric port or
        // timeout value makes Integer.parseInt throw and construction fail.
        this.handler = new Handler(Looper.getMainLooper());

        loadTimeoutAttempts();
        loadBaseUrl();
    }

    private void loadTimeoutAttempts() {
        final String key = "timeout_after_attempts";
        final String defaultValue = String.valueOf(maxAttempts);
        // Example: with timeout_after_attempts unset, the string "10" is parsed, which allows ten
        // polls per operation.
        timeoutAttempts = Integer.parseInt(properties.getProperty(key, defaultValue));
    }

    private void loadBaseUrl() {
        // addPathSegments splits base_url on slashes, so a value like api/v1/cards becomes three
        // path segments that the pin, tasks and per-card URLs extend.
        baseUrl = new HttpUrl.Builder()
                .scheme(properties.getProperty("protocol"))
                .host(properties.getProperty("host"))
                .port(Integer.parseInt(properties.getProperty("port")))
                .addPathSegments(properties.getProperty("base_url"))
                .build();
    }

    /* Change PIN */

    private Request buildPinChangeRequest(AuthToken auth, SmartCard card, String oldPin, String newPin) throws SerializationException {
        // Serializes the old and new PIN as the JSON body; a SerializationException propagates to
        // sendPinChange.
        PinChangeRequest pinChangeRequest = new PinChangeRequest(oldPin, newPin);
        byte[] data = serializer.serialize(pinChangeRequest);
        // PUT to {base}/{serial}/pin; "Bearer " + auth uses the token's toString as the credential
        // text.
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .url(buildPinUrl(card.getNumber()))
                .method(putMethod, RequestBody.create(jsonType, data))
                .addHeader(acceptHeader, jsonType.toString())
                .build();
    }

    private void sendPinChange(AuthToken auth, SmartCard card, String oldPin, String newPin, ResultCallback callback) {
        Request request;
        // A serialization failure is rethrown unchecked on the caller's thread, so changePin
        // throws instead of reporting through its callback.
        try {
            request = buildPinChangeRequest(auth, card, oldPin, newPin);
        } catch (SerializationException e) {
            throw new RuntimeException(e);
        }
        // enqueue returns immediately, and both callback methods run later on an OkHttp worker
        // thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                handler.post(() -> callback.onError(ErrorCode.INTERNAL_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Response finalResponse = response;
                // A non-2xx status closes the body unread and maps 401 and 403 to ACCESS_DENIED,
                // and any other status to INTERNAL_ERROR.
                if (!finalResponse.isSuccessful()) {
                    finalResponse.body().close();
                    ErrorCode code = isAccessDenied(finalResponse.code()) ? ErrorCode.ACCESS_DENIED : ErrorCode.INTERNAL_ERROR;
                    callback.onError(code);
                    return;
                }
                byte[] content;
                try {
                    content = finalResponse.body().bytes();
                } catch (IOException e) {
                    // A body read failure reuses onFailure, so it is logged and reported as
                    // INTERNAL_ERROR.
                    onFailure(call, e);
                    return;
                }
                finalResponse.body().close();
                SignServiceStatus status;
                try {
                    status = serializer.deserialize(content, SignServiceStatus.class);
                } catch (DeserializationException e) {
                    Log.e(TAG, e.getMessage());
                    callback.onError(ErrorCode.INTERNAL_ERROR);
                    return;
                }
                // Called on the OkHttp thread; the ResultCallback from toResultCallback starts
                // polling here, so the first poll delay blocks this thread.
                callback.onFinished(status);
            }
        });
    }

    public void changePin(AuthToken auth, SmartCard card, String oldPin, String newPin, ActionCallback callback) {
        // Sends the PUT, then polls the returned task link with the full budget; the outcome
        // reaches the callback on the main thread.
        sendPinChange(auth, card, oldPin, newPin, toResultCallback(auth, callback));
    }

    private HttpUrl buildPinUrl(String serialNumber) {
        // Example: base path api/cards with serial 123 gives api/cards/123/pin.
        HttpUrl.Builder builder = baseUrl.newBuilder()
                .addPathSegment(serialNumber)
                .addPathSegment(pinPath);
        return builder.build();
    }

    /* Tasks */

    private Request buildTasksRequest(AuthToken auth) {
        // Starts card discovery with a JSON POST that has an empty body, sent to {base}/tasks.
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .url(buildTasksUrl())
                .method(postMethod, RequestBody.create(jsonType, new byte[0]))
                .addHeader(acceptHeader, jsonType.toString())
                .build();
    }

    private void requestTasks(AuthToken auth, ResultCallback callback) {
        Request request = buildTasksRequest(auth);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                handler.post(() -> callback.onError(ErrorCode.INTERNAL_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Response finalResponse = response;
                if (!finalResponse.isSuccessful()) {
                    finalResponse.body().close();
                    ErrorCode code = isAccessDenied(finalResponse.code()) ? ErrorCode.ACCESS_DENIED : ErrorCode.INTERNAL_ERROR;
                    callback.onError(code);
                    return;
                }
                byte[] content;
                try {
                    content = finalResponse.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                finalResponse.body().close();
                SignServiceStatus status;
                try {
                    status = serializer.deserialize(content, SignServiceStatus.class);
                } catch (DeserializationException e) {
                    Log.e(TAG, e.getMessage());
                    callback.onError(ErrorCode.INTERNAL_ERROR);
                    return;
                }
                // Delivered without posting; toCardResultCallback starts card polling from this
                // OkHttp thread.
                callback.onFinished(status);
            }
        });
    }

    private Request buildPollRequest(AuthToken auth, HttpUrl url) {
        // No method is set, so Request.Builder sends a GET.
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .addHeader(acceptHeader, jsonType.toString())
                .url(url)
                .build();
    }

    private void pollCards(AuthToken auth, SignServiceStatus status, CardListCallback callback, int attempts) {
        // Counts down from timeoutAttempts; with a budget of 3 and three pending replies, the
        // fourth call arrives with 0 and reports REQUEST_TIMEOUT without another request.
        if (attempts == 0) {
            callback.onError(ErrorCode.REQUEST_TIMEOUT);
            return;
        }
        try {
            // Waits the server-advised delay before every poll, including the first, and blocks
            // the current thread, which is the OkHttp thread that delivered the previous reply.
            Thread.sleep(status.getPingAfter());
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            callback.onError(ErrorCode.INTERNAL_ERROR);
            return;
        }
        // The same status object is passed to each retry, so every attempt polls the atom link
        // from the original start reply.
        HttpUrl url = parseUploadUrl(status.getAtomLink());
        Request request = buildPollRequest(auth, url);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                callback.onError(ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Response finalResponse = response;
                byte[] content;
                if (!finalResponse.isSuccessful()) {
                    finalResponse.body().close();
                    ErrorCode code = isAccessDenied(finalResponse.code()) ? ErrorCode.ACCESS_DENIED : ErrorCode.INTERNAL_ERROR;
                    callback.onError(code);
                    return;
                }
                try {
                    content = finalResponse.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                finalResponse.body().close();
                // Decoded with the platform default charset; "pending" anywhere in the body
                // triggers another poll.
                String contentAsText = new String(content);
                if (contentAsText.contains("pending")) {
                    pollCards(auth, status, callback, attempts - 1);
                    return;
                }
                CardInfo[] infoList;
                try {
                    // Once no longer pending, the body must be a JSON array of CardInfo; anything
                    // else ends with INTERNAL_ERROR.
                    infoList = serializer.deserializeArray(content, CardInfo[].class);
                } catch (DeserializationException e) {
                    Log.e(TAG, e.getMessage());
                    callback.onError(ErrorCode.INTERNAL_ERROR);
                    return;
                }
                // Conversion drops cards whose isValid returns false, so the list can be shorter
                // than the reply, or empty.
                List<SmartCard> cards = toCardModels(infoList);
                callback.onCards(cards);
            }
        });
    }

    private ResultCallback toCardResultCallback(AuthToken auth, CardCallback callback) {
        return new ResultCallback() {
            @Override
            public void onFinished(SignServiceStatus status) {
                // Starts card polling with the full budget; errors from the start request go
                // straight to the main thread.
                pollCards(auth, status, toCardListCallback(auth, callback), timeoutAttempts);
            }

            @Override
            public void onError(ErrorCode code) {
                handler.post(() -> callback.onError(code));
            }
        };
    }

    private CardListCallback toCardListCallback(AuthToken auth, CardCallback callback) {
        return new CardListCallback() {
            @Override
            public void onCards(List<SmartCard> cards) {
                // An empty list still completes with onSuccess and makes no onCard calls.
                if (cards.isEmpty()) {
                    handler.post(callback::onSuccess);
                    return;
                }
                // Certificates are fetched one card at a time: the head card goes first, and
                // toCertificateCallback walks the rest of this same mutable list.
                requestCertificates(auth, cards.get(0), toCertificateCallback(auth, cards, callback));
            }

            @Override
            public void onError(ErrorCode code) {
                handler.post(() -> callback.onError(code));
            }
        };
    }

    public void fetchTasks(AuthToken auth, CardCallback callback) {
        // Chain: POST tasks, poll for cards, then for each card run a status request and a
        // certificate poll, reporting every card and finally onSuccess on the main thread.
        requestTasks(auth, toCardResultCallback(auth, callback));
    }

    /* Status */

    private Request buildCardStatusRequest(AuthToken auth) {
        // Account-wide start request: a POST to {base without cards}/certificates/tasks asking for
        // VALID certificates; baseUrlWithoutCards must already be set.
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .addHeader(acceptHeader, jsonType.toString())
                .url(buildCertificatesTasksUrl())
                .method(postMethod, RequestBody.create(jsonType, "{ \"certificateStatus\" : \"VALID\" }"))
                .build();
    }

    private Request buildStatusRequest(AuthToken auth, SmartCard card) {
        // Per-card variant of the same body, sent to {base}/{serial}/certificates/tasks.
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .addHeader(acceptHeader, jsonType.toString())
                .url(buildCardUrl(card.getNumber()))
                .method(postMethod, RequestBody.create(jsonType, "{ \"certificateStatus\" : \"VALID\" }"))
                .build();
    }

    private void sendStatusRequest(AuthToken auth, SmartCard card, ResultCallback callback) {
        // A null card selects the account-wide request; within this class only checkStatus passes
        // null.
        Request request = card != null ? buildStatusRequest(auth, card) : buildCardStatusRequest(auth);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getLocalizedMessage());
                callback.onError(ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Response finalResponse = response;
                if (!finalResponse.isSuccessful()) {
                    finalResponse.body().close();
                    ErrorCode code = isAccessDenied(finalResponse.code()) ? ErrorCode.ACCESS_DENIED : ErrorCode.INTERNAL_ERROR;
                    callback.onError(code);
                    return;
                }
                byte[] content;
                try {
                    content = finalResponse.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                finalResponse.body().close();
                SignServiceStatus status;
                try {
                    status = serializer.deserialize(content, SignServiceStatus.class);
                } catch (DeserializationException e) {
                    Log.e(TAG, e.getMessage());
                    // This path posts the error to the main looper before it reaches the
                    // ResultCallback, whereas the other failures here call it directly on the
                    // OkHttp thread.
                    handler.post(() -> callback.onError(ErrorCode.INTERNAL_ERROR));
                    return;
                }
                callback.onFinished(status);
            }
        });
    }

    private void pollTaskStatus(AuthToken auth, SignServiceStatus status, StatusCallback callback, int attempts) {
        if (attempts == 0) {
            callback.onError(ErrorCode.REQUEST_TIMEOUT);
            return;
        }
        try {
            Thread.sleep(status.getPingAfter());
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            callback.onError(ErrorCode.INTERNAL_ERROR);
            return;
        }
        // Every attempt polls the task link from the start reply with a JSON GET.
        HttpUrl url = parseLocation(status.getAtomLink());
        Request request = buildGetRequest(auth, url);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                callback.onError(ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Response finalResponse = response;
                if (!finalResponse.isSuccessful()) {
                    finalResponse.body().close();
                    ErrorCode code = isAccessDenied(finalResponse.code()) ? ErrorCode.ACCESS_DENIED : ErrorCode.INTERNAL_ERROR;
                    callback.onError(code);
                    return;
                }
                String responseBodyAsString;
                try {
                    // string() reads the whole body and decodes it with the charset from the
                    // response's content type.
                    responseBodyAsString = finalResponse.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                finalResponse.body().close();
                // The markers are checked in this order, so a body containing both "pending" and
                // "failed" keeps polling, "incorrect.pin" takes precedence over "failed", and a
                // body with none of them, even an empty one, counts as success.
                if (responseBodyAsString.contains("pending")) {
                    pollTaskStatus(auth, status, callback, attempts - 1);
                } else if (responseBodyAsString.contains("incorrect.pin"))
                    callback.onError(ErrorCode.INCORRECT_PIN);
                else if (responseBodyAsString.contains("failed")) {
                    callback.onError(ErrorCode.INTERNAL_ERROR);
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    private ResultCallback toResultCallback(AuthToken auth, ActionCallback callback) {
        return new ResultCallback() {
            @Override
            public void onFinished(SignServiceStatus status) {
                // Connects the PIN-change start reply to task polling with the full budget.
                pollTaskStatus(auth, status, toStatusCallback(callback), timeoutAttempts);
            }

            @Override
            public void onError(ErrorCode code) {
                handler.post(() -> callback.onError(code));
            }
        };
    }

    /**
     * Moves both outcomes onto the main thread, because pollTaskStatus reports from OkHttp
     * threads.
     */
    private StatusCallback toStatusCallback(ActionCallback callback) {
        return new StatusCallback() {
            @Override
            public void onSuccess() {
                handler.post(callback::onSuccess);
            }

            @Override
            public void onError(ErrorCode code) {
                handler.post(() -> callback.onError(code));
            }
        };
    }

    public void checkStatus(AuthToken auth, CertificatesCallback callback) {
        // Sets the path without "/cards" used only by the account-wide status request. Pin, task
        // and card requests keep the base URL set up in the constructor.
        loadBaseUrlWithCards();
        // Passing null selects the account-wide request, so all of the account's certificates
        // arrive together in one list.
        sendStatusRequest(auth, null, toCertificateResult(auth, null, toMainThreadCallback(callback)));
    }

    private void loadBaseUrlWithCards() {
        // Same base URL as loadBaseUrl(), but with the "/cards" part removed from the path.
        String protocol = properties.getProperty("protocol");
        String host = properties.getProperty("host");
        int port = Integer.parseInt(properties.getProperty("port"));
        // Example: base_url api/v1/cards becomes api/v1; replace removes every occurrence of
        // "/cards", not only a trailing one.
        String basePath = properties.getProperty("base_url").replace("/cards", "");

        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme(protocol).host(host).port(port).addPathSegments(basePath);
        baseUrlWithoutCards = urlBuilder.build();
    }

    /**
     * Wraps checkStatus's callback, because toCertificateResult and pollCertificates report from
     * OkHttp threads without posting.
     */
    private CertificatesCallback toMainThreadCallback(CertificatesCallback callback) {
        return new CertificatesCallback() {
            @Override
            public void onCertificates(List<CertificateInfo> certificates) {
                handler.post(() -> callback.onCertificates(certificates));
            }

            @Override
            public void onError(ErrorCode code) {
                handler.post(() -> callback.onError(code));
            }
        };
    }

    /* Certificates */

    private void pollCertificates(AuthToken auth, String serialNumber, SignServiceStatus status, CertificatesCallback callback, int attempts) {
        // Same countdown as the other polls; zero remaining attempts ends with REQUEST_TIMEOUT
        // before any sleep or request.
        if (attempts == 0) {
            callback.onError(ErrorCode.REQUEST_TIMEOUT);
            return;
        }
        try {
            Thread.sleep(status.getPingAfter());
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            callback.onError(ErrorCode.INTERNAL_ERROR);
            return;
        }

        // Every retry reuses the item link from the original start reply.
        HttpUrl url = parseItemUrl(status.getAtomLink());
        Request request;
        try {
            // Both builders produce the same GET with an Accept of multipart/form-data followed by
            // JSON; the serial number only chooses the branch.
            if (serialNumber != null) {
                request = buildCertificatesRequest(auth, serialNumber, url);
            } else {
                request = buildListRequest(auth, url);
            }
        } catch (SerializationException e) {
            throw new RuntimeException(e);
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                callback.onError(ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Response finalResponse = response;
                if (!finalResponse.isSuccessful()) {
                    finalResponse.body().close();
                    ErrorCode code = isAccessDenied(finalResponse.code()) ? ErrorCode.ACCESS_DENIED : ErrorCode.INTERNAL_ERROR;
                    callback.onError(code);
                    return;
                }
                byte[] content;
                try {
                    content = finalResponse.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                finalResponse.body().close();
                String contentAsString = new String(content);
                // The pending check runs on the raw text, as in the other polls.
                if (contentAsString.contains("pending")) {
                    pollCertificates(auth, serialNumber, status, callback, attempts - 1);
                    return;
                }
                List<CertificateInfo> certificates;
                try {
                    // The body is not deserialized: PEM blocks are pulled out of the raw text, so
                    // any multipart or JSON content around them is ignored.
                    certificates = parseCertificates(contentAsString);
                } catch (CertificateException e) {
                    throw new RuntimeException(e);
                }
                // Delivered on the OkHttp thread; each caller's wrapper posts the result to the
                // main thread.
                callback.onCertificates(certificates);
            }
        });
    }

    private Request buildCertificatesRequest(AuthToken auth, String serialNumber, HttpUrl url) throws SerializationException {
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .addHeader(acceptHeader, multipartType + "," + jsonType)
                .url(url)
                .build();
    }

    private Request buildListRequest(AuthToken auth, HttpUrl url) throws SerializationException {
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .addHeader(acceptHeader, multipartType + "," + jsonType)
                .url(url)
                .build();
    }

    private ResultCallback toCertificateResult(AuthToken auth, String serialNumber, CertificatesCallback callback) {
        return new ResultCallback() {
            @Override
            public void onFinished(SignServiceStatus status) {
                // Each status reply starts a certificate poll with a fresh full budget.
                pollCertificates(auth, serialNumber, status, callback, timeoutAttempts);
            }

            @Override
            public void onError(ErrorCode code) {
                // Errors pass through unposted; the wrapped callback moves them to the main
                // thread.
                callback.onError(code);
            }
        };
    }

    private List<CertificateInfo> parseCertificates(String content) throws CertificateException {
        List<CertificateInfo> certificates = new ArrayList<>();
        // Matches each BEGIN/END CERTIFICATE block whose body holds only newlines, letters,
        // digits, underscores, '+', '=' and '/'. A block containing other characters, such as
        // carriage returns or spaces, does not match, and no match yields an empty list.
        final Pattern pattern = Pattern.compile("(-----BEGIN CERTIFICATE-----[\\n\\w\\d\\+\\=\\/]+-----END CERTIFICATE-----)");
        Matcher matcher = pattern.matcher((content));
        while (matcher.find()) {
            String certificateAsString = matcher.group();
            // Each block is stored with its markers as bytes in the platform default charset.
            certificates.add(new CertificateInfo(certificateAsString.getBytes()));
        }
        return certificates;
    }

    private void requestCertificates(AuthToken auth, SmartCard card, CertificatesCallback callback) {
        // With a null card both branches pass null, so the request becomes the account-wide one.
        if (card != null) {
            sendStatusRequest(auth, card, toCertificateResult(auth, card.getNumber(), callback));
        } else {
            sendStatusRequest(auth, card, toCertificateResult(auth, null, callback));
        }
    }

    private CertificatesCallback toCertificateCallback(AuthToken auth, List<SmartCard> cards, CardCallback callback) {
        return new CertificatesCallback() {
            @Override
            public void onCertificates(List<CertificateInfo> certificates) {
                // Assumes the list head is the card whose certificates were just requested; the
                // list is consumed in place by remove(0), so it must stay mutable and unshared.
                final SmartCard currentCard = cards.get(0);

                for (CertificateInfo certificate : certificates) {
                    currentCard.addCertificate(certificate);
                }
                // onCard and onSuccess are posted to the same handler, so the receiver sees the
                // last card before completion.
                handler.post(() -> callback.onCard(currentCard));
                cards.remove(0);
                if (cards.isEmpty()) {
                    handler.post(callback::onSuccess);
                    return;
                }
                // Each further card gets its own status request and poll with a fresh budget, so N
                // cards run N sequential start-and-poll rounds.
                requestCertificates(auth, cards.get(0), toCertificateCallback(auth, cards, callback));
            }

            @Override
            public void onError(ErrorCode code) {
                // An error on any card stops the walk, so the remaining cards get no onCard and no
                // onSuccess follows.
                handler.post(() -> callback.onError(code));
            }
        };
    }

    /* Parsers */

    private Date parseDate(String date) throws ParseException {
        // A new formatter per call means no SimpleDateFormat is shared across OkHttp threads, and
        // the US locale makes parsing independent of the device language.
        return new SimpleDateFormat(dateFormatPattern, Locale.US).parse(date);
    }

    /* Other helpers */

    private boolean isAccessDenied(int code) {
        // Only 401 and 403 map to ACCESS_DENIED; callers treat every other failing status as
        // INTERNAL_ERROR.
        return (code == HttpURLConnection.HTTP_UNAUTHORIZED ||
                code == HttpURLConnection.HTTP_FORBIDDEN);
    }

    private SmartCard toCardModel(CardInfo info) {
        // A null label or number becomes an empty string rather than null.
        String label = (info.getLabel() != null) ? info.getLabel() : "";
        String number = (info.getCardNo() != null) ? info.getCardNo() : "";
        Date validThruDate;
        try {
            validThruDate = parseDate(info.getValidThru());
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            // An unparseable valid-through value falls back to the current time.
            validThruDate = new Date();
        }
        // Only PIN-protected cards carry PIN and PUK counters in the model; other cards use the
        // shorter constructor.
        if (info.isPinRequired()) {
            int pinCounter = info.getPinCounter();
            int maxPinCounter = info.getMaxPinCounter();
            int pukCounter = info.getPukCounter();
            int maxPukCounter = info.getMaxPukCounter();
            return new SmartCard(label, number, info.isPinRequired(), new PinLength(info.getMinPinPukLen(), info.getMaxPinPukLen()),
                    validThruDate, toCertificateType(info.getProfile()), toCardState(info),
                    pinCounter, maxPinCounter, pukCounter, maxPukCounter);
        } else {
            return new SmartCard(label, number, info.isPinRequired(), new PinLength(info.getMinPinPukLen(), info.getMaxPinPukLen()),
                    validThruDate, toCertificateType(info.getProfile()), toCardState(info));
        }
    }

    private CertificateType toCertificateType(String profile) {
        final String qualified = "Q";
        // Exact match on "Q"; any other profile, including a lowercase q, maps to COMMON.
        if (profile.equals(qualified)) {
            return CertificateType.QUALIFIED;
        }
        return CertificateType.COMMON;
    }

    private CardState toCardState(CardInfo info) {
        // Uninitialized takes precedence over locked. A card is locked only when its PIN counter
        // is zero and a PIN is required, so a counter of 0 on a card without a PIN stays
        // INITIALIZED.
        CardState state = CardState.INITIALIZED;
        if (!info.isInitialized()) {
            state = CardState.UNINITIALIZED;
        } else if (info.getPinCounter() == 0 && info.isPinRequired()) {
            state = CardState.LOCKED;
        }
        return state;
    }

    private List<SmartCard> toCardModels(CardInfo[] list) {
        // A LinkedList keeps the repeated remove(0) in toCertificateCallback cheap.
        List<SmartCard> cards = new LinkedList<>();
        for (CardInfo info : list) {
            SmartCard card = toCardModel(info);
            if (card.isValid()) {
                cards.add(card);
            }
        }
        return cards;
    }

    private HttpUrl buildTasksUrl() {
        HttpUrl.Builder builder = baseUrl.newBuilder();
        builder.addPathSegment(tasksPath);
        return builder.build();
    }

    private HttpUrl buildCertificatesTasksUrl() {
        HttpUrl.Builder builder = baseUrlWithoutCards.newBuilder();
        // Example: base path api/v1 becomes api/v1/certificates/tasks.
        builder.addPathSegments(certificatesPath).addPathSegments(tasksPath);
        return builder.build();
    }

    private HttpUrl buildCardUrl(String serialNumber) {
        HttpUrl.Builder builder = baseUrl.newBuilder();
        // Example: base path api/cards with serial 123 gives api/cards/123/certificates/tasks.
        builder.addPathSegment(serialNumber)
                .addPathSegments(certificatesPath)
                .addPathSegments(tasksPath);
        return builder.build();
    }

    private HttpUrl parseLocation(String urlAsString) {
        // HttpUrl.parse returns null for text that is not a well-formed http or https URL; the two
        // parsers below behave the same way.
        return HttpUrl.parse(urlAsString);
    }

    private HttpUrl parseUploadUrl(String urlAsString) {
        return HttpUrl.parse(urlAsString);
    }

    private HttpUrl parseItemUrl(String urlAsString) {
        return HttpUrl.parse(urlAsString);
    }

    private Request buildGetRequest(AuthToken auth, HttpUrl url) {
        // No method is set, so this is a GET asking for JSON, which the task-status poll uses.
        return new Request.Builder()
                .addHeader(authorizationHeader, "Bearer " + auth)
                .addHeader(acceptHeader, jsonType.toString())
                .url(url)
                .build();
    }
}
