/*
 * Binds a signature choice row with a title, a radio button, a signer name, a date, an image and a
 * preview area, and reports row taps and radio changes by adapter position to an
 * OnSignatureTypeEvent. As in the checkable rows, the radio listener is kept so setChecked can
 * update the radio silently and reattach it. The getters and the setters for color, tint and
 * background let the adapter style each row.
 */
package com.fenteto.certum.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

/**
 * Signature choice row; events carry the adapter position from getAdapterPosition().
 */
public class SignatureTypeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so a silent setChecked can restore this same listener after the radio changes.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @BindView(R.id.text_view) TextView mTextView;
    @BindView(R.id.radio_button) AppCompatRadioButton mRadioButton;
    @BindView(R.id.signature_signer_name) TextView mSignatureSignerName;
    @BindView(R.id.signature_date) TextView mSignatureDate;
    @BindView(R.id.signature_image) ImageView mSignatureImage;
    @BindView(R.id.signature_preview) RelativeLayout mSignaturePreview;


    public SignatureTypeViewHolder(View itemView, OnSignatureTypeEvent listener) {
        super(itemView);

        // A null listener is rejected, so the click and check handlers call it without a check.
        if (listener == null)
            throw new RuntimeException("OnCheckableItemEvent should not be null");

        ButterKnife.bind(this, itemView);

        checkedChangeListener = (buttonView, isChecked) -> onCheckedChanged(listener, buttonView, isChecked);
        itemView.setOnClickListener(v -> onItemClicked(listener, v));
        mRadioButton.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void onCheckedChanged(final OnSignatureTypeEvent listener, CompoundButton buttonView, boolean isChecked) {
        // The new checked state is not passed on, and the position is NO_POSITION (-1) if the
        // holder has no adapter position.
        listener.onItemChecked(getAdapterPosition());
    }

    private void onItemClicked(OnSignatureTypeEvent listener, View view) {
        listener.onItemClicked(getAdapterPosition());
        // Forced, so an unchecked radio becoming checked also reports onItemChecked after
        // onItemClicked.
        setChecked(true, true);
    }


    public int resolveColor(int colorResId) {
        // Resolves a color resource through the row's own context, giving a color int for
        // setTextColor or setImageTint.
        return ContextCompat.getColor(this.itemView.getContext(), colorResId);
    }

    public TextView getDateView() {
        return mSignatureDate;
    }

    public TextView getSignerNameView() {
        return mSignatureSignerName;
    }

    public void setPreviewBackground(int resId) {
        mSignaturePreview.setBackgroundResource(resId);
    }

    // Without force the state is changed silently, without notifying the listener
    public void setChecked(boolean state, boolean force) {
        // Example: setChecked(true, false) checks the radio without calling onItemChecked, then
        // puts the listener back for later taps.
        if(!force) {
            mRadioButton.setOnCheckedChangeListener(null);
            mRadioButton.setChecked(state);
            mRadioButton.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            mRadioButton.setChecked(state);
        }
    }

    public void setTextColor(int color) {
        mSignatureSignerName.setTextColor(color);
        // The date view is checked for null before use, while the signer name is colored without
        // that check.
        if(mSignatureDate != null) {
            mSignatureDate.setTextColor(color);
        }
    }

    public void setImage(Bitmap thumbnail) {
        mSignatureImage.setImageBitmap(thumbnail);
        // Clearing the filter here means a recycled row does not keep the tint that setImageTint
        // applied for an earlier item.
        mSignatureImage.setColorFilter(null);

    }

    public void setImageTint(int color) {
        // Tinting applies to whatever bitmap is currently set; a later setImage call removes the
        // tint.
        mSignatureImage.setColorFilter(color);

    }

    public interface OnSignatureTypeEvent {
        boolean onItemClicked(final int position);
        void onItemChecked(final int position);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

}
