/*
 * Declares a dialog class for certificate details that only passes its context to AppCompatDialog.
 */
package com.fenteto.certum.dialogs;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public class CertificateDetailsDialog extends AppCompatDialog {

    protected CertificateDetailsDialog(Context context) {
        super(context);
    }
}
