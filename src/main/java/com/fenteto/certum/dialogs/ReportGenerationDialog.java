/*
 * Lets the user pick a report month in a dialog. Tapping the read-only date field opens a
 * month-year picker that is limited to the past year. The chosen month is stored as its first day
 * and shown as year-month. Confirm and cancel both dismiss the dialog and then call the
 * ReportDateListener, and confirm passes the stored date. The host must be a BaseSessionActivity,
 * because its fragment manager shows the picker.
 */
package com.fenteto.certum.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.fragments.MonthYearPickerDialog;
import com.fenteto.certum.simplysign.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ReportGenerationDialog extends AppCompatDialog {

    @BindView(R.id.report_generation_cancel_btn)
    Button cancelButton;
    @BindView(R.id.report_generation_confirm_btn)
    Button confirmButton;
    @BindView(R.id.edit_text_report_date)
    EditText reportDateText;
    @BindView(R.id.contentLoadingProgressBar)
    ContentLoadingProgressBar progressBar;
    @BindView(R.id.content_holding_layout)
    LinearLayout contentHolder;

    public interface ReportDateListener {
        void onDialogCancelled();
        void onReportDateConfirmed(Date date);
    }

    private final ReportDateListener listener;
    private final BaseSessionActivity hostActivity;

    /**
     * Null until the user first taps the date field. Only setReportDate sets it, and that method
     * also enables the confirm button.
     */
    private Date selectedDate = null;

    /**
     * The context is cast to BaseSessionActivity, so any other Activity throws ClassCastException
     * here. The views must be bound before setupReportDateField touches reportDateText.
     */
    public ReportGenerationDialog(@NonNull Activity context, @NonNull ReportDateListener listener) {
        super(context);
        this.listener = listener;
        this.hostActivity = (BaseSessionActivity) context;

        setContentView(R.layout.dialog_report_generation);
        ButterKnife.bind(this);
        setupReportDateField();
    }

    private void setupReportDateField() {
        // With no focus and no soft keyboard, the field reacts only to clicks and cannot be typed
        // into.
        reportDateText.setFocusable(false);
        reportDateText.setShowSoftInputOnFocus(false);
        reportDateText.setOnClickListener(this::onReportDateClicked);

    }

    private void onReportDateClicked(View view) {
        showMonthYearPicker();
        // On the first tap the field is filled with the current date at once, before the picker
        // returns. Later taps keep the earlier choice until onDateSet replaces it.
        if (selectedDate == null) {
            setReportDate(Calendar.getInstance().getTime());
        }
    }

    private void showMonthYearPicker() {
        MonthYearPickerDialog picker = new MonthYearPickerDialog();
        picker.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int month, int year) {
                // The month goes straight into GregorianCalendar, which counts months from 0, and
                // the day is fixed to 1. For example, month 2 gives the first of March in the
                // given year.
                setReportDate(new GregorianCalendar(year, month, 1).getTime());
            }
        });
        // The picker range runs from exactly one year before now up to now.
        final Calendar rangeStart = Calendar.getInstance();
        rangeStart.add(Calendar.YEAR, -1);
        picker.setDateRange(
                rangeStart.getTime(),
                Calendar.getInstance().getTime());
        picker.show(hostActivity.getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    private void setReportDate(Date date) {
        selectedDate = date;
        // The yyyy-MM pattern with an English locale shows, for example, a date in March as the
        // four-digit year followed by -03.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        reportDateText.setText(format.format(date));
        confirmButton.setEnabled(true);
    }

    @OnClick(R.id.report_generation_confirm_btn)
    void handleOnConfirm() {
        // The dialog is dismissed before the listener is called, so the listener works with the
        // dialog already closed.
        dismiss();
        listener.onReportDateConfirmed(selectedDate);
    }

    @OnClick(R.id.report_generation_cancel_btn)
    void handleDialogClose() {
        dismiss();
        listener.onDialogCancelled();
    }

}
