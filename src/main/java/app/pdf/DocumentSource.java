package app.pdf;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileNotFoundException;

/**
 * To retrieve a {@link PdfDocument} from differing file-resources.
 */
public interface DocumentSource {

    /**
     * Derives a {@link PdfDocument}.
     */
    PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String password)
            throws FileNotFoundException;

}
