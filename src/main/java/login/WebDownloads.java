/*
 * Two download paths for web content. One is a JavaScript URL that fetches a link inside the page
 * and hands the bytes to a native bridge. The other queues a URL with the system DownloadManager
 * into the public Downloads folder.
 */
package login;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

public class WebDownloads {

    public static String buildDownloadScript(String pdf_link) {
        // The script fetches the link as a blob and reads it as a data URL, then keeps the text
        // after the first comma, which is the base64 payload. It takes the extension from the MIME
        // subtype, so "application/pdf" gives "pdf", "text/plain" gives "txt" and an empty subtype
        // gives "bin". It then calls AndroidDownloader.downloadFile, whose argument order matches
        // JsDownloadBridge.downloadFile, with the name "attachment" plus a millisecond timestamp.
        return "javascript:(" +
                "function() {" +
                    "fetch('" + pdf_link + "').then(resp => resp.blob()).then(blob => {" +
                        "var reader = new FileReader();" +
                        "reader.onloadend = function() {" +
                            "var base64 = reader.result.split(',')[1];" +
                            "var mime = blob.type;" +
                            "var ext = 'bin';" +
                            "if (mime === 'text/plain') {" +
                                "ext = 'txt';" +
                            "} else {" +
                                "ext = mime.split('/')[1] || 'bin';" +
                            "}" +
                            "var filename = 'attachment' + Date.now() + '.' + ext;" +
                            "AndroidDownloader.downloadFile(base64, mime, filename);" +
                       "};" +
                       "reader.readAsDataURL(blob);" +
                   "});" +
                "})()";
    }

    // client side download using DownloadManager
    public static void enqueueDownload(Context context, String url, String contentDisposition, String mimeType) {

        // The request is configured completely before it is handed to DownloadManager.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // guessFileName derives the name from the Content-Disposition header, the URL and the MIME
        // type.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimeType)
        );

        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

}
