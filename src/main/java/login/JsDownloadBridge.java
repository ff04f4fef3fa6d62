/*
 * Lets page JavaScript save a file by calling downloadFile, which is exposed through
 * @JavascriptInterface, with base64 content and a file name. The bytes are decoded, kept only if
 * the resolved path stays inside the public Downloads folder, written to that file, and the
 * outcome is shown as a toast.
 */
package login;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JsDownloadBridge {

    Context context;

    public JsDownloadBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void downloadFile(String base64Data, String mimeType, String filename) {

        // Malformed base64 makes decode throw, and the IOException handler below does not catch
        // that.
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(downloads, filename);

        // A name such as "../x" resolves outside Downloads and is refused before anything is
        // written.
        if (!isInDirectory(downloads, file)) {
            Toast.makeText(context, "Save file Error", Toast.LENGTH_SHORT).show();
            return;
        }

        // FileOutputStream without append truncates any existing file of the same name.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            fos.flush();
            Toast.makeText(context, "Downloaded: " + filename, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Save file Error", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isInDirectory(File dir, File file) {
        try {
            // The separator is appended so that a sibling directory whose name begins with the
            // same text does not pass, and neither does the directory itself.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
