package com.fenteto.certum.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ConfirmListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import login.JsDownloadBridge;
import login.LoginWebViewClient;
import login.WebDownloads;

/**
 * Shows the e-Delivery folder page (webnotarius.properties: protocol, host, port, efl_folder_path).
 * Files are saved to Downloads: blob links through the page script and JsDownloadBridge, others
 * through the DownloadManager. A page that lands on the sign-in page hands control back to the
 * login.
 */
public class EflFolderWebViewFragment extends BaseFragment implements ConfirmListener {

    public static final String TAG = "EflFolderWebViewFragment";
    /**
     * The page script calls the bridge under this name, so renaming it breaks blob downloads.
     */
    static final String JS_BRIDGE_NAME = "AndroidDownloader";

    @BindView(R.id.webview)
    WebView webView;

    private Unbinder unbinder;

    public static EflFolderWebViewFragment newInstance() {
        return new EflFolderWebViewFragment();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_efl_folder_web_view, container, false);
        unbinder = ButterKnife.bind(this, view);

        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the download script and the bridge; DOM storage is needed for
        // the page itself.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsDownloadBridge(getContext()), JS_BRIDGE_NAME);
        // The client reads the Keycloak settings and reports back through this fragment's onAccept
        // and onReject.
        webView.setWebViewClient(new LoginWebViewClient(TAG, this, loadProperties("keycloak.properties")));
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) -> {
            // A blob URL exists only inside the page, so the DownloadManager cannot fetch it; the
            // injected script reads the blob and passes it to the bridge.
            if (url.startsWith("blob:")) {
                webView.loadUrl(WebDownloads.buildDownloadScript(url));
            } else {
                WebDownloads.enqueueDownload(getContext(), url, contentDisposition, mimeType);
            }
        });
        webView.loadUrl(buildFolderUrl(loadProperties("webnotarius.properties")));
        return view;
    }

    static String buildFolderUrl(Properties config) {
        return config.getProperty("protocol") + "://" + config.getProperty("host") + ":"
                + config.getProperty("port") + "/" + config.getProperty("efl_folder_path");
    }

    private Properties loadProperties(String asset) {
        Properties props = new Properties();
        try (InputStream input = requireContext().getAssets().open(asset)) {
            props.load(input);
        } catch (IOException e) {
            // A missing or unreadable asset fails view creation instead of loading a broken URL.
            throw new IllegalStateException("Cannot read " + asset, e);
        }
        return props;
    }

    /**
     * Accepting needs no action here; only a rejection leaves the page.
     */
    @Override
    public void onAccept() {
    }

    /**
     * The folder page sent the user to the sign-in page: the session is over, so the app starts
     * over at its launcher, which routes to the login.
     */
    @Override
    public void onReject() {
        BaseSessionActivity host = getHostActivity();
        // If no host activity is available, the rejection is ignored.
        if (host != null) {
            host.returnToSplash();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if inflation failed before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
