/*
 * Callers set the listener and date range before showing. The range is saved in instance state and
 * restored in onCreateDialog, but the listener is not saved and must be set again after
 * recreation. offeredMonths builds the one list that both labels the picker and maps the chosen
 * index back to a month, so a label and its result always match.
 */
package com.fenteto.certum.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenteto.certum.simplysign.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a month within a date range: a month is offered when its first day lies in the range, so a
 * range of one year back to now offers the last twelve months. OK hands the month (0-11) and the
 * year to the listener.
 */
public class MonthYearPickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(int month, int year);
    }

    private OnDateSetListener listener;
    /**
     * Both must be set before the dialog is created; offeredMonths reads them directly.
     */
    private Date minDate;
    private Date maxDate;

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setDateRange(Date minDate, Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("minDate", minDate);
        outState.putSerializable("maxDate", maxDate);
    }

    /** The first day of each offered month, oldest first. */
    private List<Calendar> offeredMonths() {
        List<Calendar> months = new ArrayList<>();
        Calendar month = Calendar.getInstance();
        month.setTime(minDate);
        // Moves the cursor to midnight on the first of minDate's month, with milliseconds cleared,
        // so a minDate exactly on a month start counts as inside the range.
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        month.set(Calendar.MILLISECOND, 0);
        // Example: minDate 15 Mar 2023, maxDate 10 Mar 2024. The cursor starts at 1 Mar 2023,
        // which is before minDate and skipped; 1 Apr 2023 through 1 Mar 2024 are added, twelve
        // months.
        for (; !month.getTime().after(maxDate); month.add(Calendar.MONTH, 1)) {
            if (!month.getTime().before(minDate)) {
                months.add((Calendar) month.clone());
            }
        }
        return months;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            minDate = (Date) savedInstanceState.getSerializable("minDate");
            maxDate = (Date) savedInstanceState.getSerializable("maxDate");
        }
        final List<Calendar> months = offeredMonths();
        // The English locale keeps labels such as 2024-03 the same in any device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        String[] labels = new String[months.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format.format(months.get(i).getTime());
        }

        final NumberPicker picker = new NumberPicker(requireContext());
        picker.setId(R.id.numberPicker);
        picker.setMinValue(0);
        // At least one month must be offered, otherwise the maximum would be -1.
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        // Opens on the newest month.
        picker.setValue(labels.length - 1);

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.report_month_picker_title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The picker value indexes the same months list the labels came from; the
                    // month handed on is 0-based, as Calendar.MONTH is.
                    Calendar picked = months.get(picker.getValue());
                    if (listener != null) {
                        listener.onDateSet(picked.get(Calendar.MONTH), picked.get(Calendar.YEAR));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
