/*
 * Looks up the certificate common-name text view in a dialog's root view, and has an unbind method
 * that throws IllegalStateException on every call.
 */
package com.fenteto.certum.dialogs;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CertificateDetailsDialog_ViewBinding implements Unbinder {


    public CertificateDetailsDialog_ViewBinding(CertificateDetailsDialog target, View source) {
        // The required lookup fails with an exception if the view with this id is absent or has
        // another type; the quoted text names the field in that message.
        AppCompatTextView mCertificateCommonNameTextView = Utils.findRequiredViewAsType(source, R.id.certificate_common_name_value,
                "field 'mCertificateCommonNameTextView'", AppCompatTextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
