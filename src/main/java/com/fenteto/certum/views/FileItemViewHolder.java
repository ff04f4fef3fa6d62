/*
 * Controls a file row with a file name, a "visualized" label, a checkbox and a details button. Row
 * clicks, long clicks, details clicks and checkbox changes are each passed to an optional
 * OnFileItemEvent set through setListener. Every handler checks for a null listener, so events
 * that arrive before setListener, or after it is given null, are dropped.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

public class FileItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is set after construction and may be null; the handlers below check it before every
     * call.
     */
    private OnFileItemEvent listener;
    private final View rootView;

    @BindView(R.id.file_filename) protected AppCompatTextView mFileFilenameTextView;
    @BindView(R.id.file_visualized) protected AppCompatTextView mFileVisualizedTextView;
    @BindView(R.id.item_checkbox) protected CheckBox mCheckbox;
    @BindView(R.id.item_button_details) protected ImageView mFileDetailsButton;

    public FileItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        ButterKnife.bind(this, itemView);
        initClickListeners();
        // Listeners are attached only after bind, because mCheckbox and mFileDetailsButton are
        // null before it.
        initCheckboxListener();
    }


    private void initCheckboxListener() {
        mCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
    }

    private void initClickListeners() {
        rootView.setOnClickListener((v) -> onItemClick(v));
        rootView.setOnLongClickListener(v -> onItemLongClick(v));
        mFileDetailsButton.setOnClickListener((v) -> onDetailsClick(v));
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if(listener != null)
            listener.onCheckedChanged(isChecked);
    }

    private void onItemClick(View v) {
        if(listener != null)
            listener.onItemClicked();
    }

    private boolean onItemLongClick(View v) {
        if(listener != null)
            listener.onItemLongClicked();
        // Returning true consumes the long press, so the plain click handler does not also fire
        // when the finger lifts.
        return true;
    }

    private void onDetailsClick(View v) {
        if(listener != null)
            listener.onDetailsClicked();
    }

    public void uncheck() {
        // This goes through the checkbox listener, so a listener that is set gets
        // onCheckedChanged(false), but only if the box was checked.
        mCheckbox.setChecked(false);
    }
    public void check() {
        mCheckbox.setChecked(true);
    }

    public void setFileInfo(String fileName, boolean isVisualized) {
        mFileFilenameTextView.setText(fileName);
        // When the file is not visualized the label is GONE, so it takes no space in the row;
        // otherwise the fixed string resource is shown.
        if(!isVisualized) {
            mFileVisualizedTextView.setVisibility(View.GONE);

        } else {
            mFileVisualizedTextView.setText(R.string.adapter_signature_visualized);
            mFileVisualizedTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnFileItemEvent listener) {
        this.listener = listener;
    }

    public interface OnFileItemEvent {
        void onCheckedChanged(boolean isChecked);
        void onItemClicked();
        void onDetailsClicked();
        void onItemLongClicked();
    }
}
