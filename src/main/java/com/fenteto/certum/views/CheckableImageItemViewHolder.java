/*
 * Wraps one list row holding a title, a radio button, a preview bitmap and a remove button, and
 * passes taps on the row, the radio and the remove button to a single OnCheckableItemEvent. The
 * constructor binds the views before attaching listeners, because the bound fields stay null until
 * ButterKnife.bind runs. The radio's listener is kept so that setChecked can detach it for a
 * silent update and then reattach the same instance. A tap on the row reports a click and then
 * checks the radio with notification.
 */
package com.fenteto.certum.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

/**
 * Row with a radio button, a preview image and a remove button; every event is reported with the
 * adapter position from getAdapterPosition().
 */
public class CheckableImageItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept in a field because setChecked removes this listener and must put back this exact
     * instance.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @BindView(R.id.text_view) TextView mTextView;
    @BindView(R.id.radio_button) AppCompatRadioButton mRadioButton;
    @BindView(R.id.faksymile_img) AppCompatImageView mFaksymile;
    @BindView(R.id.remove_button) ImageButton mRemoveButton;


    public CheckableImageItemViewHolder(View itemView, OnCheckableItemEvent listener) {
        super(itemView);

        // A null listener is refused here, so none of the handlers below needs a null check.
        if (listener == null)
            throw new RuntimeException("OnCheckableItemEvent should not be null");

        ButterKnife.bind(this, itemView);

        checkedChangeListener = (buttonView, isChecked) -> onCheckedChanged(listener, buttonView, isChecked);
        mRemoveButton.setOnClickListener(v -> onRemoveClicked(listener, v));
        itemView.setOnClickListener(v -> onItemClicked(listener, v));
        mRadioButton.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void onCheckedChanged(final OnCheckableItemEvent listener, CompoundButton buttonView, boolean isChecked) {
        // The checked flag is dropped, so the listener hears about checking and unchecking alike.
        // The position can be RecyclerView.NO_POSITION (-1) while the holder has no adapter
        // position.
        listener.onItemChecked(getAdapterPosition());
    }

    private void onRemoveClicked(OnCheckableItemEvent listener, View view) {
        listener.onItemRemoved(getAdapterPosition());
    }

    private void onItemClicked(OnCheckableItemEvent listener, View view) {
        listener.onItemClicked(getAdapterPosition());
        // The value returned by onItemClicked is ignored. Forcing keeps the radio listener
        // attached, so onItemChecked follows only when the radio was unchecked; setChecked reports
        // nothing when the state does not change.
        setChecked(true, true);
    }

    public void setRadioVisible(boolean isHidden) {
        if(isHidden)
            mRadioButton.setVisibility(View.GONE);
        else
            mRadioButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the button's space, unlike the GONE used for the radio, so the title does
     * not shift when the button is hidden.
     */
    public void setRemoveVisible(boolean isHidden) {
        if(isHidden)
            mRemoveButton.setVisibility(View.INVISIBLE);
        else
            mRemoveButton.setVisibility(View.VISIBLE);
    }

    // Without force the state is changed silently, without notifying the listener
    public void setChecked(boolean state, boolean force) {
        if(!force) {
            mRadioButton.setOnCheckedChangeListener(null);
            mRadioButton.setChecked(state);
            mRadioButton.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            mRadioButton.setChecked(state);
        }
    }

    public void setPreviewBitmap(Bitmap faksymile) {
        mFaksymile.setImageBitmap(faksymile);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    public interface OnCheckableItemEvent {
        boolean onItemClicked(final int position);
        void onItemChecked(final int position);
        void onItemRemoved(final int position);
    }
}
