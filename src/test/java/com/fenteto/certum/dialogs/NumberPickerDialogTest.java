/*
 * Builds NumberPickerDialog through create in a themed context and shows it. Each test then clicks
 * one of its buttons, idles the main looper and checks what the listener received and that the
 * dialog closed. The first test also checks that the title reached the toolbar and the initial
 * value reached the picker.
 */
package com.fenteto.certum.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerDialogTest {

    @Test
    public void opensWithItsLayoutAndHandsBackThePickedValue() {
        List<Integer> results = new ArrayList<>();
        // The dialog is created with the app's theme applied to the application context, so its
        // appcompat views inflate with the theme's attributes.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // A one-element array lets the lambda read the dialog that is only assigned after create
        // returns. A plain local would not be effectively final there.
        NumberPickerDialog[] dialog = new NumberPickerDialog[1];
        dialog[0] = NumberPickerDialog.create(context, "Font size", 15, 1, 10, (d, which) -> {
            results.add(which);
            // The picker value is read through the dialog at click time, so results holds the
            // button code first and the value second.
            results.add(dialog[0].getPickerValue());
        });
        dialog[0].show();

        assertEquals("Font size", ((Toolbar) dialog[0].findViewById(R.id.toolbar)).getTitle().toString());
        NumberPicker picker = dialog[0].findViewById(R.id.numberPicker);
        assertEquals(10, picker.getValue());

        // The picker is changed before the click, so the second recorded value shows the listener
        // sees the live picker, not the one it opened with.
        picker.setValue(4);
        dialog[0].findViewById(R.id.ok_btn).performClick();
        // ButterKnife re-enables clicks through a posted runnable.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) results.get(0));
        assertEquals(4, (int) results.get(1));
        // OK both reports and dismisses. The dialog is closed by the time the main looper has been
        // idled.
        assertFalse(dialog[0].isShowing());
    }

    @Test
    public void cancelReportsTheNegativeButtonAndCloses() {
        List<Integer> results = new ArrayList<>();
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        NumberPickerDialog dialog = NumberPickerDialog.create(context, "Size", 3, 1, 10, (d, which) -> results.add(which));
        dialog.show();
        assertTrue(dialog.isShowing());

        // Cancel goes through the same listener with BUTTON_NEGATIVE instead of a separate
        // callback.
        dialog.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) results.get(0));
        assertFalse(dialog.isShowing());
    }
}
