// Stand-in for com.github.barteksc:android-pdf-viewer's PDFView (not on Maven Central; its renderer is native).
// Only the members the app calls: fromBytes(byte[]).load(). It renders nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private Configurator(byte[] bytes) {
        }

        public void load() {
        }
    }
}
