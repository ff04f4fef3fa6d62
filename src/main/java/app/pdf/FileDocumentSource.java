/*
 * Opens a PDF from a file on disk: openDocument opens the file read-only as a ParcelFileDescriptor
 * and passes it with the password to PdfiumCore. If the file cannot be opened,
 * ParcelFileDescriptor.open throws FileNotFoundException, which reaches the caller.
 */
package app.pdf;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * To retrieve a {@link PdfDocument} from a {@link File} via {@link ParcelFileDescriptor}.
 */
public class FileDocumentSource implements DocumentSource {

    private File file;

    public FileDocumentSource(File file) {
        this.file = file;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String password)
            throws FileNotFoundException {

        final ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(
                file,
                ParcelFileDescriptor.MODE_READ_ONLY);

        return pdfiumCore.newDocument(parcelFileDescriptor, password);
    }

}
