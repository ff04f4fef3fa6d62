package com.fenteto.certum.dialogs;

import androidx.appcompat.app.s_2;

/**
 * The protected constructor means only subclasses can create instances.
 */
public class SetValueDialog extends s_2 {

    protected SetValueDialog() {
        super(null);
    }
}
