/*
 * Declares a dialog type whose only constructor, which is protected, passes a null context to
 * AppCompatDialog.
 */
package com.fenteto.certum.dialogs;

import androidx.appcompat.app.AppCompatDialog;

public class SetValueDialog extends AppCompatDialog {

    protected SetValueDialog() {
        super(null);
    }
}
