/*
 * Opens a PDF through PdfiumCore from an in-memory byte array kept since construction, applying
 * the given password; every openDocument call reuses that array.
 */
package app.pdf;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

/**
 * To retrieve a {@link PdfDocument} from a byte array.
 */
public class BytesDocumentSource implements DocumentSource {

    private byte[] data;

    public BytesDocumentSource(byte[] data) {
        this.data = data;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String password) {
        return pdfiumCore.newDocument(data, password);
    }

}
