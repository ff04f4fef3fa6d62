/*
 * Controls a signed-file row showing the file name, the signer, and a status line with the signing
 * date, plus a checkbox and a details button. Clicks and checkbox changes go to an optional
 * OnFileSignedItemEvent, and each is dropped while no listener is set. setSignatureInfo builds the
 * displayed strings from a Signature and string resources read through the given Context. Unlike
 * the unsigned row, this holder registers no long-click handling.
 */
package com.fenteto.certum.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

import app.model.Signature;

public class FileSignedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * This stays null until setListener is called, and every handler checks for that before
     * forwarding.
     */
    private OnFileSignedItemEvent listener;
    private final View rootView;

    @BindView(R.id.file_filename) protected AppCompatTextView mFileFilenameTextView;
    @BindView(R.id.file_signer_name) protected AppCompatTextView mFileSignerName;
    @BindView(R.id.file_sign_status) protected AppCompatTextView mFileSignStatus;
    @BindView(R.id.item_checkbox) protected CheckBox mCheckbox;
    @BindView(R.id.item_button_details) protected ImageView mFileDetailsButton;

    public FileSignedItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        ButterKnife.bind(this, itemView);
        initClickListeners();
        // The checkbox listener is attached after bind, so calls to check() or uncheck() made
        // later do notify a listener that is set.
        initCheckboxListener();
    }


    private void initCheckboxListener() {
        mCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
    }

    private void initClickListeners() {
        rootView.setOnClickListener((v) -> onItemClick(v));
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

    private void onDetailsClick(View v) {
        if(listener != null)
            listener.onDetailsClicked();
    }

    public void uncheck() {
        mCheckbox.setChecked(false);
    }
    public void check() {
        mCheckbox.setChecked(true);
    }

    public void setSignatureInfo(Signature signature, Context context) {
        String fileName = signature.getName();
        mFileFilenameTextView.setText(fileName);

        String fileSignerName = signature.getSignerName();
        // Every backslash is removed from the signer name, so a stored value such as "A\, B" is
        // shown as "A, B".
        if(fileSignerName.contains("\\"))
            fileSignerName = fileSignerName.replace("\\", "");
        // The result is the resource prefix followed directly by the cleaned name, with no
        // separator added here.
        String signedBy = context.getString(R.string.text_item_signed_by) + fileSignerName;
        mFileSignerName.setText(signedBy);

        String visualized = signature.isVisualized() ? context.getString(R.string.adapter_signed_visualized) : "";
        // Built from the signed-status label, then getDateCreated(), then the visualized suffix;
        // for a signature that is not visualized the suffix is the empty string, so the line ends
        // at the date.
        String fileSignStatus = context.getString(R.string.adapter_signed_status_signed) + signature.getDateCreated() + visualized;
        mFileSignStatus.setText(fileSignStatus);
    }

    public void setListener(OnFileSignedItemEvent listener) {
        this.listener = listener;
    }

    public interface OnFileSignedItemEvent {
        void onCheckedChanged(boolean isChecked);
        void onItemClicked();
        void onDetailsClicked();
    }
}
