/*
 * Shows an editable form in a RecyclerView, one row per PaperlessFormItem with a title, a value
 * field and an HTML hint. Text rows use the soft keyboard, while date rows are made unfocusable
 * and open a dialog whose DatePicker writes yyyy-MM-dd text into the field. Each edit, typed or
 * picked, reaches the row's TextWatcher, which stores the trimmed text in the item and reports the
 * row and the result of allFilled to the FormFieldListener. Rows come from setItems, and getItems
 * exposes the same internal list.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.fragments.AuthenticationDataPaperlessFragment;
import com.fenteto.certum.network.paperless.model.PaperlessFormItem;
import com.fenteto.certum.simplysign.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaperlessFormAdapter extends RecyclerView.Adapter<PaperlessFormAdapter.FormViewHolder> {

    /**
     * Used for the keyboard service, the window's soft input mode and the date dialog.
     */
    private Activity activity;

    /**
     * Keeps the row's current TextWatcher so the next bind can detach it.
     */
    public static class FormViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        AppCompatEditText valueField;
        public View view;
        TextWatcher watcher;

        public FormViewHolder(View view) {
            super(view);
            this.view = view;
            titleView = view.findViewById(R.id.item_title);
            valueField = view.findViewById(R.id.item_value);
        }

        public AppCompatEditText getValueField() {
            return valueField;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Owned by the adapter: setItems copies into it, while the item objects themselves are shared
     * and get their values written by the watchers.
     */
    private List<PaperlessFormItem> items = new ArrayList<>();

    private AuthenticationDataPaperlessFragment.FormFieldListener listener;

    public PaperlessFormAdapter(Activity activity, AuthenticationDataPaperlessFragment.FormFieldListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns false at the first null value, and otherwise false if any value is blank after
     * trimming; an empty list gives true. Example: values "a" and "  " give false.
     */
    private boolean allFilled() {
        boolean filled = true;
        for (PaperlessFormItem item : items) {
            if (item.getValue() == null) return false;
            if (filled && item.getValue().trim().isEmpty()) {
                filled = false;
            }
        }
        return filled;
    }

    /**
     * True when no item after position is a non-date, including for the last position. Example:
     * text, date, date at position 0 gives true, so that text field gets the Done action.
     */
    private boolean remainingAreDates(int position) {
        if (position == items.size() - 1) return true;
        for (int i = position + 1; i < items.size(); ++i) {
            if (!items.get(i).isDate()) {
                return false;
            }
        }
        return true;
    }

    private void onDateFieldClicked(final FormViewHolder holder, View v) {
        // The date field never takes focus, so an open keyboard is hidden explicitly before the
        // dialog appears.
        hideKeyboard(v);
        showDatePicker(holder.valueField);
    }

    private void onTextFieldClicked(View v) {
        // Forces the keyboard visible for a tap on a text field that does not yet have focus.
        if (!v.isFocused())
        {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Runs on every change in the picker, so the field text changes live before the user confirms.
     */
    private static void updateDate(Calendar calendar, EditText dateField, SimpleDateFormat sdf, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dateField.setText(sdf.format(calendar.getTime()));
    }

    private static void confirmDate(EditText dateField, SimpleDateFormat sdf, Calendar calendar, Dialog dialog, View v) {
        dateField.setText(sdf.format(calendar.getTime()));
        dialog.dismiss();
    }

    /**
     * Restores the text captured before the dialog opened, undoing the live updates.
     */
    private static void cancelDate(EditText dateField, String previousDate, Dialog dialog, View v) {
        dateField.setText(previousDate);
        dialog.cancel();
    }

    private void showDatePicker(EditText dateField) {

        // The same format parses the existing text and formats the result; Calendar months are
        // zero-based, so month index 0 formats as 01.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        // An empty or unparsable field leaves the calendar at the current time, which becomes the
        // picker's starting date.
        if (!dateField.getText().toString().isEmpty()) {
            try {
                calendar.setTime(sdf.parse(dateField.getText().toString()));
            } catch (ParseException e) {
                Log.d(PaperlessFormAdapter.class.getSimpleName(), "ParseException");
                e.printStackTrace();
            }
        }

        // Captured before any picker change can rewrite the field, so cancel has the original
        // text.
        String previousDate = dateField.getText().toString();

        Dialog dialog = new Dialog(activity);
        dialog.setTitle(activity.getString(R.string.choose_date));
        dialog.setContentView(R.layout.simple_date_picker);

        DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                (v, year, monthOfYear, dayOfMonth) -> updateDate(calendar, dateField, sdf, v, year, monthOfYear, dayOfMonth));

        AppCompatButton okBtn = dialog.findViewById(R.id.okButton);
        okBtn.setOnClickListener(v -> confirmDate(dateField, sdf, calendar, dialog, v));

        AppCompatButton cancelBtn = dialog.findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(v -> cancelDate(dateField, previousDate, dialog, v));

        dialog.show();
    }

    public List<PaperlessFormItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(FormViewHolder holder, int position) {

        PaperlessFormItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        // Without this, the setText below would fire the previous bind's watcher and write this
        // value into that row's item.
        if (holder.watcher != null) {
            holder.valueField.removeTextChangedListener(holder.watcher);
        }
        holder.valueField.setText(item.getValue());
        // The hint is parsed as HTML, so markup in it is rendered rather than shown literally.
        holder.valueField.setHint(Html.fromHtml(item.getHint()));

        // Date rows cannot take focus, so a tap goes to the click listener and opens the picker
        // instead of the keyboard.
        if (item.isDate()) {
            holder.valueField.setFocusable(false);
            holder.valueField.setFocusableInTouchMode(false);
            holder.valueField.setOnClickListener(v -> onDateFieldClicked(holder, v));
        } else {
            holder.valueField.setFocusable(true);
            holder.valueField.setOnClickListener(v -> onTextFieldClicked(v));
            holder.valueField.setFocusableInTouchMode(true);
            holder.valueField.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
            if (remainingAreDates(position)) {
                holder.valueField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }


        // The watcher from an earlier bind is removed above, so only the bound item is updated.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are not kept in the item, and validity is recomputed
                // over all items on each change.
                item.setValue(s.toString().trim());
                listener.onFieldChecked(holder);
                listener.onValidityChanged(allFilled());
            }

        };
        holder.valueField.addTextChangedListener(holder.watcher);
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View formRow = inflater.inflate(R.layout.row_efl_paperless_form_item, null);
        return new FormViewHolder(formRow);
    }

    /**
     * Copies the given items, so later changes to the caller's list do not affect the rows.
     */
    public void setItems(List<PaperlessFormItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
