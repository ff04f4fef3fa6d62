package com.fenteto.certum.dialogs;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog with no behaviour of its own; every call is passed on to the superclass.
 */
public class CertificateDetailsDialog extends AppCompatDialog {

    /**
     * Passes a null context to the superclass constructor.
     */
    protected CertificateDetailsDialog() {
        super(null);
    }
}
