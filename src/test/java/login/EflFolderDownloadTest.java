package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.fenteto.certum.utils.ConfirmListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServer.Service;

/** The e-Delivery folder: files fetched from the folder page, saved to Downloads, and sign-in handling. */
@RunWith(RobolectricTestRunner.class)
public class EflFolderDownloadTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void folderFileIsSavedUnderItsNameAndEscapingNamesAreRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Properties folder = server.properties(app.getAssets().open("webnotarius.properties"), Service.WEBNOTARIUS);
        String base = folder.getProperty("protocol") + "://" + folder.getProperty("host") + ":" + folder.getProperty("port");
        byte[] file;
        try (InputStream in = new URL(base + "/" + folder.getProperty("efl_folder_path")).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String link = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
            try (InputStream f = new URL(base + link).openStream()) {
                file = f.readAllBytes();
            }
        }
        JsDownloadBridge bridge = new JsDownloadBridge(app);
        String data = Base64.encodeToString(file, Base64.DEFAULT);
        bridge.downloadFile(data, "text/plain", "statement.txt");

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals("e-Delivery statement\n",
                new String(Files.readAllBytes(new File(downloads, "statement.txt").toPath()), StandardCharsets.UTF_8));

        bridge.downloadFile(data, "text/plain", "../escaped.txt");
        assertFalse(new File(downloads.getParentFile(), "escaped.txt").exists());
        assertEquals("Save file Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landingOnSignInPageHandsBackToLogin() throws Exception {
        Properties keycloak = new Properties();
        keycloak.load(RuntimeEnvironment.getApplication().getAssets().open("keycloak.properties"));
        List<String> calls = new ArrayList<>();
        LoginWebViewClient client = new LoginWebViewClient("test", new ConfirmListener() {
            @Override public void onAccept() { calls.add("accept"); }
            @Override public void onReject() { calls.add("reject"); }
        }, keycloak);
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        client.onPageFinished(view, "http://127.0.0.1:18090/efl/folder");
        client.onPageFinished(view, keycloak.getProperty("keycloak_auth_uri") + "?client_id=simplysign-app");
        assertEquals(List.of("accept", "reject"), calls);
    }
}
