/*
 * Signs a PDF through a remote signature service and returns the signed bytes as a stream.
 * signFile defers executeSignRequest, which builds a SignRequest from the caller's
 * SignRequestData, the signature box, the server info and the user's stored settings. It posts
 * that request as a multipart form with the PEM certificate and the file, then polls the URL the
 * service returns until the reply stops being a JSON status. Failures arrive as
 * SignatureFormatServiceException carrying a SignErrorType. The constructor configures the client
 * and builds the endpoint URLs, then injects the session field, which the settings lookups need
 * before any signing runs.
 */
package com.fenteto.certum.network.sfs;

import android.util.Base64;
import android.util.Log;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.network.SignStatus;
import com.fenteto.certum.network.sfs.exceptions.SignatureFormatServiceException;
import com.fenteto.certum.network.sfs.models.TextFont;
import com.fenteto.certum.network.sfs.request.Alignment;
import com.fenteto.certum.network.sfs.request.DataSourceType;
import com.fenteto.certum.network.sfs.request.DocumentRequestPart;
import com.fenteto.certum.network.sfs.request.HorizontalAlign;
import com.fenteto.certum.network.sfs.request.ImageAlignment;
import com.fenteto.certum.network.sfs.request.ImageSettings;
import com.fenteto.certum.network.sfs.request.SignRequest;
import com.fenteto.certum.network.sfs.request.SignatureMetadata;
import com.fenteto.certum.network.sfs.request.SignatureTemplate;
import com.fenteto.certum.network.sfs.request.TextAlignment;
import com.fenteto.certum.network.sfs.request.VerticalAlign;
import com.fenteto.certum.network.sfs.request.VisualizationOptions;
import com.fenteto.certum.utils.HttpClientFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.json.JsonSerializer;
import app.model.UserSettings;
import app.serialization.Serializer;
import streams.StreamUtils;
import signing.SignResponse;
import app.db.SettingsRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.spongycastle.util.encoders.Hex;

import rx.Single;

public class SignatureFormatService {

    private static final String TAG = "SignatureFormatService";
    private static final MediaType JSON_UTF8_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.get("text/plain");
    private static final MediaType PDF_MEDIA_TYPE = MediaType.get("application/pdf");
    /**
     * Replaced in the constructor by whatever HttpClientFactory.configureClient returns; the
     * upload and every polling call use that result.
     */
    private OkHttpClient client;
    private Properties properties;
    private Serializer serializer;
    /**
     * Built once by initUrls. signUrl is the POST target for every upload.
     */
    private HttpUrl signUrl, imagesUrl, templatesUrl;

    /**
     * Null until injectDependencies runs at the end of the constructor. buildSignatureRequest and
     * buildSignatureLayout use its user id to look up the user's settings.
     */
    @Inject
    protected UserSession session;

    /**
     * Order matters: the client is configured and the URLs are built before injection. initUrls
     * parses the port properties with Integer.parseInt, so a missing or non-numeric port throws
     * NumberFormatException and construction fails.
     */
    @Inject
    public SignatureFormatService(OkHttpClient client, @Named("SERIALIZER_JSON") Serializer serializer, @Named("PROPERTIES_SFS") Properties properties) {
        this.client = client;
        this.serializer = serializer;
        this.properties = properties;
        this.client = new HttpClientFactory().configureClient(this.client);
        initUrls();
        injectDependencies();
    }

    /**
     * Builds the follow-up request for a polling URL. No method is set, so OkHttp sends a GET,
     * authorized with the string form of the caller's AuthToken.
     */
    private Request buildAuthorizedRequest(SignRequestData signRequestData, HttpUrl url) {
        return new Request.Builder()
                .addHeader("Authorization", "Bearer " + signRequestData.getAccessToken())
                .addHeader("Content-Type", PDF_MEDIA_TYPE.toString())
                .url(url)
                .build();
    }

    /**
     * Nothing runs until subscription. At that point defer calls executeSignRequest on the
     * subscribing thread, which blocks through the upload, each polling wait and each download.
     * Checked exceptions thrown there reach the subscriber as the Single's error. The input stream
     * is read fully during the upload. code must be non-null; the value "faksymile" selects the
     * user's stored facsimile image.
     */
    public Single<InputStream> signFile(InputStream inputStream,
                                        SignRequestData signRequestData,
                                        String profile,
                                        SignatureRect signatureRect,
                                        ServerInfo serverInfo,
                                        String code,
                                        boolean timestamp,
                                        boolean tsp,
                                        String dateFormat,
                                        TextFont textFont,
                                        String signProfile,
                                        boolean displayTextOnly,
                                        String additionalText) {
        return Single.defer(() -> executeSignRequest(
                signRequestData,
                profile,
                signatureRect,
                serverInfo,
                code,
                timestamp,
                tsp,
                dateFormat,
                textFont,
                signProfile,
                displayTextOnly,
                additionalText,
                inputStream));
    }

    private HttpUrl parseUrl(String url) {
        return HttpUrl.parse(url);
    }

    /**
     * Reads the whole input stream into memory and sends three form parts: the certificate as PEM
     * text, the file as PDF, and the serialized SignRequest as JSON. The reply is expected to be a
     * JSON status, which executeSignRequest parses.
     */
    private Request buildUploadRequest(SignRequest signRequest, InputStream inputStream, SignRequestData signRequestData) throws IOException, CertificateEncodingException {
        String certificate = toPemCertificate(signRequestData.getCertificate().getCertificate());
        byte[] fileData = StreamUtils.readBytes(inputStream);
        byte[] paramsData = serializer.serialize(signRequest);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("certificate", "cert.pem", RequestBody.create(TEXT_MEDIA_TYPE, certificate))
                .addFormDataPart("fileToSign", "test.pdf", RequestBody.create(PDF_MEDIA_TYPE, fileData))
                .addFormDataPart("params", "params.json", RequestBody.create(JSON_MEDIA_TYPE, paramsData))
                .build();

        return new Request.Builder()
                .addHeader("Authorization", "Bearer " + signRequestData.getAccessToken())
                .addHeader("Accept", JSON_MEDIA_TYPE.toString())
                .url(signUrl)
                .post(requestBody)
                .build();
    }

    /**
     * Bundles the three request parts. Each builder below takes only the arguments it uses, and
     * serverInfo goes only to the signature metadata.
     */
    private SignRequest buildSignRequestBundle(SignRequestData signRequestData,
                                               String profile,
                                               SignatureRect signatureRect,
                                               ServerInfo serverInfo,
                                               String code,
                                               boolean timestamp,
                                               boolean tsp,
                                               String dateFormat,
                                               TextFont textFont,
                                               String signProfile,
                                               boolean displayTextOnly, String additionalText) {
        return new SignRequest(buildDocumentRequest(signRequestData),
                buildSignParamsRequest(profile, signatureRect, code, timestamp, tsp, dateFormat, textFont, signProfile, displayTextOnly, additionalText),
                buildCertificateRequest(serverInfo));
    }


    /**
     * A null certificate label becomes an empty string. The signer id is sent hex-encoded, or as
     * null when it is null or empty. The layout and token are sent as their toString forms.
     */
    private DocumentRequestPart buildDocumentRequest(SignRequestData signRequestData) {
        String label = signRequestData.getCertificate().getLabel();
        if (label == null) {
            label = "";
        }
        return new DocumentRequestPart(label, toHex(signRequestData.getSignerId()), signRequestData.getLayout().toString(), signRequestData.getAccessToken().toString());
    }

    /**
     * Only contact, location and reason come from serverInfo. The three flags are always false,
     * and the fifth argument is always the fixed string "pl".
     */
    private SignatureMetadata buildCertificateRequest(ServerInfo serverInfo) {
        Boolean iscertification = false;
        Boolean lackofdelivery = false;
        Boolean onlycroppedimage = false;
        return new SignatureMetadata(serverInfo.getContact(), serverInfo.getLocation(), serverInfo.getReason(), iscertification, "pl", lackofdelivery, onlycroppedimage);
    }

    /**
     * Passes profile and signProfile to the template as given; the template's third argument is
     * always null here.
     */
    private SignatureTemplate buildSignParamsRequest(String profile,
                                                     SignatureRect rect,
                                                     String code,
                                                     boolean timestamp,
                                                     boolean tsp,
                                                     String dateFormat,
                                                     TextFont textFont,
                                                     String signProfile,
                                                     boolean displayTextOnly, String additionalText) {
        return new SignatureTemplate(profile,
                buildSignatureRequest(rect, code, timestamp, tsp, dateFormat, textFont, displayTextOnly, additionalText),
                null, signProfile);
    }

    /**
     * Picks the image source by code. Any value other than "faksymile" is sent as an ID-source
     * image id with centered graphic fill. "faksymile" leaves the render mode null and sends the
     * user's stored facsimile id from the IMS source. code must be non-null, because equals is
     * called on it.
     */
    private VisualizationOptions buildSignatureRequest(SignatureRect rect,
                                                       String code,
                                                       boolean timestamp,
                                                       boolean tsp,
                                                       String dateFormat,
                                                       TextFont textFont,
                                                       boolean displayTextOnly,
                                                       String additionalText) {
        VisualizationOptions.RenderMode renderMode = null;
        ImageSettings imageSettings = null;
        if (!code.equals("faksymile")) {
            renderMode = VisualizationOptions.RenderMode.GRAPHIC_FILL_CENTRALLY;
            imageSettings = new ImageSettings(DataSourceType.ID, code);
        } else {
            // Settings are keyed by the hash code of the session's user id, so session must be
            // injected and must hold a user id.
            UserSettings userSettings = new SettingsRepository().getSettings(session.getUserId().hashCode());
            imageSettings = new ImageSettings(DataSourceType.IMS, userSettings.getFacsimileId());
        }
        // Array order is x, y, width, height; the page goes as its own argument.
        return new VisualizationOptions(new int[]{rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()},
                rect.getPage(),
                dateFormat,
                textFont,
                additionalText,
                displayTextOnly,
                false,
                renderMode,
                buildSignatureLayout(code),
                imageSettings);
    }

    /**
     * NO_WRAP keeps the Base64 text on one line, with no line breaks and no trailing newline.
     */
    private String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The header ends with a newline. Because NO_WRAP adds no line breaks, the Base64 body is a
     * single line that leads straight into the footer.
     */
    private String toPemCertificate(X509Certificate certificate) throws CertificateEncodingException {
        return "-----BEGIN CERTIFICATE-----\n"
                + encodeBase64(certificate.getEncoded()) + "-----END CERTIFICATE-----";
    }

    private InputStream toInputStream(byte[] byteArray) {
        return new ByteArrayInputStream(byteArray);
    }

    /**
     * Only "faksymile" can use both stored alignments at once. Every other code, and "faksymile"
     * without both alignments stored, falls to the default branch. There the image is always
     * MIDDLE/LEFT, and the text follows stored settings only when both its names are non-empty.
     * Example: code "abc" with no stored text alignment gives image MIDDLE/LEFT and text
     * MIDDLE/LEFT.
     */
    private Alignment buildSignatureLayout(String code) {
        Alignment alignment = null;
        // Looked up again here rather than passed in from buildSignatureRequest; both lookups use
        // the same user-id hash key.
        UserSettings userSettings = new SettingsRepository().getSettings(session.getUserId().hashCode());
        switch (code) {
            case ("faksymile"): {
                // Needs both the text and the image alignment, otherwise the defaults below
                // apply. valueOf throws on names that are not constants.
                if (userSettings.getTextAlignment() != null && userSettings.getImageAlignment() != null) {
                    alignment = new Alignment(new ImageAlignment(
                            VerticalAlign.valueOf(userSettings.getImageAlignment().getVertical()),
                            HorizontalAlign.valueOf(userSettings.getImageAlignment().getHorizontal())),
                            new TextAlignment(VerticalAlign.valueOf(userSettings.getTextAlignment().getVertical()),
                                    HorizontalAlign.valueOf(userSettings.getTextAlignment().getHorizontal())));
                }
                break;
            }
        }
        if (alignment == null) {
            TextAlignment textAlignment;
            // Empty names fall back to MIDDLE/LEFT. A non-empty name that is not a constant makes
            // valueOf throw IllegalArgumentException.
            if (userSettings.getTextAlignment() != null
                    && !userSettings.getTextAlignment().getVertical().isEmpty()
                    && !userSettings.getTextAlignment().getHorizontal().isEmpty()) {
                textAlignment = new TextAlignment(VerticalAlign.valueOf(userSettings.getTextAlignment().getVertical()),
                        HorizontalAlign.valueOf(userSettings.getTextAlignment().getHorizontal()));
            } else {
                textAlignment = new TextAlignment(VerticalAlign.MIDDLE, HorizontalAlign.LEFT);
            }
            alignment = new Alignment(new ImageAlignment(VerticalAlign.MIDDLE, HorizontalAlign.LEFT), textAlignment);
        }
        return alignment;
    }

    private void initUrls() {
        String protocol = properties.getProperty("protocol");
        String host = properties.getProperty("host");
        int port = Integer.parseInt(properties.getProperty("port"));
        String restApi = properties.getProperty("pades_v2.base_url");
        String signService = properties.getProperty("pades_v2.endpoint.services.sign");
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(restApi)
                .addPathSegments(signService);
        signUrl = urlBuilder.build();

        // The images and templates URLs are built the same way from their own property prefixes,
        // but without an endpoint segment.
        protocol = properties.getProperty("images.protocol");
        host = properties.getProperty("images.host");
        port = Integer.parseInt(properties.getProperty("images.port"));
        restApi = properties.getProperty("images.base_url");
        urlBuilder = new HttpUrl.Builder()
                .scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(restApi);
        imagesUrl = urlBuilder.build();

        protocol = properties.getProperty("templates.protocol");
        host = properties.getProperty("templates.host");
        port = Integer.parseInt(properties.getProperty("templates.port"));
        restApi = properties.getProperty("templates.base_url");
        urlBuilder = new HttpUrl.Builder()
                .scheme(protocol)
                .host(host)
                .port(port)
                .addPathSegments(restApi);
        templatesUrl = urlBuilder.build();
    }

    private void injectDependencies() {
        CloudSignApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Makes one upload, then loops: it sleeps for the delay the latest status gave, fetches that
     * status's URL and decides by the body. A JSON body with PENDING, or with any other status
     * that is not FAILED, repeats with its new URL and delay. FAILED ends with the mapped error. A
     * body that is not JSON ends the loop: it is returned as the file when the HTTP status is
     * successful, and as INTERNAL_ERROR otherwise.
     */
    private Single<InputStream> executeSignRequest(SignRequestData signRequestData,
                                                   String profile,
                                                   SignatureRect signatureRect,
                                                   ServerInfo serverInfo,
                                                   String code,
                                                   boolean timestamp,
                                                   boolean tsp,
                                                   String dateFormat,
                                                   TextFont textFont,
                                                   String signProfile,
                                                   boolean displayTextOnly,
                                                   String additionalText,
                                                   InputStream inputStream) throws IOException, CertificateEncodingException {
        // Building the request consumes the input stream, and it throws
        // CertificateEncodingException if the certificate cannot be encoded.
        Request request = buildUploadRequest(buildSignRequestBundle(signRequestData, profile, signatureRect, serverInfo, code, timestamp, tsp, dateFormat, textFont, signProfile, displayTextOnly, additionalText), inputStream, signRequestData);
        Response response = null;
        // The loop body runs once. Success breaks out, and a connection failure on the upload
        // returns CONNECTED_ERROR instead of throwing.
        while (true) {
            try {
                Log.d(TAG, "Request for sign file");
                response = client.newCall(request).execute();
                break;
            } catch (IOException ioex) {
                return Single.error(new SignatureFormatServiceException(SignErrorType.CONNECTED_ERROR));
            }
        }
        // The upload reply is read fully as a string before the body is closed. It must be a JSON
        // status with a status field, or the checks below fail.
        String statusJson = response.body().string();
        response.body().close();
        // Poll the download link until it returns something that is not a JSON status, i.e. the signed file
        SignResponse signResponse = JsonSerializer.getInstance().fromJson(statusJson, SignResponse.class);
        for (; ; ) {
            // A failure in the upload status is reported at once, without any polling.
            if (signResponse.getStatus().equals(SignStatus.FAILED.getValue())) {
                SignErrorType error = mapErrorCode(signResponse.getErrorCode());
                return Single.error(new SignatureFormatServiceException(error));
            } else {
                // Each round targets the URL from the latest status, so the service can change the
                // polling address in any reply.
                request = buildAuthorizedRequest(signRequestData, parseUrl(signResponse.getUrl()));
                try {
                    Log.d(TAG, "Wait for download link");
                    // Waits for the delay from the latest status, in milliseconds, as Thread.sleep
                    // takes it.
                    Thread.sleep(signResponse.getDelay());
                } catch (InterruptedException iex) {
                    Single.error(iex);
                }
                // IOExceptions from polling requests are not caught here. Unlike the upload, they
                // reach the subscriber through defer instead of becoming CONNECTED_ERROR.
                response = client.newCall(request).execute();
                // The body is buffered as bytes so it can be tried as JSON and still be returned
                // as the file.
                byte[] responseData = StreamUtils.readBytes(response.body().byteStream());
                try {
                    Log.d(TAG, "Try parse response as error response");
                    Gson gson = new Gson();
                    // new String decodes the bytes with the platform charset. A body that Gson
                    // cannot read as a SignResponse throws JsonSyntaxException and is treated
                    // below as the file.
                    signResponse = gson.fromJson(new String(responseData), SignResponse.class);
                    response.body().close();
                    // PENDING only logs, and the loop repeats with this response's URL and delay.
                    // A status that is neither PENDING nor FAILED does the same.
                    if (signResponse.getStatus().equals(SignStatus.PENDING.getValue())) {
                        Log.d(TAG, "Task is pending");
                    } else if (signResponse.getStatus().equals(SignStatus.FAILED.getValue())) {
                        SignErrorType error = mapErrorCode(signResponse.getErrorCode());
                        return Single.error(new SignatureFormatServiceException(error));
                    }
                } catch (JsonSyntaxException sex) {
                    signResponse = null;
                }
                // Only a body that failed JSON parsing reaches this point; the HTTP status then
                // decides between returning the file and INTERNAL_ERROR.
                if (signResponse == null) {
                    if (!response.isSuccessful()) {
                        return Single.error(new SignatureFormatServiceException(SignErrorType.INTERNAL_ERROR));
                    }
                    Log.d(TAG, "Save file on device");
                    // The stream wraps the buffered bytes, so reading it needs no network
                    // connection.
                    return Single.just(toInputStream(responseData));
                }
            }
        }
    }

    /**
     * Maps the service's dotted error codes. Null and unrecognised codes give INTERNAL_ERROR, and
     * the two certificate codes both give BAD_CERTIFICATE. Example: "pin.locked" gives LOCKED_PIN.
     */
    private SignErrorType mapErrorCode(String code) {
        if (code == null) {
            return SignErrorType.INTERNAL_ERROR;
        }
        SignErrorType type;
        switch (code) {
            case "pin.incorrect": {
                type = SignErrorType.BAD_PIN;
                break;
            }
            case "certificate.not.valid":
            case "certificate.incorrect": {
                type = SignErrorType.BAD_CERTIFICATE;
                break;
            }
            case "card.not.found": {
                type = SignErrorType.BAD_CARD;
                break;
            }
            case "file.invalid": {
                type = SignErrorType.BAD_FILE;
                break;
            }
            case "file.protected": {
                type = SignErrorType.FILE_PROTECTED;
                break;
            }
            case "pin.locked": {
                type = SignErrorType.LOCKED_PIN;
                break;
            }
            case "pin.empty": {
                type = SignErrorType.EMPTY_PIN;
                break;
            }
            case "card.expired": {
                type = SignErrorType.CARD_EXPIRED;
                break;
            }
            default: {
                type = SignErrorType.INTERNAL_ERROR;
                break;
            }
        }
        return type;
    }

    /**
     * Null or empty input gives null. Otherwise it returns the platform-charset bytes in lowercase
     * hex; for example "ab" gives "6162".
     */
    private String toHex(String text) {
        return text != null && !text.isEmpty() ? Hex.toHexString(text.getBytes()) : null;
    }
}
