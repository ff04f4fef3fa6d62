/*
 * Each test starts the server on BASE_PORT and opens MultiFragmentActivity from createIntent with
 * 7 and null. It idles until the fragment has loaded its page, keeps its web view, and stops the
 * server afterwards. Robolectric's web view runs no page script. So the first test fetches the
 * page and its linked file itself and calls the registered JavaScript bridge as the script would.
 * The second test feeds page-finished events straight to the web view client and reads the
 * activity start that follows.
 */
package com.fenteto.certum.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenteto.certum.activities.MultiFragmentActivity;
import com.fenteto.certum.activities.SplashActivity;
import com.fenteto.certum.simplysign.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import login.JsDownloadBridge;
import standin.StandInServer;

/**
 * The e-Delivery folder page in the fragment's web view; a file saved through the page's
 * bridge, and the sign-in page handing back to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class EflFolderWebViewFragmentTest {

    private StandInServer server;
    private MultiFragmentActivity host;
    private WebView view;

    @Before
    public void openFolder() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        host = Robolectric.buildActivity(MultiFragmentActivity.class,
                MultiFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), 7, null)).setup().get();
        // The fragment's posted work has to run before the web view holds a loaded URL to read
        // later.
        shadowOf(Looper.getMainLooper()).idle();
        view = host.findViewById(R.id.webview);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void folderFileIsSavedUnderItsNameAndEscapingNamesAreRefused() throws Exception {
        // The page's script fetches the linked file and hands it, Base64 encoded, to the bridge.
        URL page = new URL(shadowOf(view).getLastLoadedUrl());
        byte[] file;
        try (InputStream in = page.openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // (?s) lets .* cross line breaks. The greedy prefix makes the last href in the page
            // win. If no href matches, the whole HTML is left unchanged. Example:
            // href="files/a.txt" on the page URL resolves to files/a.txt beside it.
            try (InputStream f = new URL(page, html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1")).openStream()) {
                file = f.readAllBytes();
            }
        }
        // The bridge is fetched by the name the fragment registered it under. The cast fails if
        // another object was registered.
        JsDownloadBridge bridge = (JsDownloadBridge) shadowOf(view).getJavascriptInterface("AndroidDownloader");
        // DEFAULT inserts newlines every 76 characters, so the bridge is handed wrapped Base64.
        String data = Base64.encodeToString(file, Base64.DEFAULT);
        bridge.downloadFile(data, "text/plain", "statement.txt");

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The decoded file is expected in the public Downloads folder under exactly the name the
        // page passed.
        assertEquals("e-Delivery statement\n",
                new String(Files.readAllBytes(new File(downloads, "statement.txt").toPath()), StandardCharsets.UTF_8));

        // A name with ../ would resolve to the Downloads folder's parent. The test expects nothing
        // written there and a toast reporting the failure.
        bridge.downloadFile(data, "text/plain", "../escaped.txt");
        assertFalse(new File(downloads.getParentFile(), "escaped.txt").exists());
        assertEquals("Save file Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landingOnTheSignInPageHandsBackToTheLauncher() throws Exception {
        Properties keycloak = new Properties();
        // The sign-in address comes from the same asset the app reads, so the test follows its
        // configuration.
        keycloak.load(host.getAssets().open("keycloak.properties"));
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Finishing the folder page itself must not navigate anywhere.
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(host).getNextStartedActivity());

        // The configured auth URI with a client_id query appended is enough to trigger the
        // hand-back.
        client.onPageFinished(view, keycloak.getProperty("keycloak_auth_uri") + "?client_id=mobile-signer-app");
        assertEquals(SplashActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The host also finishes, so going back does not return to the folder page.
        assertTrue(host.isFinishing());
    }
}
