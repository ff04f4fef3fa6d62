// Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android holds only native libraries, which the JVM cannot load).
package com.shockwave.pdfium;

public class PdfDocument {
    PdfDocument() {
    }
}
