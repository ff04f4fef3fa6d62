/*
 * Shows MonthYearPickerDialog for a range from one year ago to now and checks the month picker's
 * labels. It then confirms the earliest entry and checks the month and year the listener receives.
 */
package com.fenteto.certum.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenteto.certum.simplysign.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthYearPickerDialogTest {

    @Test
    public void offersOnlyTheLastTwelveMonthsAndHandsBackThePickedOne() {
        // setupActivity returns a resumed activity whose fragment manager can show the dialog.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<int[]> picked = new ArrayList<>();
        MonthYearPickerDialog picker = new MonthYearPickerDialog();
        picker.setOnDateSetListener((month, year) -> picked.add(new int[]{month, year}));
        // The range ReportGenerationDialog sets: one year back to now.
        Calendar start = Calendar.getInstance();
        // Example: if now is month 5 of year Y, the range starts at month 5 of Y-1.
        start.add(Calendar.YEAR, -1);
        picker.setDateRange(start.getTime(), Calendar.getInstance().getTime());
        picker.show(activity.getSupportFragmentManager(), "MonthYearPickerDialog");
        // show commits its fragment transaction through the main looper, so the dialog exists only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) picker.getDialog();
        NumberPicker months = dialog.findViewById(R.id.numberPicker);
        String[] labels = months.getDisplayedValues();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        Calendar first = Calendar.getInstance();
        // Going back 11 months gives the first of twelve labels ending at the current month.
        // Example: now month 5 of Y makes the first label month 6 of Y-1, so month 5 of Y-1 is not
        // offered.
        first.add(Calendar.MONTH, -11);
        assertEquals(12, labels.length);
        assertEquals(format.format(first.getTime()), labels[0]);
        assertEquals(format.format(Calendar.getInstance().getTime()), labels[11]);

        // Index 0 is the earliest label.
        months.setValue(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calendar.MONTH is zero-based, so the listener is expected to pass the month in that same
        // zero-based form.
        assertEquals(first.get(Calendar.MONTH), picked.get(0)[0]);
        assertEquals(first.get(Calendar.YEAR), picked.get(0)[1]);
    }
}
