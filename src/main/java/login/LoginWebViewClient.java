/*
 * WebView client that logs navigations and HTTP errors and keeps every URL inside the WebView.
 * After each page finishes loading, it tells the ConfirmListener to reject when the URL contains
 * the base of the configured auth URI property, and to accept otherwise.
 */
package login;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Properties;

import com.fenteto.certum.utils.ConfirmListener;

public class LoginWebViewClient extends WebViewClient {

    private final String tag;
    private final ConfirmListener listener;
    private final Properties config;

    public LoginWebViewClient(String tag, ConfirmListener listener, Properties config) {
        this.tag = tag;
        this.listener = listener;
        this.config = config;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d(tag, "shouldOverrideUrlLoading -> Request:  " + request);
        // Returning false lets the WebView load every URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.d(tag, "onReceivedHttpError -> Request: " + request);
        Log.d(tag, "onReceivedHttpError -> Error Response: " + errorResponse);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The check runs on every finished page, so each redirect within the flow triggers one
        // onAccept or onReject.
        if(url.contains(extractBaseUrl(config.getProperty("keycloak_auth_uri")))) {
            listener.onReject();
        } else {
            listener.onAccept();
        }
    }

    private static String extractBaseUrl(String endpoint) {
        // The property must contain "/auth"; otherwise indexOf returns -1 and substring throws.
        // When "/auth" starts at index 19, the first 19 characters are kept.
        int pos = endpoint.indexOf("/auth");
        return endpoint.substring(0, pos);
    }

}
