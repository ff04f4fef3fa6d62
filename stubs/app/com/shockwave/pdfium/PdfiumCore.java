// Stand-in for com.shockwave.pdfium.PdfiumCore (a native PDF renderer): opening a document hands back an empty handle.
package com.shockwave.pdfium;

import android.content.Context;
import android.os.ParcelFileDescriptor;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    /**
     * Never fails; pdfium throws IOException on unreadable data or a wrong password.
     */
    public PdfDocument newDocument(byte[] data, String password) {
        return new PdfDocument();
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) {
        return new PdfDocument();
    }
}
